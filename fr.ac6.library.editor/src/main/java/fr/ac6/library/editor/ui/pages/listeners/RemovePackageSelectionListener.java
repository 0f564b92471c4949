package fr.ac6.library.editor.ui.pages.listeners;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Opens a directory chooser parented to the tree's shell. The dialog is built once and reused, and
 * the base class refreshes afterwards.
 */
public class RemovePackageSelectionListener extends AbstractLibraryFormListener {
    private Shell shell;

    private DirectoryDialog dialog;

    public RemovePackageSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        shell = treeViewer.getControl().getShell();
        dialog = new DirectoryDialog(shell, SWT.NONE);
    }

    @Override
    public void process() {
        dialog.open();
    }

}
