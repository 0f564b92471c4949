/*
 * Provides the editor page that shows a library project's general properties in a form and writes
 * edits back to it. init resolves the library project from the file being edited,
 * createFormContent builds a "General" section of fields plus a Defaults/Apply button bar, and
 * then initialize fills the fields from the project. Apply copies every field into the project and
 * saves it through LibraryManager. Defaults re-runs initialize to reload the stored values. The
 * target combo and its text field are linked: the text is only editable for target types that need
 * a value.
 */
package fr.ac6.library.editor.ui.pages;

import fr.ac6.library.LibraryPlugin;
import fr.ac6.library.core.LibraryManager;
import fr.ac6.library.core.LibraryProject;
import fr.ac6.library.editor.ui.LibraryEditorUIMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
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

public class PropertiesFormPage extends FormPage implements IPageChangedListener {
    private static final String PAGE_ID = "fr.ac6.library.editor.ui.pages.propertiesFormPage";

    /**
     * Set by init only when the input is a workspace file whose project resolves to a library. It
     * stays null otherwise, and then initialize leaves every field blank.
     */
    private LibraryProject libProject;

    private FormToolkit toolkit;
    private ScrolledForm form;

    /**
     * The widgets below are created in createGeneralPropsArea and are read by performApply and
     * written by initialize. Neither method may run before createFormContent.
     */
    private Text nameText;
    private Text versionText;
    private Text labelText;
    private Text providerText;
    private Text descText;
    private Combo targetTypeCombo;
    private Text targetText;

    public PropertiesFormPage(FormEditor editor) {
        this(editor, PAGE_ID, LibraryEditorUIMessages.LibraryEditor_PropertiesEditorPage_title);
    }

    public PropertiesFormPage(FormEditor editor, String id, String title) {
        super(editor, id, title);
    }

    @Override
    public void pageChanged(PageChangedEvent event) {

    }

    @Override
    protected void createFormContent(IManagedForm mform) {
        // The toolkit and form are cached in fields because createGeneralPropsArea and
        // createButtonArea build their widgets through the field rather than a parameter.
        super.createFormContent(mform);

        toolkit = mform.getToolkit();
        form = mform.getForm();
        form.setText(LibraryEditorUIMessages.LibraryEditor_PropertiesEditorPage_title);
        GridLayout layout = new GridLayout();
        form.getBody().setLayout(layout);

        createGeneralSection(form, toolkit);
        createButtonSection(form, toolkit);

        // The fields are filled only after both sections exist, because initialize writes directly
        // into the widgets.
        initialize();
    }

    /**
     * Precondition: parent must be a ScrolledForm, because the section is created on its body
     * through a cast. The section uses a twistie so it can be collapsed, but it starts expanded.
     * Its client composite holds the property grid.
     */
    protected void createGeneralSection(final Composite parent, FormToolkit toolkit) {
        // parent is expected to be the page's ScrolledForm
        Section section = toolkit.createSection(((ScrolledForm) parent).getBody(),
                Section.DESCRIPTION | ExpandableComposite.TWISTIE);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        toolkit.createCompositeSeparator(section);
        Composite generalComposite = toolkit.createComposite(section, SWT.WRAP);
        GridLayout glayout = new GridLayout(1, false);
        generalComposite.setLayout(glayout);
        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1);
        createGeneralPropsArea(generalComposite, gd);
        toolkit.paintBordersFor(generalComposite);
        section.setText("General");
        section.setDescription("Edit Rootfs project general properties");
        section.setClient(generalComposite);
        section.setExpanded(true);
        section.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Lays the fields out on a three-column grid. Each label takes one column and its text spans
     * the other two, so each property sits on its own row. The Target row is the exception: label,
     * combo and target text take one column each.
     */
    private void createGeneralPropsArea(Composite parent, GridData layoutData) {
        Composite composite = toolkit.createComposite(parent, SWT.NONE);
        composite.setLayoutData(layoutData);
        GridLayout layout = new GridLayout(3, false);
        composite.setLayout(layout);
        // name text
        toolkit.createLabel(composite, "Name:");
        nameText = toolkit.createText(composite, "", SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
        // version text
        toolkit.createLabel(composite, "Version:");
        versionText = toolkit.createText(composite, "", SWT.BORDER);
        versionText
                .setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
        // display label text
        toolkit.createLabel(composite, "Display label:");
        labelText = toolkit.createText(composite, "", SWT.BORDER);
        labelText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
        // provider text
        toolkit.createLabel(composite, "Provider:");
        providerText = toolkit.createText(composite, "", SWT.BORDER);
        providerText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
        // target combo
        toolkit.createLabel(composite, "Target:");
        // The combo is read-only, so its text is always one of the six display labels. Each label
        // is also stored as a data key holding the token saved in the project, for example
        // "Architecture" maps to "arch". performApply looks up that token with getData(getText()),
        // so the labels here must match the keys exactly.
        targetTypeCombo = new Combo(composite, SWT.READ_ONLY | SWT.BORDER);
        targetTypeCombo.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, true, 1, 1));
        targetTypeCombo.add("Native", 0);
        targetTypeCombo.setData("Native", "native");
        targetTypeCombo.add("Linux generic", 1);
        targetTypeCombo.setData("Linux generic", "linux");
        targetTypeCombo.add("Architecture", 2);
        targetTypeCombo.setData("Architecture", "arch");
        targetTypeCombo.add("CPU", 3);
        targetTypeCombo.setData("CPU", "cpu");
        targetTypeCombo.add("SOC", 4);
        targetTypeCombo.setData("SOC", "soc");
        targetTypeCombo.add("Machine", 5);
        targetTypeCombo.setData("Machine", "machine");
        // enabling the text associated with the target
        targetTypeCombo.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                int selectedIdx = targetTypeCombo.getSelectionIndex();
                if (selectedIdx == 0 || selectedIdx == 1) {
                    targetText.setEnabled(false);
                } else {
                    targetText.setEnabled(true);
                }
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e) {
                
            }
        });
        // target text
        targetText = toolkit.createText(composite, "", SWT.BORDER);
        targetText.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));
        // description text
        toolkit.createLabel(composite, "Description:");
        descText = toolkit.createText(composite, "", SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
        GridData gd = new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1);
        // Guarantees the multi-line description box a visible height of at least 50 pixels even
        // when the grid gives it little room.
        gd.minimumHeight = 50;
        descText.setLayoutData(gd);
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) {
        // Only IFileEditorInput inputs carry a workspace file. For any other input the project
        // stays null and libProject is never looked up.
        super.init(site, input);

        IProject project = null;

        if (input instanceof IFileEditorInput) {
            project = ((IFileEditorInput) input).getFile().getProject();
        }

        if (project != null) {
            libProject = LibraryPlugin.getLibProject(project);
        }
    }

    /**
     * Builds a title-less section holding the button bar. It is aligned to the end of the form, so
     * the buttons sit at the right under the General section.
     */
    private void createButtonSection(Composite parent, FormToolkit toolkit) {
        final Section section = toolkit.createSection(((ScrolledForm) parent).getBody(),
                ExpandableComposite.NO_TITLE_FOCUS_BOX | ExpandableComposite.NO_TITLE);
        section.setActiveToggleColor(toolkit.getHyperlinkGroup().getActiveForeground());
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.SEPARATOR));
        Composite composite = toolkit.createComposite(section, SWT.WRAP);
        GridLayout glayout = new GridLayout(1, false);
        composite.setLayout(glayout);
        createButtonArea(composite);
        section.setClient(composite);
        section.setExpanded(true);
        section.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
    }

    private void createButtonArea(Composite parent) {
        // Composite holding the defaults and apply buttons
        Composite buttonBar = toolkit.createComposite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        buttonBar.setLayout(layout);
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_END);
        buttonBar.setLayoutData(gd);
        // The button labels come from JFace's own localized strings for the keys "defaults" and
        // "apply". The returned array keeps the order of the keys, so index 0 is Defaults and
        // index 1 is Apply.
        String[] labels = JFaceResources.getStrings(new String[] { "defaults", "apply" }); //$NON-NLS-1$ //$NON-NLS-2$
        Button defaultsButton = toolkit.createButton(buttonBar, labels[0], SWT.PUSH);
        Dialog.applyDialogFont(defaultsButton);
        GridData data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        defaultsButton.setLayoutData(data);
        defaultsButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performDefaults();
            }
        });

        Button applyButton = toolkit.createButton(buttonBar, labels[1], SWT.PUSH);
        Dialog.applyDialogFont(applyButton);
        data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        applyButton.setLayoutData(data);
        applyButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performApply();
            }
        });

    }

    /**
     * Discards edits that were not applied by reloading the values from libProject. A field whose
     * stored value is null is skipped by initialize, so any text typed into it is kept.
     */
    public void performDefaults() {
        initialize();
    }

    /**
     * Requires libProject to have been resolved by init. Each field is copied into the project as
     * typed, and the target type is stored as the combo label's data token.
     */
    public void performApply() {
        libProject.setName(nameText.getText());
        libProject.setVersion(versionText.getText());
        libProject.setLabel(labelText.getText());
        libProject.setProvider(providerText.getText());
        libProject.setDescription(descText.getText());
        libProject.setTargetType((String)targetTypeCombo.getData(targetTypeCombo.getText()));
        // Uses the same index rule as the combo listener. For Native or Linux generic the stored
        // target value is cleared to "", so stale text in the disabled field is not saved.
        int selectedIdx = targetTypeCombo.getSelectionIndex();
        if (selectedIdx == 0 || selectedIdx == 1) {
            libProject.setTargetValue("");
        } else {
            libProject.setTargetValue(targetText.getText());
        }        
        // Saving comes last so the project is written once, with all fields already updated.
        LibraryManager.saveLibrary(libProject);
    }

    /**
     * Fills the widgets from libProject and skips any property that is null, so that widget keeps
     * its current text. The switch maps each stored token back to its combo index, the reverse of
     * the data keys set in createGeneralPropsArea. For example "cpu" selects index 3.
     */
    public void initialize() {
        if (libProject != null) {
            if (libProject.getName() != null) {
                nameText.setText(libProject.getName());
            }
            if (libProject.getVersion() != null) {
                versionText.setText(libProject.getVersion());
            }
            if (libProject.getLabel() != null) {
                labelText.setText(libProject.getLabel());
            }
            if (libProject.getProvider() != null) {
                providerText.setText(libProject.getProvider());
            }
            if (libProject.getDescription() != null) {
                descText.setText(libProject.getDescription());
            }
            if (libProject.getTargetType() != null) {
                switch (libProject.getTargetType()) {
                    case "native":
                        targetTypeCombo.select(0);
                        break;
                    case "linux":
                        targetTypeCombo.select(1);
                        break;
                    case "arch":
                        targetTypeCombo.select(2);
                        break;
                    case "cpu":
                        targetTypeCombo.select(3);
                        break;
                    case "soc":
                        targetTypeCombo.select(4);
                        break;
                    case "machine":
                        targetTypeCombo.select(5);
                        break;
                    // An unknown token leaves the combo selection as it was. The listener is still
                    // notified below and enables or disables the target text from that selection.
                    default:
                        break;
                }
                // select() sends no event, so the combo's listener is run to enable the target text
                targetTypeCombo.notifyListeners(SWT.Selection, new Event());
            }
            if (libProject.getTargetValue() != null) {
                targetText.setText(libProject.getTargetValue());
            }

        }
    }
}
