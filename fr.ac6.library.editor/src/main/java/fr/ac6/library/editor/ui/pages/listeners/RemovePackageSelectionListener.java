package fr.ac6.library.editor.ui.pages.listeners;

import fr.ac6.library.core.LibraryManager;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Removes the selected packages, or whole sections, from disk; the base class refreshes
 * afterwards.
 */
public class RemovePackageSelectionListener extends AbstractLibraryFormListener {

    public RemovePackageSelectionListener(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
    }

    @Override
    public void process() {
        for (TreeItem item : getTreeSelections()) {
            LibraryManager.removePackage(getSelectedFile(item));
        }
    }

}
