/*
 * Starts the template preview under Robolectric with a one-template list in the intent. It checks
 * which header and footer lines are shown, hidden and aligned, then presses back and expects the
 * same list back as an OK result with the activity finishing.
 */
package com.torvitra.strukpertamini.preview;

import static com.torvitra.strukpertamini.preview.Previews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.data.TemplateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PreviewTemplateTest {

    /**
     * The mask drops the vertical bits and keeps the relative START/END bits. A TextView set to
     * END|CENTER_VERTICAL therefore compares equal to Gravity.END.
     */
    private static int horizontal(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void showsTheTemplateAsSetAndHandsItBackOnBack() {
        ArrayList<TemplateData> template = new ArrayList<>();
        // The empty strings are the lines the preview must hide: awal2, awal4 and akhir1, as the
        // GONE checks below expect.
        template.add(new TemplateData(0, 2, "SPBU 11.222.33", "", "JL RAYA", "",
                1, "", "TERIMA KASIH", "", ""));
        Intent i = new Intent(Previews.app(), PreviewTemplate.class);
        // The result is read back under the same "Template" key.
        i.putParcelableArrayListExtra("Template", template);
        ActivityController<PreviewTemplate> controller = Robolectric.buildActivity(PreviewTemplate.class, i).setup();
        PreviewTemplate preview = controller.get();

        assertEquals("SPBU 11.222.33", text(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.awal2).getVisibility());
        assertEquals("JL RAYA", text(preview, R.id.awal3));
        assertEquals(View.GONE, preview.findViewById(R.id.awal4).getVisibility());
        assertEquals(Gravity.END, horizontal(preview, R.id.awal1));
        assertEquals(View.GONE, preview.findViewById(R.id.akhir1).getVisibility());
        assertEquals("TERIMA KASIH", text(preview, R.id.akhir2));
        assertEquals(Gravity.START, horizontal(preview, R.id.akhir2));
        assertEquals(View.GONE, preview.findViewById(R.id.logo_input).getVisibility()); // logos are Pro

        preview.onBackPressed();

        // The result code and intent set by the activity are read through its shadow, because
        // Activity has no public getter for them.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        ArrayList<TemplateData> back = shadowOf(preview).getResultIntent().getParcelableArrayListExtra("Template");
        assertEquals("JL RAYA", back.get(0).getAwal3());
        assertEquals("TERIMA KASIH", back.get(0).getAkhir2());
        // isFinishing turns true once finish() has run, so back press both sets the result and
        // closes the screen.
        assertTrue(preview.isFinishing());
    }
}
