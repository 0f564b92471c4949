package fr.ac6.platform.ui.packages.viewer;

import java.io.File;
import java.util.Arrays;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * Lists the package folders of a folder, as Files, by name. A missing folder has none.
 * 
 */
public class PackageViewContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		File[] folders = ((File) inputElement).listFiles(File::isDirectory);
		if (folders == null)
			return new Object[0];
		Arrays.sort(folders);
		return folders;
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return false;
	}

}
