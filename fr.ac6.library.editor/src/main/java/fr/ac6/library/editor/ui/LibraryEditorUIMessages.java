/*
 * Holds the plugin's translatable strings as public static fields; the static block asks NLS to
 * fill each field from the messages bundle entry with the same name, so every field name must
 * match a key in that bundle.
 */
package fr.ac6.library.editor.ui;

import org.eclipse.osgi.util.NLS;

/**
 * Translatable strings for this plugin
 *
 */
public class LibraryEditorUIMessages extends NLS {
	private static final String BUNDLE_NAME = "fr.ac6.library.editor.ui.messages"; //$NON-NLS-1$

	public static String LibraryEditor_title;
	public static String LibraryEditor_PlatformEditorPage_title;
	public static String LibraryEditor_PackageEditorPage_title;
	public static String LibraryEditor_KernelsRootfsEditorPage_title;
	public static String LibraryEditor_PropertiesEditorPage_title;

	public static String LibraryEditor_FileCopy_error_title;
	public static String LibraryEditor_FileCopy_error_message;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, LibraryEditorUIMessages.class);
	}

}
