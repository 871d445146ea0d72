/*
 * Makes Robolectric check service intents only for an app targeting Lollipop or later, leaving
 * action-only intents unchecked below.
 */
package com.hd.ec.app;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android refuses a service intent named by its action alone only from target SDK 21 on (below, it
 * logs a warning); Robolectric refuses it always. The manifest targets 19, where the app's
 * Intent("restart_app_service") works as written. Named in robolectric.properties.
 */
@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class TargetSdkServiceIntents extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// The target SDK is read from the running application, so the manifest decides; from 21
		// up, ShadowContextImpl's own check runs unchanged.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
