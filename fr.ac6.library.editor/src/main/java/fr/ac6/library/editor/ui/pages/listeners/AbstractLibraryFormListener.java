/*
 * Provides the base for the buttons that act on a project tree viewer. When the button is pressed,
 * widgetSelected runs the subclass's process() and then refreshViewer. refreshViewer first
 * refreshes the workspace resources of the project recursively, then the viewer, so changes made
 * on disk become visible. The protected helpers read the tree's selection or the item under the
 * mouse, and turn a tree item into the File stored as its data.
 */
package fr.ac6.library.editor.ui.pages.listeners;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.TreeItem;

public abstract class AbstractLibraryFormListener implements SelectionListener {
    private TreeViewer treeViewer;

    private IProject project;

    public AbstractLibraryFormListener(TreeViewer treeViewer, IProject project) {
        super();
        setTreeViewer(treeViewer);
        setProject(project);
    }

    public TreeViewer getTreeViewer() {
        return treeViewer;
    }

    public void setTreeViewer(TreeViewer treeViewer) {
        this.treeViewer = treeViewer;
    }

    /**
     * Returns null only when the viewer has no tree; an empty selection gives an empty array.
     */
    protected TreeItem[] getTreeSelections() {
        if (getTreeViewer().getTree() != null) {
            return getTreeViewer().getTree().getSelection();
        }
        return null;
    }

    protected int getTreeSelectionCount() {
        if (getTreeViewer().getTree() != null) {
            return getTreeViewer().getTree().getSelectionCount();
        }
        return 0;
    }

    /**
     * Returns the first selected item, or null when nothing is selected or there is no tree.
     */
    protected TreeItem getTreeSelection() {
        if (getTreeViewer().getTree() != null) {
            if (getTreeSelections().length > 0) {
                return getTreeSelections()[0];
            }
        }
        return null;
    }

    /**
     * Returns the tree item at the mouse event's coordinates, or null when the click is not over
     * an item.
     */
    protected TreeItem getMouseSelection(MouseEvent e) {
        Point point = new Point(e.x, e.y);
        return getTreeViewer().getTree().getItem(point);
    }

    /**
     * Only items whose data is a File yield a result. Any other data, or a null item, gives null.
     */
    protected File getSelectedFile(TreeItem item) {
        if (item != null) {
            if (item.getData() instanceof File) {
                return (File) item.getData();
            }

        }
        return null;
    }

    public IProject getProject() {
        return project;
    }

    public void setProject(IProject project) {
        this.project = project;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        process();
        refreshViewer();
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    public abstract void process();

    /**
     * A CoreException from the resource refresh is only printed; the viewer is refreshed anyway.
     */
    public void refreshViewer() {
        try {
            getProject().refreshLocal(IProject.DEPTH_INFINITE, new NullProgressMonitor());
        } catch (CoreException e) {
            e.printStackTrace();
        }
        getTreeViewer().refresh();
    }

    /**
     * Returns the location URI, as a string, of the project's "packages" folder;
     * getPlatformsDirectory does the same for "platforms".
     */
    public String getPackagesDirectory() {
        return getProject().getFolder("packages").getLocationURI().toString();
    }

    public String getPlatformsDirectory() {
        return getProject().getFolder("platforms").getLocationURI().toString();
    }
}
