package fr.ac6.library.ui.viewer;

import fr.ac6.platform.core.PlatformProject;
import fr.ac6.platform.ui.packages.viewer.PackageViewContentProvider;

import java.io.File;
import java.util.Arrays;

/**
 * Lists a PlatformProject for each platform folder of the platforms folder. A missing folder has
 * none.
 * 
 */
public class PlatformViewContentProvider extends PackageViewContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		return Arrays.stream(super.getElements(inputElement)).map(dir -> new PlatformProject((File) dir)).toArray();
	}

}
