package com.torvitra.strukpertamini.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HsBluetoothPrintDriverTest {

    private final HsBluetoothPrintDriver printer = HsBluetoothPrintDriver.getInstance();
    private final ExecutorService reader = Executors.newSingleThreadExecutor();
    private InputStream sink;

    @Before
    public void connectToPairedPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55")));
        BluetoothDevice device = adapter.getBondedDevices().iterator().next();

        assertTrue(printer.IsNoConnection());
        assertTrue(printer.connect(device));
        assertFalse(printer.IsNoConnection());
        // the shadow hands out one socket per test: the one the driver writes to
        sink = shadowOf(device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
    }

    @After
    public void disconnect() {
        printer.stop();
        reader.shutdownNow();
        assertTrue(printer.IsNoConnection());
    }

    // reads n bytes off the socket while the driver writes (the pipe holds only 1 KB)
    private Future<byte[]> drain(int n) {
        return reader.submit(() -> {
            byte[] b = new byte[n];
            new DataInputStream(sink).readFully(b);
            return b;
        });
    }

    private static byte[] bytes(Object... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            // Text is compared as GBK bytes; the ASCII strings used here encode the same in it.
            out.write(p instanceof String ? ((String) p).getBytes("GBK") : (byte[]) p);
        }
        return out.toByteArray();
    }

    @Test
    public void receiptArrivesAsEscPosOnTheSocket() throws Exception {
        // The 8x4 logo is scaled to 384 dots, 48 times wider, so its 4 rows become 192. That gives
        // 384 / 8 = 48 bytes per row, all 0xFF for black, matching the 48,0 and 192,0 in the
        // raster header.
        byte[] black = new byte[48 * 192];
        java.util.Arrays.fill(black, (byte) 0xFF);
        byte[] expected = bytes(
                new byte[]{0x1B, '@'},                       // Begin
                new byte[]{0x1D, 'L', 8, 0},                 // left margin 8 dots
                new byte[]{0x1D, 'v', '0', 0, 48, 0, (byte) 192, 0}, black, // 8x4 black logo at 384 dots
                new byte[]{0x1B, 'a', 1},                    // centre
                new byte[]{0x1D, '!', 1}, "SPBU 11.222.33", new byte[]{0x1D, '!', 0}, new byte[]{0x0A},
                new byte[]{0x1D, '!', 0x10}, "Rp 10.000", new byte[]{0x0A},
                new byte[]{0x1B, '!', 0, 0x1D, '!', 0, 0x1B, 'a', 0}); // SetDefaultSetting
        // The reader must start before the driver writes. The logo alone is 9216 bytes and the
        // pipe holds only 1 KB, so writes would block with nobody reading.
        Future<byte[]> got = drain(expected.length);

        Bitmap logo = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLACK);
        printer.Begin();
        printer.SetLeftStartSpacing(8);
        assertTrue(printer.printImage(logo, HsBluetoothPrintDriver.TYPE_58));
        printer.SetAlignMode((byte) 1);
        printer.SetFontEnlarge((byte) 1);
        printer.BT_Write("SPBU 11.222.33");
        printer.SetFontEnlarge((byte) 0);
        printer.CR();
        printer.printTaggedText("{w}Rp 10.000");
        printer.CR();
        printer.SetDefaultSetting();

        // The timeout makes a short or stalled write fail the test instead of hanging it.
        assertArrayEquals(expected, got.get(5, TimeUnit.SECONDS));
        // Nothing may follow the expected bytes; any stray command would still be waiting here.
        assertEquals(0, sink.available());
    }

    @Test
    public void taggedTextGivesCommandsAndPrintsTheRestAsText() throws Exception {
        byte[] expected = bytes(
                new byte[]{0x1B, 'M', 1}, "a", new byte[]{0x1B, 'M', 0},
                new byte[]{0x1B, 'E', 1}, "b", new byte[]{0x1B, 'E', 0},
                new byte[]{0x1D, '!', 0x10}, "c", new byte[]{0x1D, '!', 0},
                new byte[]{0x1B, '-', 1}, "d",
                new byte[]{0x1B, 'M', 0, 0x1B, 'E', 0}, "e",
                new byte[]{0x1B, '!', 0, 0x1D, '!', 0}, "{x}f{");
        Future<byte[]> got = drain(expected.length);

        // Unknown tags like {x} and a trailing unclosed "{" are printed as plain text. {n} clears
        // only small font and bold, while {reset} clears both ! settings.
        printer.printTaggedText("{s}a{/s}{b}b{/b}{w}c{/w}{u}d{n}e{reset}{x}f{");

        assertArrayEquals(expected, got.get(5, TimeUnit.SECONDS));
        assertEquals(0, sink.available());
    }
}
