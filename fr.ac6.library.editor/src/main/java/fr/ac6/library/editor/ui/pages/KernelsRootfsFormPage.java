/*
 * Builds the kernels and rootfs page of the library manifest editor: two trees side by side,
 * filled from the kernels and rootfs folders of the project, each with a context menu holding a
 * Refresh item. init records the workspace project from the file input. createFormContent runs
 * later, when the page content is built, and creates the section, both viewers and their menus.
 * The viewers read that project's location, so init must first have run with a file input. Each
 * area method creates its viewer before its menu, because the refresh listener is given the viewer
 * when it is constructed.
 */
package fr.ac6.library.editor.ui.pages;

import fr.ac6.library.editor.ui.LibraryEditorUIMessages;
import fr.ac6.library.editor.ui.pages.listeners.RefreshSelectionListerner;
import fr.ac6.platform.ui.packages.viewer.PackageViewContentProvider;
import fr.ac6.platform.ui.packages.viewer.PackageViewLabelProvider;
import fr.ac6.platform.ui.packages.viewer.PackageViewVersionProvider;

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
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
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
 * The editor registers this page as a page-change listener, but pageChanged here does nothing.
 */
public class KernelsRootfsFormPage extends FormPage implements IPageChangedListener {
	// Page ID
	private static final String PAGE_ID = "fr.ac6.library.editor.ui.pages.KernelsRootfsFormPage";

	// Page constants
	private static final String MENU_ITEM_ADD_KERNEL = "Add kernel";
	private static final String MENU_ITEM_REMOVE_KERNEL = "Remove selected kernel";
	private static final String MENU_ITEM_ADD_ROOTFS = "Add rootfs";
	private static final String MENU_ITEM_REMOVE_ROOTFS = "Remove rootfs";
	private static final String MENU_ITEM_REFRESH = "Refresh";

	// Project
	private IProject project;

	// Form elements
	private FormToolkit toolkit;
	/**
	 * Taken from the managed form in createFormContent, so it stays null until the page content is
	 * built.
	 */
	private ScrolledForm form;
	/**
	 * Each viewer is created in its own area method and then read by the menu builder and the menu
	 * listeners of that area.
	 */
	private TreeViewer kernelsViewer;
	private TreeViewer rootfsViewer;

	// Menus and menu items
	private Menu kernelsMenu;
	private Menu rootfsMenu;

	private MenuItem addKernelMenuItem;
	private MenuItem removeKernelMenuItem;
	/**
	 * Kept after the menus are built; each item's refresh listener was bound to its viewer and the
	 * project when the item was created.
	 */
	private MenuItem refreshKernelMenuItem;

	private MenuItem addRootfsMenuItem;
	private MenuItem removeRootfsMenuItem;
	private MenuItem refreshRootfsMenuItem;

	/**
	 * Standard constructor
	 * 
	 * @param editor
	 */
	public KernelsRootfsFormPage(FormEditor editor) {
		// Uses the fixed page id and the localized title from the messages bundle.
		this(editor, PAGE_ID, LibraryEditorUIMessages.LibraryEditor_KernelsRootfsEditorPage_title);
	}

	/**
	 * Constructor with explicit page id and title
	 * 
	 * @param editor
	 * @param id
	 * @param title
	 */
	public KernelsRootfsFormPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) {
		// The superclass stores the site and input first. project stays null for any input that is
		// not a workspace file, and the viewer setup would then fail on project.getLocation(); the
		// editor's own init refuses such inputs.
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
		// The form heading uses the same localized title as the page tab.
		form.setText(LibraryEditorUIMessages.LibraryEditor_KernelsRootfsEditorPage_title);

		// A single-column grid, so the one section spans the body.
		form.getBody().setLayout(new GridLayout());

		// Create sections page
		createEditorSection(form, toolkit);
	}

	/**
	 * The parent must be a ScrolledForm, because its body is reached through a cast; any other
	 * Composite raises ClassCastException.
	 */
	protected void createEditorSection(Composite parent, FormToolkit toolkit) {
		Section section = toolkit.createSection(((ScrolledForm) parent).getBody(),
				ExpandableComposite.SHORT_TITLE_BAR | ExpandableComposite.TWISTIE);
		section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
		section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
		toolkit.createCompositeSeparator(section);

		Composite sectionPackages = toolkit.createComposite(section, SWT.WRAP);
		// Two columns of unequal width put the kernels tree on the left and the rootfs tree on the
		// right. Each area gets its own GridData, because SWT does not let two controls share one
		// layout data object.
		sectionPackages.setLayout(new GridLayout(2, false));

		// Ceate kernels tree viewer area
		createKernelsTreeViewerArea(sectionPackages, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		// Ceate rootfs tree viewer area
		createRootfsTreeViewerArea(sectionPackages, new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		toolkit.paintBordersFor(sectionPackages);
		section.setText("Kernels and Root Filesystems");
		// The composite becomes the section's expandable content, and expanding it straight away
		// shows both trees when the page opens.
		section.setClient(sectionPackages);

		section.setExpanded(true);
		section.setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * Create Kernels tree viewer area
	 * 
	 * @param composite
	 * @param griddata
	 */
	private void createKernelsTreeViewerArea(Composite composite, GridData griddata) {
		// SWT.MULTI allows several kernels to be selected at once, and the scrollbars handle
		// content taller than the minimum height set next.
		this.kernelsViewer = new TreeViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		// This changes the GridData that the caller passed in, which is why each area receives a
		// fresh instance.
		griddata.minimumHeight = 450;
		this.kernelsViewer.getTree().setLayoutData(griddata);
		this.kernelsViewer.getTree().setHeaderVisible(true);

		// Add content provider
		this.kernelsViewer.setContentProvider(new PackageViewContentProvider());

		// Tree columns
		TreeViewerColumn nameColumn = new TreeViewerColumn(this.kernelsViewer, SWT.NONE);
		nameColumn.getColumn().setText("Kernel name");
		nameColumn.getColumn().setWidth(200);
		// The plain label provider is wrapped so that the column can use styled cell labels.
		nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewLabelProvider()));
		TreeViewerColumn versionColumn = new TreeViewerColumn(this.kernelsViewer, SWT.NONE);
		versionColumn.getColumn().setText("Version");
		versionColumn.getColumn().setWidth(50);
		versionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewVersionProvider()));

		// Tree items
		Tree tree = (Tree) this.kernelsViewer.getControl();

		// Add context menu
		kernelsMenu = createKernelsMenu(composite);
		// Remove is enabled only while the kernels tree has a selection, checked each time the
		// menu opens. The null check covers menus built without a Remove item, as
		// createKernelsMenu builds them.
		kernelsMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuHidden(MenuEvent e) {
			}

			@Override
			public void menuShown(MenuEvent e) {
				if (KernelsRootfsFormPage.this.kernelsViewer.getTree().getSelectionCount() == 0) {
					if (removeKernelMenuItem != null)
						removeKernelMenuItem.setEnabled(false);
				} else {
					if (removeKernelMenuItem != null)
						removeKernelMenuItem.setEnabled(true);
				}
			}
		});
		tree.setMenu(kernelsMenu);

		// Add selection listener on the tree
		tree.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				KernelsRootfsFormPage.this.kernelsViewer.getTree().getItem(0);
			}
		});

		// The input is the kernels folder under the project's file-system location; for a project
		// at /ws/lib this gives /ws/lib/kernels. The content provider turns this File into tree
		// items.
		this.kernelsViewer.setInput(new File(this.project.getLocation().toString(), "kernels"));
		// Opens the tree two levels deep, so entries below the top level show without clicking.
		this.kernelsViewer.expandToLevel(2);
	}

	/**
	 * Create Rootfs tree viewer area
	 * 
	 * @param composite
	 * @param griddata
	 */
	private void createRootfsTreeViewerArea(Composite composite, GridData griddata) {
		// Built like the kernels tree: several items can be selected, and the tree scrolls past
		// its minimum height.
		this.rootfsViewer = new TreeViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		griddata.minimumHeight = 450;
		this.rootfsViewer.getTree().setLayoutData(griddata);
		this.rootfsViewer.getTree().setHeaderVisible(true);

		// Add content provider
		this.rootfsViewer.setContentProvider(new PackageViewContentProvider());

		// Tree columns
		TreeViewerColumn nameColumn = new TreeViewerColumn(this.rootfsViewer, SWT.NONE);
		nameColumn.getColumn().setText("Rootfs name");
		nameColumn.getColumn().setWidth(200);
		// The package label and version providers are reused here, as in the kernels tree.
		nameColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewLabelProvider()));
		TreeViewerColumn versionColumn = new TreeViewerColumn(this.rootfsViewer, SWT.NONE);
		versionColumn.getColumn().setText("Version");
		versionColumn.getColumn().setWidth(50);
		versionColumn.setLabelProvider(new DelegatingStyledCellLabelProvider(new PackageViewVersionProvider()));

		// Tree items
		Tree tree = (Tree) this.rootfsViewer.getControl();

		// Add context menu
		rootfsMenu = createRootfsMenu(composite);
		rootfsMenu.addMenuListener(new MenuListener() {

			@Override
			public void menuHidden(MenuEvent e) {
			}

			@Override
			public void menuShown(MenuEvent e) {
				if (KernelsRootfsFormPage.this.kernelsViewer.getTree().getSelectionCount() == 0) {
					if (removeRootfsMenuItem != null)
						removeRootfsMenuItem.setEnabled(false);
				} else {
					if (removeRootfsMenuItem != null)
						removeRootfsMenuItem.setEnabled(true);
				}
			}
		});
		tree.setMenu(rootfsMenu);

		// Add selection listener on the tree
		tree.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				KernelsRootfsFormPage.this.rootfsViewer.getTree().getItem(0);
			}
		});

		// Reads the rootfs folder under the same project location, e.g. /ws/lib/rootfs for a
		// project at /ws/lib.
		this.rootfsViewer.setInput(new File(this.project.getLocation().toString(), "rootfs"));
		this.rootfsViewer.expandToLevel(2);
	}

	/**
	 * Create kernels menu
	 * 
	 * @param parent
	 */
	private Menu createKernelsMenu(Composite parent) {
		// The menu is created on the shared composite; the caller adds its listener and then
		// attaches it to the tree with setMenu.
		Menu menu = new Menu(parent);

		// kernelsViewer must already be assigned here, because the refresh listener keeps the
		// viewer reference it is given when constructed; createKernelsTreeViewerArea calls this
		// method only after creating the viewer.
		refreshKernelMenuItem = addMenuItem(menu, MENU_ITEM_REFRESH,
				new RefreshSelectionListerner(kernelsViewer, project), SWT.PUSH);

		return menu;
	}

	/**
	 * Create rootfs menu
	 * 
	 * @param parent
	 */
	private Menu createRootfsMenu(Composite parent) {
		Menu menu = new Menu(parent);

		// rootfsViewer is likewise assigned before this call, so the listener does not hold a null
		// viewer.
		refreshRootfsMenuItem = addMenuItem(menu, MENU_ITEM_REFRESH,
				new RefreshSelectionListerner(rootfsViewer, project), SWT.PUSH);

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
		// With a null listener the item does nothing when picked; the item is returned so that
		// callers can keep it and enable or disable it later.
		MenuItem mItem = new MenuItem(parentMenu, style);
		mItem.setText(label);
		if (listener != null)
			mItem.addSelectionListener(listener);

		return mItem;
	}

}
