package fr.ac6.platform.ui.packages.viewer;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;

/**
 * Shows a package's version, the part of its folder name after the last '-' that is followed by
 * a digit; empty for a section or a name without one.
 * 
 */
public class PackageViewVersionProvider extends LabelProvider implements IStyledLabelProvider {

	@Override
	public StyledString getStyledText(Object element) {
		return new StyledString(PackageViewLabelProvider.getPart(element, 2));
	}

}
