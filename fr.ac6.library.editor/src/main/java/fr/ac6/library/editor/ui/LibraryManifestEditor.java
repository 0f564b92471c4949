package fr.ac6.library.editor.ui;

import fr.ac6.library.editor.ui.pages.KernelsRootfsFormPage;
import fr.ac6.library.editor.ui.pages.PlatfromPackagesFormPage;
import fr.ac6.library.editor.ui.pages.PropertiesFormPage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A multi-page editor to edit a library manifest file
 * 
 */
public class LibraryManifestEditor extends FormEditor implements IShowEditorInput {

	// Pages
	private PlatfromPackagesFormPage platformPackagesFormPage;
	private KernelsRootfsFormPage kernelsRootfsFormPage;
	private PropertiesFormPage propsFormPage;

	@Override
	protected FormToolkit createToolkit(Display display) {
		return new FormToolkit(display);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The pages read the project of a workspace file, so other inputs are refused
		if (!(input instanceof IFileEditorInput))
			throw new PartInitException("Invalid input: the library manifest must be a file of a workspace project");
		super.init(site, input);
	}

	@Override
	public void showEditorInput(IEditorInput editorInput) {
		// Nothing todo
	}

	@Override
	protected void addPages() {
		// Pages are added in this order, which is also their tab order. Each page is then
		// registered for page change events.
		try {
			// Add forms pages
			platformPackagesFormPage = new PlatfromPackagesFormPage(this);
			kernelsRootfsFormPage = new KernelsRootfsFormPage(this);
			propsFormPage = new PropertiesFormPage(this);

			// Add pages to the multi-page editor
			addPage(platformPackagesFormPage);
			addPage(kernelsRootfsFormPage);
			addPage(propsFormPage);

			// Add page change listener
			addPageChangedListener(platformPackagesFormPage);
			addPageChangedListener(kernelsRootfsFormPage);
			addPageChangedListener(propsFormPage);
		} catch (PartInitException e) {
			// If a page fails to be added, the pages after it are skipped and the error is only
			// printed.
			e.printStackTrace();
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Nothing todo
	}

	@Override
	public void doSaveAs() {
		// Nothing todo
	}

	/**
	 * Save As is refused and doSave is empty, so this editor writes nothing to the manifest
	 * itself.
	 */
	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
