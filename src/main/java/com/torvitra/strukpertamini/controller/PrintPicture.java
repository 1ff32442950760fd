package com.torvitra.strukpertamini.controller;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torvitra.strukpertamini.driver.BitmapConvertUtil;

/**
 * Turns a bitmap into an ESC/POS raster image command.
 */
public class PrintPicture {

    /**
     * GS v 0 m xL xH yL yH d1...dk: the bitmap scaled to {@code width} dots (384 = 58 mm, 576 = 80 mm),
     * one bit per dot, 1 = black. A dot is black when its luminance is below the middle grey;
     * transparent dots stay white. {@code mode} is m (0 = normal size).
     */
    public static byte[] POS_PrintBMP(Bitmap bmp, int width, int mode) {
        Bitmap bitmap = BitmapConvertUtil.scaleToRequiredWidth(bmp, width);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowBytes = (w + 7) / 8;
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        byte[] data = new byte[8 + rowBytes * h];
        data[0] = 0x1D;
        data[1] = 'v';
        data[2] = '0';
        data[3] = (byte) mode;
        data[4] = (byte) rowBytes;
        data[5] = (byte) (rowBytes >> 8);
        data[6] = (byte) h;
        data[7] = (byte) (h >> 8);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = pixels[y * w + x];
                int lum = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && lum < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
