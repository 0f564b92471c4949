package fr.ac6.library.editor.ui.pages.listeners;

import fr.ac6.library.core.LibraryManager;
import fr.ac6.library.editor.ui.LibraryEditorUIMessages;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a directory chooser parented to the tree's shell and adds the chosen package to the
 * library. The dialog is built once and reused on each press.
 */
public class AddPackageSelectionListener extends AbstractLibraryFormListener {
    private Shell shell;

    private DirectoryDialog dialog;

    public AddPackageSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        shell = treeViewer.getControl().getShell();
        dialog = new DirectoryDialog(shell, SWT.NONE);
    }

    @Override
    public void process() {
        String dirPath = dialog.open();
        // Null means the dialog was cancelled: nothing is added.
        if (dirPath != null && !LibraryManager.addPackage(getProject(), new File(dirPath))) {
            MessageDialog.openError(shell, LibraryEditorUIMessages.LibraryEditor_FileCopy_error_title,
                    LibraryEditorUIMessages.LibraryEditor_FileCopy_error_message);
        }
    }
}
