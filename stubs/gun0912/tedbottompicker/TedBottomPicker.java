// Stand-in for gun0912.ted:tedbottompicker (no version is served): a bottom sheet that lists the device's images
// (MediaStore) by file name and hands the chosen one to the listener as a file Uri. It offers no camera tile.
package gun0912.tedbottompicker;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TedBottomPicker {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri);
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private int peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO;
        private String title;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /** Accepted for the caller's sake: this stand-in never shows a camera tile. */
        public Builder showCameraTile(boolean showCamera) {
            return this;
        }

        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = peekHeight;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public void show(OnImageSelectedListener listener) {
            List<File> images = new ArrayList<>();
            List<String> names = new ArrayList<>();
            try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                while (c != null && c.moveToNext()) {
                    File f = new File(c.getString(0));
                    images.add(f);
                    names.add(f.getName());
                }
            }
            BottomSheetDialog dialog = new BottomSheetDialog(activity);
            LinearLayout content = new LinearLayout(activity);
            content.setOrientation(LinearLayout.VERTICAL);
            if (title != null) {
                TextView titleView = new TextView(activity);
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
                titleView.setPadding(pad, pad, pad, pad);
                titleView.setText(title);
                content.addView(titleView);
            }
            ListView list = new ListView(activity);
            list.setNestedScrollingEnabled(true);
            // Each row shows only the file name as plain text, unlike TedBottomPicker, which shows
            // the images as thumbnails.
            list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> {
                dialog.dismiss();
                listener.onImageSelected(Uri.fromFile(images.get(position)));
            });
            content.addView(list);
            dialog.setContentView(content);
            dialog.getBehavior().setPeekHeight(peekHeight);
            dialog.show();
        }
    }
}
