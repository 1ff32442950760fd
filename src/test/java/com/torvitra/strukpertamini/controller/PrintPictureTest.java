package com.torvitra.strukpertamini.controller;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrintPictureTest {

    @Test
    public void blackAndWhiteBitmapBecomesRasterImage() {
        // 384 x 2 dots (58 mm): row 0 black in dots 0-7 and a dark grey dot 9, light grey dot 10,
        // transparent dot 11; row 1 black only in the last dot
        Bitmap bmp = Bitmap.createBitmap(384, 2, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) {
            bmp.setPixel(x, 0, Color.BLACK);
        }
        bmp.setPixel(9, 0, Color.DKGRAY);
        bmp.setPixel(10, 0, Color.LTGRAY);
        bmp.setPixel(11, 0, Color.TRANSPARENT);
        bmp.setPixel(383, 1, Color.BLACK);

        byte[] expected = new byte[8 + 48 * 2];
        byte[] header = {0x1D, 'v', '0', 0, 48, 0, 2, 0};
        System.arraycopy(header, 0, expected, 0, 8);
        expected[8] = (byte) 0xFF;
        expected[9] = 0x40;
        expected[8 + 48 + 47] = 0x01;
        assertArrayEquals(expected, PrintPicture.POS_PrintBMP(bmp, 384, 0));
    }
}
