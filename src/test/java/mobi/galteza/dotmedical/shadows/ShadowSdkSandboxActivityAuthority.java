/*
 * Stands in for the device's SdkSandboxActivityAuthority, which the real LocalActivityManager asks
 * when it starts a tab's activity: no intent here is an SDK sandbox activity.
 */
package mobi.galteza.dotmedical.shadows;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * isInAndroidSdk = false because the class is not part of the public SDK.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so every tab intent starts as an ordinary activity.
		return false;
	}
}
