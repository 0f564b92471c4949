package fr.ac6.library.core;

import fr.ac6.platform.core.PlatformProject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Changes a library project: its platforms, its packages and its manifest.
 * 
 */
public class LibraryManager {

	// Project folders
	public static final String PLATFORMS = "platforms";
	public static final String PACKAGES = "packages";

	/**
	 * Copies a platform folder to platforms/<id> of the project.
	 * 
	 * @param project
	 * @param platformDir
	 * @return false when the folder holds no platform.manifest with an id, or the copy fails
	 */
	public static boolean addPlatform(IProject project, File platformDir) {
		String id = new PlatformProject(platformDir).getId();
		return !id.isEmpty() && copy(platformDir, getFolder(project, PLATFORMS + "/" + id));
	}

	public static void removePlatform(IProject project, String id) {
		delete(getFolder(project, PLATFORMS + "/" + id));
	}

	/**
	 * Copies a package folder to packages/<name of the folder holding it>/<its name>.
	 * 
	 * @param project
	 * @param packageDir
	 * @return false when the copy fails
	 */
	public static boolean addPackage(IProject project, File packageDir) {
		String section = packageDir.getAbsoluteFile().getParentFile().getName();
		return copy(packageDir, getFolder(project, PACKAGES + "/" + section + "/" + packageDir.getName()));
	}

	/**
	 * Deletes a package, or a whole section, from the packages folder.
	 * 
	 * @param packageDir
	 */
	public static void removePackage(File packageDir) {
		delete(packageDir);
	}

	/**
	 * Writes the library's properties to its manifest through the workspace.
	 * 
	 * @param library
	 */
	public static void saveLibrary(LibraryProject library) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			library.getProperties().store(out, null);
			library.getManifest().setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
		} catch (CoreException | IOException e) {
			e.printStackTrace();
		}
	}

	private static File getFolder(IProject project, String path) {
		return new File(project.getLocation().toFile(), path);
	}

	// Copies a folder with all it holds
	private static boolean copy(File source, File target) {
		try {
			EFS.getLocalFileSystem().fromLocalFile(source).copy(EFS.getLocalFileSystem().fromLocalFile(target),
					EFS.NONE, null);
			return true;
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}

	// Deletes a folder with all it holds
	private static void delete(File file) {
		try {
			EFS.getLocalFileSystem().fromLocalFile(file).delete(EFS.NONE, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

}
