/*
 * Fills the version column of the platform tree. Each element must be a PlatformProject, as
 * PlatformViewContentProvider makes, and it shows its manifest's version, which is empty when the
 * manifest has none.
 */
package fr.ac6.library.ui.viewer;

import fr.ac6.platform.core.PlatformProject;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;

/**
 * Shows a platform's version.
 * 
 */
public class PlatformViewVersionProvider extends LabelProvider implements IStyledLabelProvider {

	@Override
	public StyledString getStyledText(Object element) {
		return new StyledString(((PlatformProject) element).getVersion());
	}

}
