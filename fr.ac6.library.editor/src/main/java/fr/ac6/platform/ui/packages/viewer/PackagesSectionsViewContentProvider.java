package fr.ac6.platform.ui.packages.viewer;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;

/**
 * Lists the section folders of the packages folder, each with its package folders as children.
 * 
 */
public class PackagesSectionsViewContentProvider extends PackageViewContentProvider {

	// The packages folder
	private Object packagesDir;

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		packagesDir = newInput;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return hasChildren(parentElement) ? getElements(parentElement) : new Object[0];
	}

	// Only a section, a folder of the packages folder, holds packages
	@Override
	public boolean hasChildren(Object element) {
		return ((File) element).getParentFile().equals(packagesDir);
	}

}
