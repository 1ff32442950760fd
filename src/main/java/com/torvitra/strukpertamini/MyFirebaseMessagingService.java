/*
 * Receives FCM registration-token refreshes and writes each new token to default SharedPreferences
 * under deviceToken, overwriting the previous one. The write uses apply, so it completes
 * asynchronously. MainActivity fetches its token from FirebaseMessaging and does not read this
 * key.
 */
package com.torvitra.strukpertamini;

import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onNewToken(@NonNull String token) {
        Log.d(TAG, "Refreshed token: " + token);

        // Keep the refreshed FCM registration token in the preferences.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor prefsPrivate = prefs.edit();
        prefsPrivate.putString("deviceToken",token);
        prefsPrivate.apply();

    }

}
