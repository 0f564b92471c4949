/*
 * Lets the user pick a platform folder and imports it into the library project through
 * LibraryManager.addPlatform. The folder dialog is built once, starting at the workspace root.
 * After a successful import both this viewer and a separate package viewer are refreshed. A failed
 * import shows an error dialog.
 */
package fr.ac6.library.editor.ui.pages.listeners;

import fr.ac6.library.core.LibraryManager;
import fr.ac6.library.editor.LibraryEditorPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

public class AddPlatformSelectionListener extends AbstractLibraryFormListener {
    private Shell shell;

    private DirectoryDialog dialog;

    /**
     * This is the package tree, which is not the tree the listener is attached to; it is refreshed
     * only after a successful import.
     */
    private TreeViewer pkgViewer;

    public AddPlatformSelectionListener(TreeViewer treeViewer, TreeViewer pkgViewer, IProject project) {
        super(treeViewer, project);
        this.pkgViewer = pkgViewer;
        shell = treeViewer.getControl().getShell();
        dialog = new DirectoryDialog(shell, SWT.NONE);
        dialog.setFilterPath(LibraryEditorPlugin.getWorkspace().getRoot().getLocationURI().getPath());
    }

    @Override
    public void process() {
        boolean importStatus = false;
        String dirPath = dialog.open();
        // A null path means the dialog was cancelled, so nothing is imported and no error is
        // shown.
        if (dirPath != null) {
            File platformDir = new File(dirPath);
            importStatus = LibraryManager.addPlatform(getProject(), platformDir);
            if (importStatus) {
                refreshViewer();
                pkgViewer.refresh();
            } else {
                MessageDialog.openError(shell, "Fail", "The operation has failed; the selected folder is not a platform or is corrupted");
            }
        }
    }
}
