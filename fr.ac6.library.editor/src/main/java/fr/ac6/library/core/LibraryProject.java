package fr.ac6.library.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A library project and the properties of its library.manifest file. A key missing from the file
 * reads as an empty value.
 * 
 */
public class LibraryProject {

	// Manifest file name
	public static final String MANIFEST = "library.manifest";

	private final IProject project;
	private final Properties properties = new Properties();

	/**
	 * Reads the project's manifest; a manifest that can't be read leaves every value empty.
	 * 
	 * @param project
	 */
	public LibraryProject(IProject project) {
		this.project = project;
		try (InputStream in = getManifest().getContents(true)) {
			properties.load(in);
		} catch (CoreException | IOException e) {
			e.printStackTrace();
		}
	}

	public IFile getManifest() {
		return project.getFile(MANIFEST);
	}

	public Properties getProperties() {
		return properties;
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getVersion() {
		return get("version");
	}

	public void setVersion(String version) {
		set("version", version);
	}

	public String getLabel() {
		return get("label");
	}

	public void setLabel(String label) {
		set("label", label);
	}

	public String getProvider() {
		return get("provider");
	}

	public void setProvider(String provider) {
		set("provider", provider);
	}

	public String getDescription() {
		return get("description");
	}

	public void setDescription(String description) {
		set("description", description);
	}

	public String getTargetType() {
		return get("targetType");
	}

	public void setTargetType(String targetType) {
		set("targetType", targetType);
	}

	public String getTargetValue() {
		return get("targetValue");
	}

	public void setTargetValue(String targetValue) {
		set("targetValue", targetValue);
	}

	private String get(String key) {
		return properties.getProperty(key, "");
	}

	// A null value, such as an unselected target type, removes the key
	private void set(String key, String value) {
		if (value == null)
			properties.remove(key);
		else
			properties.setProperty(key, value);
	}

}
