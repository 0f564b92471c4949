package fr.ac6.platform.ui.packages.viewer;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;

/**
 * Shows a package's name, the part of its folder name before the version, or a section's folder
 * name.
 * 
 */
public class PackageViewLabelProvider extends LabelProvider implements IStyledLabelProvider {

	// The version starts after the last '-' that is followed by a digit
	private static final Pattern NAME_VERSION = Pattern.compile("(.*)-(\\d.*)");

	@Override
	public StyledString getStyledText(Object element) {
		return new StyledString(getPart(element, 1));
	}

	/**
	 * @param element
	 *            a package or section folder
	 * @param group
	 *            1 for the name, 2 for the version
	 * @return that part of the folder name; a name without a version has an empty version
	 */
	static String getPart(Object element, int group) {
		String name = ((File) element).getName();
		Matcher matcher = NAME_VERSION.matcher(name);
		if (matcher.matches())
			return matcher.group(group);
		return group == 1 ? name : "";
	}

}
