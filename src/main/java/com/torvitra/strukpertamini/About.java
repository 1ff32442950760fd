/*
 * Shows the about screen: the app name and a version line built from the build's version name and
 * version code.
 */
package com.torvitra.strukpertamini;

import android.os.Bundle;
import android.widget.TextView;

public class About extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        TextView tvNama = findViewById(R.id.about_name);
        TextView tvVersi = findViewById(R.id.about_version);
        tvNama.setText(R.string.app_name);
        // The about_version string takes two format arguments, the version name first and then the
        // version code.
        tvVersi.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
    }
}
