/*
 * Builds the platforms and packages page of the library manifest editor: two trees side by side,
 * showing the project's platforms and packages folders, each with a context menu to add, remove or
 * refresh entries. init records the project from the file input. createFormContent then builds the
 * section, both viewers and, last, the menus. The menus come last because their action listeners
 * receive the viewers and the project when they are constructed, and the add-platform action
 * receives both viewers. Each menu's listener enables its Remove item only while its own tree has
 * a selection.
 */
package fr.ac6.library.editor.ui.pages;

import fr.ac6.library.editor.ui.LibraryEditorUIMessages;
import fr.ac6.library.editor.ui.pages.listeners.AddPackageSelectionListener;
import fr.ac6.library.editor.ui.pages.listeners.AddPlatformSelectionListener;
import fr.ac6.library.editor.ui.pages.listeners.RefreshSelectionListerner;
import fr.ac6.library.editor.ui.pages.listeners.RemovePackageSelectionListener;
import fr.ac6.library.editor.ui.pages.listeners.RemovePlatformSelectionListener;
import fr.ac6.library.ui.viewer.PlatformViewContentProvider;
import fr.ac6.library.ui.viewer.PlatformViewLabelProvider;
import fr.ac6.library.ui.viewer.PlatformViewVersionProvider;
import fr.ac6.platform.ui.packages.viewer.PackageViewLabelProvider;
import fr.ac6.platform.ui.packages.viewer.PackageViewVersionProvider;
import fr.ac6.platform.ui.packages.viewer.PackagesSectionsViewContentProvider;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The editor registers this page as a page-change listener; pageChanged here does nothing.
 */
public class PlatfromPackagesFormPage extends FormPage implements IPageChangedListener {

	// Page ID
	private static final String PAGE_ID = "fr.ac6.library.editor.ui.pages.PlatfromPackagesFormPage";

	// Page constants
	private static final String MENU_ITEM_ADD_PLATFORM = "Add platform";
	private static final String MENU_ITEM_REMOVE_PLATFORM = "Remove selected platform";
	private static final String MENU_ITEM_ADD_PACKAGE = "Add package";
	private static final String MENU_ITEM_REMOVE_PACKAGE = "Remove package";
	private static final String MENU_ITEM_REFRESH = "Refresh";

	// Project
	private IProject project;

	// Form elements
	private FormToolkit toolkit;
	private ScrolledForm form;
	/**
	 * Both viewers must exist before createMenus runs, since every menu action captures one or
	 * both of them.
	 */
	private TreeViewer platformsViewer;
	private TreeViewer packagesViewer;

	// Menus and menu items
	private Menu platformsMenu;
	private Menu packagesMenu;

	/**
	 * Kept so that the menu listeners can enable or disable Remove each time a menu opens; the Add
	 * and Refresh items are not kept.
	 */
	private MenuItem removePlatformMenuItem;
	private MenuItem removePackageMenuItem;

	/**
	 * Standard constructor
	 * 
	 * @param editor
	 */
	public PlatfromPackagesFormPage(FormEditor editor) {
		// Uses the fixed page id and the localized platform page title.
		this(editor, PAGE_ID, LibraryEditorUIMessages.LibraryEditor_PlatformEditorPage_title);
	}

	/**
	 * Constructor with explicit page id and title
	 * 
	 * @param editor
	 * @param id
	 * @param title
	 */
	public PlatfromPackagesFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		// The project is set only for workspace file inputs; the trees below build their folder
		// paths from it and would fail while it is null.
		super.init(site, input);
		if (input instanceof IFileEditorInput) {
			project = ((IFileEditorInput) input).getFile().getProject();
		}
	}

	@Override
	public void pageChanged(PageChangedEvent event) {
	}

	@Override
	protected void createFormContent(IManagedForm mform) {
		super.createFormContent(mform);
		toolkit = mform.getToolkit();

		// Create form
		form = mform.getForm();
		// The form heading repeats the page tab title.
		form.setText(LibraryEditorUIMessages.LibraryEditor_PlatformEditorPage_title);

		// A single-column grid, so the one section spans the form body.
		form.getBody().setLayout(new GridLayout());

		// Create sections page
		createEditorSection(form, toolkit);
	}

	/**
	 * The parent must be a ScrolledForm because its body is taken through a cast.
	 */
	protected void createEditorSection(Composite parent, FormToolkit toolkit) {
		Section section = toolkit.createSection(((ScrolledForm) parent).getBody(),
				ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);

		Composite sectionPackages = toolkit.createComposite(section, SWT.WRAP);
		// Two columns of unequal width put the platforms tree on the left and the packages tree on
		// the right.
		sectionPackages.setLayout(new GridLayout(2, false));

		// Ceate platforms tree viewer area
		createPlatformsTreeViewerArea(sectionPackages, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		// Ceate packages tree viewer area
		createPackagesTreeViewerArea(sectionPackages, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		// This must follow both area calls: the listeners built here capture platformsViewer and
		// packagesViewer, which would still be null if it ran first.
		createMenus(sectionPackages);

		toolkit.paintBordersFor(sectionPackages);
		section.setText("Platforms and Packages");
		section.setClient(sectionPackages);

		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Create platforms tree viewer area
	 * 
	 * @param composite
	 * @param griddata
	 */
	private void createPlatformsTreeViewerArea(Composite composite, GridData griddata) {
		// Several platforms can be selected at once, and the tree scrolls when its content is
		// taller than the 450-pixel minimum.
		this.platformsViewer = new TreeViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		griddata.minimumHeight = 450;
		this.platformsViewer.getTree().setLayoutData(griddata);
		this.platformsViewer.getTree().setHeaderVisible(true);

		// Add content provider
		this.platformsViewer.setContentProvider(new PlatformViewContentProvider());

		// Tree columns
		TreeViewerColumn nameColumn = new TreeViewerColumn(this.platformsViewer, SWT.NONE);
		nameColumn.getColumn().setText("Platform name");
		nameColumn.getColumn().setWidth(200);
		// Platform-specific label and version providers are used here, wrapped so that the column
		// can show styled cell labels.
		nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PlatformViewLabelProvider()));
		TreeViewerColumn versionColumn = new TreeViewerColumn(this.platformsViewer, SWT.NONE);
		versionColumn.getColumn().setText("Version");
		versionColumn.getColumn().setWidth(50);
		versionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PlatformViewVersionProvider()));

		// The input is the platforms folder under the project location, e.g. /ws/lib/platforms; no
		// expandToLevel follows, so this tree opens collapsed.
		this.platformsViewer.setInput(new File(this.project.getLocation().toString(), "platforms"));

	}

	/**
	 * Create packages tree viewer area
	 * 
	 * @param composite
	 * @param griddata
	 */
	private void createPackagesTreeViewerArea(Composite composite, GridData griddata) {
		this.packagesViewer = new TreeViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		griddata.minimumHeight = 450;
		this.packagesViewer.getTree().setLayoutData(griddata);
		this.packagesViewer.getTree().setHeaderVisible(true);

		// Add content provider
		this.packagesViewer.setContentProvider(new PackagesSectionsViewContentProvider());

		// Tree columns
		TreeViewerColumn nameColumn = new TreeViewerColumn(this.packagesViewer, SWT.NONE);
		nameColumn.getColumn().setText("Package name");
		nameColumn.getColumn().setWidth(200);
		// The name and version columns use the package label providers, while the tree content
		// comes from the sections content provider.
		nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewLabelProvider()));
		TreeViewerColumn versionColumn = new TreeViewerColumn(this.packagesViewer, SWT.NONE);
		versionColumn.getColumn().setText("Version");
		versionColumn.getColumn().setWidth(50);
		versionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewVersionProvider()));

		// Reads the packages folder under the same project location, e.g. /ws/lib/packages.
		this.packagesViewer.setInput(new File(this.project.getLocation().toString(), "packages"));
	}

	/**
	 * Create menus for platforms and packages
	 * 
	 * @param composite
	 */
	private void createMenus(Composite composite) {

		// Each menu is built and given its listener before it is attached to its tree below.
		platformsMenu = createPlatformsMenu(composite);
		platformsMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuHidden(MenuEvent e) {
			}

			@Override
			public void menuShown(MenuEvent e) {
				// The selection count is read when the menu opens, so Remove matches the state at
				// right-click time: two selected platforms enable it, none greys it out.
				if (PlatfromPackagesFormPage.this.platformsViewer.getTree().getSelectionCount() == 0) {
					removePlatformMenuItem.setEnabled(false);
				} else {
					removePlatformMenuItem.setEnabled(true);
				}
			}
		});

		packagesMenu = createPackagesMenu(composite);
		packagesMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuHidden(MenuEvent e) {
			}

			@Override
			public void menuShown(MenuEvent e) {
				// The same check for the packages tree, which uses its own selection and its own
				// Remove item.
				if (PlatfromPackagesFormPage.this.packagesViewer.getTree().getSelectionCount() == 0) {
					removePackageMenuItem.setEnabled(false);
				} else {
					removePackageMenuItem.setEnabled(true);
				}
			}
		});

		// Add context menu
		this.platformsViewer.getTree().setMenu(platformsMenu);
		// Both trees get their menus after the listeners are added, so the enable check already
		// runs the first time a menu opens.
		this.packagesViewer.getTree().setMenu(packagesMenu);
	}

	/**
	 * Create platforms menu
	 * 
	 * @param parent
	 */
	private Menu createPlatformsMenu(Composite parent) {
		Menu menu = new Menu(parent);

		// Add platform is the only action here that is given both viewers along with the project.
		addMenuItem(menu, MENU_ITEM_ADD_PLATFORM, new AddPlatformSelectionListener(platformsViewer, packagesViewer,
				project), SWT.PUSH);

		// The returned item is stored so that the menu listener can toggle it.
		removePlatformMenuItem = addMenuItem(menu, MENU_ITEM_REMOVE_PLATFORM, new RemovePlatformSelectionListener(
				platformsViewer, project), SWT.PUSH);

		addMenuItem(menu, MENU_ITEM_REFRESH, new RefreshSelectionListerner(platformsViewer, project), SWT.PUSH);

		return menu;
	}

	/**
	 * Create packages menu
	 * 
	 * @param parent
	 */
	private Menu createPackagesMenu(Composite parent) {
		Menu menu = new Menu(parent);

		// Add and Remove package both act on the packages viewer and the project.
		addMenuItem(menu, MENU_ITEM_ADD_PACKAGE, new AddPackageSelectionListener(packagesViewer, project), SWT.PUSH);

		removePackageMenuItem = addMenuItem(menu, MENU_ITEM_REMOVE_PACKAGE, new RemovePackageSelectionListener(
				packagesViewer, project), SWT.PUSH);

		// Refresh is added last in each menu, below the add and remove items.
		addMenuItem(menu, MENU_ITEM_REFRESH, new RefreshSelectionListerner(packagesViewer, project), SWT.PUSH);

		return menu;
	}

	/**
	 * Add a menu item in a menu
	 * 
	 * @param parentMenu
	 * @param label
	 * @param listener
	 * @param style
	 * @return the created menu item
	 */
	private MenuItem addMenuItem(Menu parentMenu, String label, SelectionListener listener, int style) {
		// Items are added in call order, so the order of addMenuItem calls sets the order of
		// entries in the menu.
		MenuItem mItem = new MenuItem(parentMenu, style);
		mItem.setText(label);
		if (listener != null)
			mItem.addSelectionListener(listener);

		return mItem;
	}
}
