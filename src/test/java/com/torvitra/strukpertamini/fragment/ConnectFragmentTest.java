package com.torvitra.strukpertamini.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torvitra.strukpertamini.About;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrinters;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {

    private FragmentActivity activity;

    @Before
    public void resetPrinters() {
        TestPrinters.reset();
    }

    @After
    public void disconnect() {
        TestPrinters.reset();
    }

    // the Connect tab as the app shows it, in any activity
    private void openConnectTab() {
        activity = Robolectric.buildActivity(About.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ConnectFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int listId) {
        ListView list = activity.findViewById(listId);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
    }

    private void testPrint() {
        activity.findViewById(R.id.btn_test_print).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.connect_status)).getText().toString();
    }

    @Test
    public void pairedBluetoothPrinterConnectsAndPrintsTheTestReceiptAt58mm() throws Exception {
        BluetoothDevice device = TestPrinters.pairPrinter();
        openConnectTab();
        assertEquals(activity.getString(R.string.no_printer_connected), status());
        assertEquals(1, ConnectFragment.currentSize); // 58 mm until another paper is chosen
        TestPrinters.Received received = TestPrinters.bluetoothReceived(device);

        pick(R.id.list_bluetooth);
        // connect() runs off the main thread and reports back on it
        for (int i = 0; i < 500 && ConnectFragment.currentMode != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ConnectFragment.currentMode);
        assertFalse(ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection());
        assertEquals(activity.getString(R.string.connect_status_bluetooth), status());

        testPrint();

        String text = received.text();
        assertTrue(text.startsWith("\u001b@")); // ESC @ first
        assertTrue(text.contains("SPBU 11.222.33"));
        assertTrue(text.contains(activity.getString(R.string.print_line)));
        assertFalse(text.contains(activity.getString(R.string.print_line_big)));

        activity.findViewById(R.id.btn_disconnect).performClick();
        assertTrue(ConnectFragment.BLUETOOTH_PRINTER.IsNoConnection());
        assertEquals(activity.getString(R.string.no_printer_connected), status());
    }

    @Test
    public void attachedUsbPrinterConnectsAndPrintsTheTestReceiptAt80mm() {
        TestPrinters.attachUsbPrinter();
        openConnectTab();
        activity.findViewById(R.id.kertas_80).performClick();
        assertEquals(2, ConnectFragment.currentSize);

        pick(R.id.list_usb);
        assertEquals(2, ConnectFragment.currentMode);
        assertEquals(activity.getString(R.string.connect_status_usb, "Printer USB"), status());
        TestPrinters.Received received = TestPrinters.usbReceived();

        testPrint();

        String text = received.text();
        assertTrue(text.startsWith("\u001b@"));
        assertTrue(text.contains("SPBU 11.222.33\n"));
        assertTrue(text.contains("\u001dv0\u0000H\u0000")); // the logo as a raster image 576 dots (72 bytes) wide
    }

    @Test
    public void testPrintWithoutPrinterInTheCurrentModeSaysSoAndWritesNothing() {
        TestPrinters.Received received = TestPrinters.bluetoothReceived(TestPrinters.pairPrinter());
        openConnectTab();

        // no mode chosen yet, Bluetooth chosen but not connected, USB chosen but not open
        for (int mode = 0; mode <= 2; mode++) {
            ConnectFragment.currentMode = mode;
            testPrint();
            assertEquals(mode + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.no_printer_connected), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, received.bytes().length);
    }

    @Test
    public void usbWritesGiveDriverBytesAndLineEndsAndSurviveNoDevice() {
        // no USB printer open: the previews' unguarded calls must not throw
        ConnectFragment.SendDataByte(new byte[]{1});
        ConnectFragment.SendDataString("x");
        ConnectFragment.printTaggedText("{b}x");
        ConnectFragment.printLine(3);

        TestPrinters.Received received = TestPrinters.usb();
        ConnectFragment.printTaggedText("{s}{b}A{x}{/b}");
        ConnectFragment.printTaggedText("{reset}");
        ConnectFragment.SendDataByte(null);
        ConnectFragment.SendDataString("");
        ConnectFragment.printLine(4);
        ConnectFragment.setCharsetName("UTF-8");
        ConnectFragment.SendDataString("\u00e9");

        assertArrayEquals(new byte[]{
                0x1B, 'M', 1, 0x1B, 'E', 1, 'A', '{', 'x', '}', 0x1B, 'E', 0, // tags as the driver's,
                0x0A,                                                           // the line of text ended
                0x1B, '!', 0, 0x1D, '!', 0,                                     // bare tags: no line end
                0x0A,                                                           // "" ends a line too
                '-', '-', '-', '-', 0x0A,
                (byte) 0xC3, (byte) 0xA9, 0x0A}, received.bytes());
    }
}
