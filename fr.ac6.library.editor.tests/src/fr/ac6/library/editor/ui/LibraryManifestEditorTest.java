/*
 * Drives the library manifest editor inside a running workbench. Before each test, openEditor
 * builds a workspace project "lib" on disk and opens its manifest through IDE. The project holds a
 * manifest, one platform, one package in section net and one kernel. closeEditor closes editors
 * without saving, then deletes the project with its contents. Tests reach widgets by walking a
 * page's control tree in creation order, read trees as "name|version" rows, and press buttons and
 * menu items by sending SWT events straight to them. A confirmation dialog is answered by a timer
 * that is queued before the action that opens it.
 */
package fr.ac6.library.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.ac6.library.core.LibraryManager;
import fr.ac6.platform.ui.packages.viewer.PackageViewLabelProvider;
import fr.ac6.platform.ui.packages.viewer.PackageViewVersionProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.internal.ErrorEditorPart;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the editor's jobs in the workbench, on a library project opened as Eclipse opens it.
 */
public class LibraryManifestEditorTest {

	/**
	 * Ids passed to the editor's setActivePage to select a page; opensWithThreePagesInOrder
	 * expects them at indexes 0, 1 and 2.
	 */
	private static final String PLATFORMS_PAGE = "fr.ac6.library.editor.ui.pages.PlatfromPackagesFormPage";
	private static final String KERNELS_PAGE = "fr.ac6.library.editor.ui.pages.KernelsRootfsFormPage";
	private static final String PROPERTIES_PAGE = "fr.ac6.library.editor.ui.pages.propertiesFormPage";

	/**
	 * Folders outside the workspace, used as sources to import and for a manifest that belongs to
	 * no project; JUnit deletes them after each test.
	 */
	@Rule
	public TemporaryFolder outside = new TemporaryFolder();

	private IProject project;
	/**
	 * The project's folder on disk; tests write here with java.io, so open refreshes the workspace
	 * before opening the editor.
	 */
	private File dir;
	/**
	 * Replaced when applyWritesTheManifest reopens the manifest.
	 */
	private LibraryManifestEditor editor;

	@Before
	public void openEditor() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("lib");
		// A project handle must be created, then opened, before files can be reached through it.
		project.create(null);
		project.open(null);
		dir = project.getLocation().toFile();
		// There is no targetValue key, so the fifth text reads empty in propertiesShowTheManifest.
		write(dir, "library.manifest", "name=mylib\nversion=1.0\nlabel=My lib\nprovider=me\n"
				+ "description=A lib\ntargetType=linux\n");
		write(dir, "platforms/board1/platform.manifest", "id=board1\nname=Board One\nversion=1.2\n");
		// Section net holding package curl, shown as "net|" then "curl|8.5.0"; the folder is left
		// empty so that refreshShowsChangesOnDisk can remove it with File.delete.
		new File(dir, "packages/net/curl-8.5.0").mkdirs();
		// No rootfs folder is made, so the rootfs tree starts empty.
		new File(dir, "kernels/linux-6.1").mkdirs();
		editor = open();
	}

	@After
	public void closeEditor() throws Exception {
		// Editors close before the project is deleted; false discards any unsaved edits.
		workbenchPage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	@Test
	public void opensWithThreePagesInOrder() throws Exception {
		assertTrue(editor.getEditorSite().getActionBarContributor() instanceof LibraryManifestEditorContributor);
		String[] ids = { PLATFORMS_PAGE, KERNELS_PAGE, PROPERTIES_PAGE };
		String[] titles = { "Platforms and Packages", "Kernels and Root Filesystems", "Properties" };
		for (int i = 0; i < ids.length; i++) {
			// setActivePage returns the page, whose index must match its place in ids.
			IFormPage page = editor.setActivePage(ids[i]);
			assertEquals(i, page.getIndex());
			assertEquals(titles[i], page.getTitle());
			assertEquals(page, editor.getActivePageInstance());
		}
		// A manifest outside the workspace has no project, so the editor refuses it
		IEditorPart refused = IDE.openEditorOnFileStore(workbenchPage(), EFS.getStore(outside.newFile("library.manifest").toURI()));
		// If anything but the error part opened, the cast fails the test.
		assertTrue(((ErrorEditorPart) refused).getError().getMessage().startsWith("Invalid input"));
	}

	@Test
	public void treesListPlatformsPackagesAndKernels() {
		// Index 0 is the platforms tree and index 1 the packages tree, counted in creation order
		// on the page.
		assertEquals(Arrays.asList("Board One|1.2"), rows(tree(PLATFORMS_PAGE, 0)));
		// A section has an empty version column, and its packages follow it once it is expanded.
		assertEquals(Arrays.asList("net|", "curl|8.5.0"), rows(tree(PLATFORMS_PAGE, 1)));
		assertEquals(Arrays.asList("linux|6.1"), rows(tree(KERNELS_PAGE, 0)));
		// No rootfs folder: an empty tree
		assertEquals(Arrays.asList(), rows(tree(KERNELS_PAGE, 1)));
	}

	@Test
	public void folderNameSplitsIntoNameAndVersion() {
		// The version starts at the last '-' followed by a digit. In "linux-imx-6.1-rc1" the '-'
		// before "rc1" is skipped, which gives "linux-imx" and "6.1-rc1". "tools-a" has no such
		// '-', so it is all name with an empty version.
		String[][] cases = { { "linux-imx-6.1-rc1", "linux-imx", "6.1-rc1" }, { "tools-a", "tools-a", "" } };
		for (String[] c : cases) {
			// Only the folder name is read, so the File need not exist.
			assertEquals(c[1], new PackageViewLabelProvider().getStyledText(new File(c[0])).getString());
			assertEquals(c[2], new PackageViewVersionProvider().getStyledText(new File(c[0])).getString());
		}
	}

	@Test
	public void addPlatformImportsAPlatformFolderOnly() throws Exception {
		File board = outside.newFolder("board2");
		write(board, "platform.manifest", "id=board2\nname=Board Two\nversion=2.0\n");
		// Copied to platforms/board2, named after the manifest id rather than the folder.
		assertTrue(LibraryManager.addPlatform(project, board));
		Tree tree = tree(PLATFORMS_PAGE, 0);
		// The copy happens on disk, so the tree shows it only after Refresh.
		press(tree, "Refresh");
		// Rows are sorted by folder name, so board1 comes before board2.
		assertEquals(Arrays.asList("Board One|1.2", "Board Two|2.0"), rows(tree));
		assertTrue(new File(dir, "platforms/board2/platform.manifest").isFile());

		File notPlatform = outside.newFolder("notplatform");
		// The manifest has no id, so addPlatform refuses it.
		write(notPlatform, "platform.manifest", "name=No id\n");
		assertFalse(LibraryManager.addPlatform(project, notPlatform));
		// A folder with no manifest at all also reads as an empty id.
		assertFalse(LibraryManager.addPlatform(project, outside.newFolder("empty")));
		// Still only board1 and board2 exist, so the refused folders were not copied.
		assertEquals(2, new File(dir, "platforms").list().length);
	}

	@Test
	public void removePlatformAfterConfirmation() {
		Tree tree = tree(PLATFORMS_PAGE, 0);
		// The test expects item 1 of the tree's menu to be the remove item.
		MenuItem remove = tree.getMenu().getItem(1);
		// Sends the event a menu gets when it opens, so its listeners update the item states; with
		// nothing selected, Remove stays disabled.
		tree.getMenu().notifyListeners(SWT.Show, new Event());
		assertFalse(remove.getEnabled());
		tree.setSelection(tree.getItem(0));
		tree.getMenu().notifyListeners(SWT.Show, new Event());
		assertTrue(remove.getEnabled());
		// The confirmation dialog blocks press until it closes, so the OK press is queued first
		// and runs from the dialog's event loop.
		pressOkOf("Confirm removing platform");
		press(tree, "Remove selected platform");
		assertEquals(Arrays.asList(), rows(tree));
		assertFalse(new File(dir, "platforms/board1").exists());
	}

	@Test
	public void addPackageCopiesIntoItsSection() throws Exception {
		// The parent folder's name, net, becomes the section, so the package lands in
		// packages/net/wget-1.21.
		File wget = outside.newFolder("net", "wget-1.21");
		assertTrue(LibraryManager.addPackage(project, wget));
		Tree tree = tree(PLATFORMS_PAGE, 1);
		press(tree, "Refresh");
		// Packages are sorted within their section.
		assertEquals(Arrays.asList("net|", "curl|8.5.0", "wget|1.21"), rows(tree));
		// A failed copy
		assertFalse(LibraryManager.addPackage(project, new File(outside.getRoot(), "net/missing-1.0")));
	}

	@Test
	public void removePackageRemovesSelectedPackagesOrSections() {
		new File(dir, "packages/net/wget-1.21").mkdirs();
		// A second section, base, which sorts before net.
		new File(dir, "packages/base/zlib-1.3").mkdirs();
		Tree tree = tree(PLATFORMS_PAGE, 1);
		press(tree, "Refresh");
		assertEquals(Arrays.asList("base|", "zlib|1.3", "net|", "curl|8.5.0", "wget|1.21"), rows(tree));
		// Selects section base and package curl; the rows call above expanded the sections, so the
		// curl item exists.
		tree.setSelection(new TreeItem[] { tree.getItem(0), tree.getItem(1).getItem(0) });
		press(tree, "Remove package");
		// Removing a section removes every package in it.
		assertEquals(Arrays.asList("net|", "wget|1.21"), rows(tree));
		assertFalse(new File(dir, "packages/net/curl-8.5.0").exists());
	}

	@Test
	public void refreshShowsChangesOnDisk() throws Exception {
		write(dir, "platforms/board3/platform.manifest", "id=board3\nname=Board Three\nversion=3\n");
		// File.delete removes only an empty folder, and curl-8.5.0 was made empty.
		new File(dir, "packages/net/curl-8.5.0").delete();
		new File(dir, "kernels/linux-6.2").mkdirs();
		// The rootfs folder did not exist when the editor opened.
		new File(dir, "rootfs/busybox-1.36.1").mkdirs();
		Tree[] trees = { tree(PLATFORMS_PAGE, 0), tree(PLATFORMS_PAGE, 1), tree(KERNELS_PAGE, 0),
				tree(KERNELS_PAGE, 1) };
		// Expected rows for each tree, compared as List.toString; each tree is refreshed on its
		// own before it is read.
		String[] rows = { "[Board One|1.2, Board Three|3]", "[net|]", "[linux|6.1, linux|6.2]", "[busybox|1.36.1]" };
		for (int i = 0; i < trees.length; i++) {
			press(trees[i], "Refresh");
			assertEquals(rows[i], rows(trees[i]).toString());
		}
	}

	@Test
	public void propertiesShowTheManifest() {
		// Text fields in creation order: name, version, label, provider, target value,
		// description.
		List<Text> texts = find(page(PROPERTIES_PAGE), Text.class);
		Combo target = find(page(PROPERTIES_PAGE), Combo.class).get(0);
		assertEquals("[mylib, 1.0, My lib, me, , A lib]", values(texts));
		// The manifest value linux shows as "Linux generic".
		assertEquals("Linux generic", target.getText());
		// The target value field is disabled for Linux generic and becomes enabled once CPU is
		// chosen.
		assertFalse(texts.get(4).getEnabled());
		select(target, "CPU");
		assertTrue(texts.get(4).getEnabled());
	}

	@Test
	public void applyWritesTheManifest() throws Exception {
		List<Text> texts = find(page(PROPERTIES_PAGE), Text.class);
		texts.get(0).setText("newlib");
		texts.get(4).setText("cortex-a7");
		select(find(page(PROPERTIES_PAGE), Combo.class).get(0), "CPU");
		// The button label is looked up through JFaceResources by key, such as apply or defaults.
		pressButton("apply");
		Properties manifest = new Properties();
		// Reads the manifest straight from disk to check what apply wrote.
		try (InputStream in = new FileInputStream(new File(dir, "library.manifest"))) {
			manifest.load(in);
		}
		assertEquals("newlib", manifest.getProperty("name"));
		// The combo label CPU is stored as cpu.
		assertEquals("cpu", manifest.getProperty("targetType"));
		// Reopening checks that the editor reads back the applied values; closing without saving
		// leaves only what apply wrote.
		workbenchPage().closeAllEditors(false);
		editor = open();
		assertEquals("[newlib, 1.0, My lib, me, cortex-a7, A lib]", values(find(page(PROPERTIES_PAGE), Text.class)));
		assertEquals("CPU", find(page(PROPERTIES_PAGE), Combo.class).get(0).getText());
	}

	@Test
	public void restoreDefaultsPutsBackLoadedThenAppliedValues() {
		Text name = find(page(PROPERTIES_PAGE), Text.class).get(0);
		name.setText("edited");
		// Before any apply, the defaults are the values loaded from the manifest.
		pressButton("defaults");
		assertEquals("mylib", name.getText());
		name.setText("applied");
		// After apply, the defaults become the applied values.
		pressButton("apply");
		name.setText("edited");
		pressButton("defaults");
		assertEquals("applied", name.getText());
	}

	private LibraryManifestEditor open() throws Exception {
		// Makes the workspace see files written with java.io before the editor reads the manifest.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return (LibraryManifestEditor) IDE.openEditor(workbenchPage(), project.getFile("library.manifest"));
	}

	private static IWorkbenchPage workbenchPage() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private Control page(String id) {
		// Activates the page and returns its root control, where widget searches start.
		return editor.setActivePage(id).getPartControl();
	}

	private Tree tree(String pageId, int index) {
		return find(page(pageId), Tree.class).get(index);
	}

	// The page's widgets of a type, in creation order
	private static <T extends Widget> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Searches depth-first, adding the control before its children, so the list follows
		// creation order.
		if (type.isInstance(control))
			found.add(type.cast(control));
		// Shells are Composites too, so dialogs can be searched the same way.
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	// Each item as "name|version", followed by its children, expanded as a user expands them
	private static List<String> rows(Tree tree) {
		return rows(tree.getItems());
	}

	private static List<String> rows(TreeItem[] items) {
		List<String> rows = new ArrayList<>();
		for (TreeItem item : items) {
			// Column 0 holds the name and column 1 the version.
			rows.add(item.getText(0) + "|" + item.getText(1));
			Event expand = new Event();
			expand.item = item;
			// The Expand event lets a lazily filled tree create the item's children before they
			// are read.
			item.getParent().notifyListeners(SWT.Expand, expand);
			rows.addAll(rows(item.getItems()));
		}
		return rows;
	}

	private static String values(List<Text> texts) {
		// List.toString gives the "[a, b]" form that the tests compare against.
		return texts.stream().map(Text::getText).toList().toString();
	}

	private static void press(Tree tree, String label) {
		// Every item with that label gets the event; if no item matches, nothing happens.
		for (MenuItem item : tree.getMenu().getItems())
			if (item.getText().equals(label))
				item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * key is a JFaceResources key, so the label matches the button's shown text.
	 */
	private void pressButton(String key) {
		for (Button button : find(page(PROPERTIES_PAGE), Button.class))
			if (button.getText().equals(JFaceResources.getString(key)))
				button.notifyListeners(SWT.Selection, new Event());
	}

	private static void select(Combo combo, String text) {
		combo.select(combo.indexOf(text));
		// Combo.select sends no event, so the listeners are notified by hand.
		combo.notifyListeners(SWT.Selection, new Event());
	}

	// Presses OK in the dialog of that title once it is open
	private static void pressOkOf(String title) {
		// Checks every 100 ms on the UI thread, which the open dialog's event loop keeps running.
		Display.getCurrent().timerExec(100, () -> {
			for (Shell shell : Display.getCurrent().getShells())
				if (title.equals(shell.getText()))
					for (Button button : find(shell, Button.class))
						if (button.getText().equals(IDialogConstants.OK_LABEL)) {
							button.notifyListeners(SWT.Selection, new Event());
							return;
						}
			// The dialog is not open yet, so it checks again later and keeps retrying until the
			// dialog appears.
			pressOkOf(title);
		});
	}

	private static void write(File parent, String path, String text) throws Exception {
		File file = new File(parent, path);
		// Creates any missing parent folders, such as platforms/board1.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}
}
