package fr.ac6.platform.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A platform folder, read from the id, name and version of its platform.manifest file. A folder
 * without a readable manifest has an empty id, name and version.
 * 
 */
public class PlatformProject {

	// Manifest file name
	public static final String MANIFEST = "platform.manifest";

	private final Properties properties = new Properties();

	/**
	 * @param dir
	 *            the platform folder
	 */
	public PlatformProject(File dir) {
		try (InputStream in = new FileInputStream(new File(dir, MANIFEST))) {
			properties.load(in);
		} catch (IOException e) {
			// Not a platform: the values stay empty
		}
	}

	public String getId() {
		return properties.getProperty("id", "");
	}

	public String getName() {
		return properties.getProperty("name", "");
	}

	public String getVersion() {
		return properties.getProperty("version", "");
	}

}
