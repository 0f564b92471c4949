package fr.ac6.library;

import fr.ac6.library.core.LibraryProject;

import org.eclipse.core.resources.IProject;

/**
 * Entry point to the library projects of the workspace.
 * 
 */
public class LibraryPlugin {

	/**
	 * @param project
	 * @return the library read from the project's library.manifest
	 */
	public static LibraryProject getLibProject(IProject project) {
		return new LibraryProject(project);
	}

}
