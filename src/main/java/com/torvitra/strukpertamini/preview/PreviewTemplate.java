/*
 * Shows a read-only preview of a receipt template passed in through the launching intent. onCreate
 * must run its steps in order: settings and preferences are loaded, the views are looked up, and
 * the template list is read. Then getTempPre copies the template values into inherited fields,
 * which setTextTemp and setLogo read to show or hide the header lines, footer lines and logo.
 * Leaving by back press or by swipe goes through kembali, which hands the same template list back
 * to the caller with RESULT_OK.
 */
package com.torvitra.strukpertamini.preview;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.GravityCompat;

import com.torvitra.strukpertamini.BaseActivity;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.GlideApp;
import com.torvitra.strukpertamini.data.TemplateData;
import com.liuguangqiang.swipeback.SwipeBackLayout;

import java.util.ArrayList;

public class PreviewTemplate extends BaseActivity {
    /**
     * Template list received under the "Template" extra; it is replaced in onCreate and returned
     * unchanged by kembali.
     */
    ArrayList<TemplateData> templateDataP = new ArrayList<>();
    //Setting
    int tempPos = 0;

    /**
     * Flags recording which blocks (bAwal, bAkhir) and which single lines setTextTemp made
     * visible.
     */
    boolean bAwal, bAkhir, bAwal1, bAwal2, bAwal3, bAwal4, bAkhir1, bAkhir2, bAkhir3;

    private static final String title = "Template Preview";

    //UI INITIALIZATION
    ImageView ilogo;

    LinearLayout lAwal, lAkhir;

    TextView awal1, awal2, awal3, awal4, akhir1, akhir2, akhir3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_template);

        /* Action bar custom */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        /* Swipe back */
        SwipeBackLayout mSwipeBackLayout =  findViewById(R.id.swipe_layout);
        mSwipeBackLayout.setEnableFlingBack(true);
        // Swiping the screen away takes the same exit path as the back button, so the caller still
        // receives a result.
        mSwipeBackLayout.setOnSwipeBackListener((fractionAnchor, fractionScreen) -> kembali());

        // GET SETTING VALUE
        getSettingBoolean();

        //GET BUNDLE
        getBundle();

        //GET PERFERENCE
        getpref(this);

        //UI INITIALIZATION
        InitUIControl();

        //GET ARRAYLIST FROM INTENT
        templateDataP = getIntent().getParcelableArrayListExtra("Template");

        // These three calls must come after InitUIControl and the intent read: getTempPre fills
        // the values, then setTextTemp and setLogo write them into the looked-up views.
        getTempPre();
        setTextTemp();
        setLogo();
    }

    private void getBundle()  {
        // Bundle.getInt returns 0 when the key is missing, so tempPos then falls back to position
        // 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tempPos = extras.getInt("tempPos");
        }
    }

    private void InitUIControl() {
        // PREVIEW TEMPLATE
        ilogo = findViewById(R.id.logo_input);
        // The logo starts hidden and only showLogo makes it visible, so if setLogo matches no case
        // it stays hidden.
        ilogo.setVisibility(View.GONE);

        lAwal = findViewById(R.id.awal);
        awal1 = findViewById(R.id.awal1);
        awal2 = findViewById(R.id.awal2);
        awal3 = findViewById(R.id.awal3);
        awal4 = findViewById(R.id.awal4);

        lAkhir = findViewById(R.id.akhir);
        akhir1 = findViewById(R.id.akhir1);
        akhir2 = findViewById(R.id.akhir2);
        akhir3 = findViewById(R.id.akhir3);
    }


    /**
     * Copies the fields of every list entry into the inherited fields, so with several entries the
     * last one wins: entries A then B leave B's texts and positions. A null list leaves the fields
     * as they were before.
     */
    private void getTempPre() {
        if(templateDataP!=null) {
            for (TemplateData temp : templateDataP) {
                    spLogoget = temp.getSpLogoPos();
                    spAwalPosget = temp.getSpAwalPos();
                    awal1get = temp.getAwal1();
                    awal2get = temp.getAwal2();
                    awal3get = temp.getAwal3();
                    awal4get = temp.getAwal4();
                    spAkhirPosget = temp.getSpAkhirPos();
                    akhir1get = temp.getAkhir1();
                    akhir2get = temp.getAkhir2();
                    akhir3get = temp.getAkhir3();
                    logoUrlGet = temp.getLogoUrl();
            }
        }
    }

    private void setTextTemp() {
        // The non-short-circuit | evaluates all four lengths. The header block is shown when at
        // least one line is non-empty: awal1 = "X" with the rest empty shows the block and, below,
        // only awal1.
        if (awal1get.length() > 0 | awal2get.length() > 0 | awal3get.length() > 0 | awal4get.length() > 0) {
            lAwal.setVisibility(View.VISIBLE);
            bAwal = true;
        } else {
            lAwal.setVisibility(View.GONE);
            bAwal = false;
        }
        // Each line gets its text and is shown only when non-empty; otherwise it is set to GONE so
        // it takes no space.
        if (awal1get.length() > 0) {
            awal1.setVisibility(View.VISIBLE);
            awal1.setText(awal1get);
            bAwal1 = true;
        } else {
            awal1.setVisibility(View.GONE);
            bAwal1 = false;
        }
        if (awal2get.length() > 0) {
            awal2.setVisibility(View.VISIBLE);
            awal2.setText(awal2get);
            bAwal2 = true;
        } else {
            awal2.setVisibility(View.GONE);
            bAwal2 = false;
        }
        if (awal3get.length() > 0) {
            awal3.setVisibility(View.VISIBLE);
            awal3.setText(awal3get);
            bAwal3 = true;
        } else {
            awal3.setVisibility(View.GONE);
            bAwal3 = false;
        }
        if (awal4get.length() > 0) {
            awal4.setVisibility(View.VISIBLE);
            awal4.setText(awal4get);
            bAwal4 = true;
        } else {
            awal4.setVisibility(View.GONE);
            bAwal4 = false;
        }
        // The footer block follows the same rule over its three lines.
        if (akhir1get.length() > 0 | akhir2get.length() > 0 | akhir3get.length() > 0) {
            lAkhir.setVisibility(View.VISIBLE);
            bAkhir = true;
        } else {
            lAkhir.setVisibility(View.GONE);
            bAkhir = false;
        }
        if (akhir1get.length() > 0) {
            akhir1.setVisibility(View.VISIBLE);
            akhir1.setText(akhir1get);
            bAkhir1 = true;
        } else {
            akhir1.setVisibility(View.GONE);
            bAkhir1 = false;
        }
        if (akhir2get.length() > 0) {
            akhir2.setVisibility(View.VISIBLE);
            akhir2.setText(akhir2get);
            bAkhir2 = true;
        } else {
            akhir2.setVisibility(View.GONE);
            bAkhir2 = false;
        }
        if (akhir3get.length() > 0) {
            akhir3.setVisibility(View.VISIBLE);
            akhir3.setText(akhir3get);
            bAkhir3 = true;
        } else {
            akhir3.setVisibility(View.GONE);
            bAkhir3 = false;
        }

        // Alignment code from the template: 0 centers, 1 aligns to start and 2 aligns to end; any
        // other value leaves the current gravity untouched.
        switch (spAwalPosget){
            case 0:
                awal1.setGravity(Gravity.CENTER);
                awal2.setGravity(Gravity.CENTER);
                awal3.setGravity(Gravity.CENTER);
                awal4.setGravity(Gravity.CENTER);
                break;
            case 1:
                awal1.setGravity(GravityCompat.START);
                awal2.setGravity(GravityCompat.START);
                awal3.setGravity(GravityCompat.START);
                awal4.setGravity(GravityCompat.START);
                break;
            case 2:
                awal1.setGravity(GravityCompat.END);
                awal2.setGravity(GravityCompat.END);
                awal3.setGravity(GravityCompat.END);
                awal4.setGravity(GravityCompat.END);
                break;
        }

        // Same alignment mapping, applied to the footer lines.
        switch (spAkhirPosget){
            case 0:
                akhir1.setGravity(Gravity.CENTER);
                akhir2.setGravity(Gravity.CENTER);
                akhir3.setGravity(Gravity.CENTER);
                break;
            case 1:
                akhir1.setGravity(GravityCompat.START);
                akhir2.setGravity(GravityCompat.START);
                akhir3.setGravity(GravityCompat.START);
                break;
            case 2:
                akhir1.setGravity(GravityCompat.END);
                akhir2.setGravity(GravityCompat.END);
                akhir3.setGravity(GravityCompat.END);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed () {
        kembali();
    }

    /**
     * The logo choice applies only when strPro is set; otherwise the logo is hidden. Codes 0 to 4
     * pick a bundled drawable, 5 means no logo and 6 loads logoUrlGet. Any other code skips
     * showLogo, which leaves the logo hidden and without the gray filter.
     */
    private void setLogo() {
        // Set Logo image
        if (strPro) {
            switch (spLogoget) {
                case 0:
                    showLogo(R.drawable.logo1, "");
                    break;
                case 1:
                    showLogo(R.drawable.logo2, "");
                    break;
                case 2:
                    showLogo(R.drawable.logo3, "");
                    break;
                case 3:
                    showLogo(R.drawable.logo4, "");
                    break;
                case 4:
                    showLogo(R.drawable.logo5, "");
                    break;
                case 5:
                    showLogo(0, "");
                    break;
                case 6:
                    showLogo(0, logoUrlGet);
                    break;
            }
        } else {
            showLogo(0, "");
        }
    }

    private void showLogo(int idCustom, String url) {
        // A non-empty url takes precedence over idCustom. An id of 0 means no logo, so the view is
        // hidden and any Glide request on it is cleared.
        if (!url.isEmpty()) {
            ilogo.setVisibility(View.VISIBLE);
            GlideApp.with(this)
                    .load(url)
                    .fitCenter()
                    .into(ilogo);
        } else {
            if (idCustom != 0) {
                ilogo.setVisibility(View.VISIBLE);
                GlideApp.with(this)
                        .load(idCustom)
                        .fitCenter()
                        .into(ilogo);
            } else {
                ilogo.setVisibility(View.GONE);
                GlideApp.with(this).clear(ilogo);
            }
        }

        // Logo image setup
        // Jadikan gambar hitam putih
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns the image gray; the filter is set whether or not a logo is being
        // shown.
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        ilogo.setColorFilter(filter);
        // The dp size is converted to pixels and overrides the height only when logo_size2 is set;
        // otherwise the layout's height stays.
        if (logo_size2) ilogo.getLayoutParams().height = dpToPx(logo_size);
    }

    private void kembali () {
        // Returns the list received in onCreate, unmodified, with RESULT_OK and closes the screen;
        // both back press and swipe-back end here.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("Template", templateDataP);
        setResult(RESULT_OK, intent);
        finish();
    }
}
