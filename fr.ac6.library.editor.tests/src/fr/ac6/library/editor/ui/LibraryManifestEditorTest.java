package fr.ac6.library.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the editor's jobs in the workbench, on a library project opened as Eclipse opens it.
 */
public class LibraryManifestEditorTest {

	private static final String PLATFORMS_PAGE = "fr.ac6.library.editor.ui.pages.PlatfromPackagesFormPage";
	private static final String KERNELS_PAGE = "fr.ac6.library.editor.ui.pages.KernelsRootfsFormPage";
	private static final String PROPERTIES_PAGE = "fr.ac6.library.editor.ui.pages.propertiesFormPage";

	private IProject project;
	private File dir;
	private LibraryManifestEditor editor;

	@Before
	public void openEditor() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("lib");
		project.create(null);
		project.open(null);
		dir = project.getLocation().toFile();
		write(dir, "library.manifest", "name=mylib\nversion=1.0\nlabel=My lib\nprovider=me\n"
				+ "description=A lib\ntargetType=linux\n");
		editor = open();
	}

	@After
	public void closeEditor() throws Exception {
		workbenchPage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	public void opensWithThreePagesInOrder() {
		assertTrue(editor.getEditorSite().getActionBarContributor() instanceof LibraryManifestEditorContributor);
		String[] ids = { PLATFORMS_PAGE, KERNELS_PAGE, PROPERTIES_PAGE };
		String[] titles = { "Platforms and Packages", "Kernels and Root Filesystems", "Properties" };
		for (int i = 0; i < ids.length; i++) {
			IFormPage page = editor.setActivePage(ids[i]);
			assertEquals(i, page.getIndex());
			assertEquals(titles[i], page.getTitle());
			assertEquals(page, editor.getActivePageInstance());
		}
	}

	private LibraryManifestEditor open() throws Exception {
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return (LibraryManifestEditor) IDE.openEditor(workbenchPage(), project.getFile("library.manifest"));
	}

	private static IWorkbenchPage workbenchPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static void write(File parent, String path, String text) throws Exception {
		File file = new File(parent, path);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
