package com.torvitra.strukpertamini.driver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap helpers for printing a logo.
 */
public class BitmapConvertUtil {

    // Scale proportionally to the paper's dot width (384 = 58 mm, 576 = 80 mm)
    public static Bitmap scaleToRequiredWidth(Bitmap bitmap, int reqWidth) {
        int reqHeight = Math.max(1, bitmap.getHeight() * reqWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
    }

    // Decode an image, sampled down by powers of two while it stays at least reqWidth x reqHeight;
    // null if the uri cannot be read or is no image
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }
}
