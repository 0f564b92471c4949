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
 * Changes a library project: its platforms and its manifest.
 * 
 */
public class LibraryManager {

	// Project folder
	public static final String PLATFORMS = "platforms";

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
