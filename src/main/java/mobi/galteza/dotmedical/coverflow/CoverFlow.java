package mobi.galteza.dotmedical.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Gallery of the home screen (class_acceuil); Acceuil uses only the Gallery's own members.
 */
public class CoverFlow extends Gallery {

	/**
	 * This two-argument constructor is the one used when the view is inflated from XML.
	 */
	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
