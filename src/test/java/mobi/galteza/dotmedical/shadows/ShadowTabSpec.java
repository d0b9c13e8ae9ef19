/*
 * Stands in for the device's own TabHost.TabSpec: Robolectric's shadow of it never starts the tab
 * activities, so this pass-through shadow lets the real TabHost and LocalActivityManager run
 * (the first tab is created on setup, the next on setCurrentTab).
 */
package mobi.galteza.dotmedical.shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowTabSpec {
}
