/*
 * Stands in for the device's own ActivityGroup: Robolectric's shadow of it never starts the tab
 * activities, so this pass-through shadow lets the real TabHost and LocalActivityManager run
 * (the first tab is created on setup, the next on setCurrentTab).
 */
package mobi.galteza.dotmedical.shadows;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/**
 * No overrides: only ShadowActivity's behaviour applies, and ActivityGroup's own code runs.
 */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends org.robolectric.shadows.ShadowActivity {
}
