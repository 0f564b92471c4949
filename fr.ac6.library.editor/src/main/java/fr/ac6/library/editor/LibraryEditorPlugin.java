package fr.ac6.library.editor;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Gives the editor's classes access to the Eclipse workspace.
 * 
 */
public class LibraryEditorPlugin {

	/**
	 * @return the workspace of the running Eclipse
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

}
