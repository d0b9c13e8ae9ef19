/*
 * Stands in for the device's own TabActivity: Robolectric's shadow of it never starts the tab
 * activities, so this pass-through shadow lets the real TabHost and LocalActivityManager run
 * (the first tab is created on setup, the next on setCurrentTab).
 */
package mobi.galteza.dotmedical.shadows;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/**
 * Extends ShadowActivityGroup, so TabActivity gets the same pass-through behaviour.
 */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
