/*
 * Provides a button whose action is only the base class refresh of the project resources and its
 * tree viewer.
 */
package fr.ac6.library.editor.ui.pages.listeners;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.TreeViewer;

public class RefreshSelectionListerner extends AbstractLibraryFormListener {

    public RefreshSelectionListerner(TreeViewer treeViewer, IProject project) {
        super(treeViewer, project);
    }

    @Override
    public void process() {
        refreshViewer();
    }
}
