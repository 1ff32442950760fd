/*
 * Checks that the manifest routes Firebase Cloud Messaging events to MyFirebaseMessagingService.
 * It also checks that a new-token intent ends with that token stored under "deviceToken" in the
 * default SharedPreferences.
 */
package com.torvitra.strukpertamini;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The application context is used both for the package manager lookup and for reading the
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refreshedTokenReachesThePreferences() {
        // FCM finds the app's service through the MESSAGING_EVENT filter of the manifest
        ResolveInfo info = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0);
        assertEquals(MyFirebaseMessagingService.class.getName(), info.serviceInfo.name);

        // and hands it a new registration token as this intent
        MyFirebaseMessagingService service =
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // handleIntent is called directly, so the token handling runs without any connection to
        // the messaging service.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-42"));

        // The stored value must equal the "token" extra exactly; null means nothing was written.
        assertEquals("fcm-token-42",
                PreferenceManager.getDefaultSharedPreferences(context).getString("deviceToken", null));
    }
}
