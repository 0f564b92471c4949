package fr.ac6.library.editor.ui.pages.listeners;

import fr.ac6.library.core.LibraryManager;
import fr.ac6.platform.core.PlatformProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Removes the platforms selected in the tree from the library project. It asks for one
 * confirmation covering the whole selection, and only when at least one item is selected.
 */
public class RemovePlatformSelectionListener extends AbstractLibraryFormListener {
    private Shell shell;

    private static final String CONFIRM_DIALOG_TITLE = "Confirm removing platform";
    private static final String CONFIRM_DIALOG_MESSAGE = "Are you sure you want to remove the selected platforms";

    public RemovePlatformSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
        shell = treeViewer.getControl().getShell();
    }

    @Override
    public void process() {
        if (getTreeSelectionCount() > 0) {
            boolean confirm = MessageDialog.openConfirm(shell, CONFIRM_DIALOG_TITLE,CONFIRM_DIALOG_MESSAGE);
            if (confirm) {
                // Each selected item's data must be a PlatformProject, because it is cast so that
                // its id can be passed to LibraryManager.removePlatform.
                for (TreeItem item : getTreeSelections()) {
                    LibraryManager.removePlatform(getProject(),((PlatformProject) item.getData()).getId());
                }
            }
        }
    }

}
