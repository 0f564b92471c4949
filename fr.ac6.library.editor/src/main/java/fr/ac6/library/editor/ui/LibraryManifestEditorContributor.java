package fr.ac6.library.editor.ui;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

/**
 * Action bar contributor for the library manifest editor; keeps track of the active page.
 * 
 */
public class LibraryManifestEditorContributor extends MultiPageEditorActionBarContributor {

	// Active page
	private IEditorPart activeEditorPart;

	@Override
	public void setActivePage(IEditorPart part) {
		// The same part is already active, so there is nothing to update.
		if (activeEditorPart == part)
			return;
		// Only recorded; no action is retargeted here when the page changes.
		activeEditorPart = part;
	}

}
