/*
 * Shows the settings screen as a PreferenceFragmentCompat that fills the activity's content area.
 * Its entries come from R.xml.pref_setting, and their values are stored in the default
 * SharedPreferences.
 */
package com.torvitra.strukpertamini;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

/**
 * Layar pengaturan (hanya versi Pro, lihat MainActivity.setNavigationViewListener).
 * Nilainya dibaca oleh getpref()/getgaris1..4()/getline()/gettab()/getfont()/gettotalSize()
 * di BaseActivity dan getpref() di BaseFragment.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment by itself; adding it again
        // would put a second settings screen on top of the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.pref_setting, rootKey);
        }
    }
}
