/*
 * Lets the user pick the receipt printer and keeps the choice in static state that the rest of the
 * app reads. Bluetooth devices come from the paired list and connect on a background thread
 * through the shared driver. A USB device needs a runtime permission, granted through a one-shot
 * broadcast receiver, before openUsb claims a bulk OUT endpoint. currentMode records which path
 * last connected successfully, and showStatus and testPrint also check that the connection is
 * still alive. The Send and print methods turn text into ESC/POS bytes for the USB path.
 */
package com.torvitra.strukpertamini.fragment;

import android.Manifest;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.torvitra.strukpertamini.BaseFragment;
import com.torvitra.strukpertamini.R;
import com.torvitra.strukpertamini.TestPrint;
import com.torvitra.strukpertamini.driver.HsBluetoothPrintDriver;
import com.torvitra.strukpertamini.driver.UsbManagerNotInitedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tab "Connect": picks the printer every receipt is sent to. Mode 1 is a paired Bluetooth printer
 * (BLUETOOTH_PRINTER), mode 2 a USB printer written with raw ESC/POS through the static Send* methods.
 * currentSize is the paper: 1 = 58 mm, 2 = 80 mm.
 */
public class ConnectFragment extends BaseFragment {

    private static final String TAG = "ConnectFragment";
    private static final String ACTION_USB_PERMISSION = "com.torvitra.strukpertamini.USB_PERMISSION";
    private static final int REQUEST_BLUETOOTH = 11;
    private static final byte LINE_END = 0x0A; // as HsBluetoothPrintDriver.CR()

    /**
     * The single driver instance, shared with every screen that prints in mode 1.
     */
    public static HsBluetoothPrintDriver BLUETOOTH_PRINTER = HsBluetoothPrintDriver.getInstance();
    /**
     * currentMode stays 0 until a connection succeeds; 0 means no printer in showStatus and
     * testPrint. currentSize 0 is turned into 1 (58 mm) when the view is created.
     */
    public static int currentMode, currentSize;

    /**
     * Static USB printer state, guarded by the class lock: openUsb, closeUsb and usbWrite all
     * synchronize on ConnectFragment.class. usbConnection being non-null is the only sign that a
     * USB printer is open.
     */
    private static UsbDeviceConnection usbConnection;
    private static UsbInterface usbInterface;
    private static UsbEndpoint usbEndpoint;
    private static String usbName;
    /**
     * Charset for the USB path only; setCharsetName here does not change the Bluetooth driver's
     * charset.
     */
    private static String charsetName = "GBK";

    /**
     * Carries the result of the blocking Bluetooth connect back to the main thread, where views
     * may be touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Same order as the rows of the matching list view, because each list is filled in the same
     * loop as the row names; a click position indexes it directly.
     */
    private final List<BluetoothDevice> bluetoothDevices = new ArrayList<>();
    private final List<UsbDevice> usbDevices = new ArrayList<>();
    private TextView tvStatus;
    private ListView lvBluetooth, lvUsb;

    public ConnectFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect, container, false);
        tvStatus = view.findViewById(R.id.connect_status);
        lvBluetooth = view.findViewById(R.id.list_bluetooth);
        lvUsb = view.findViewById(R.id.list_usb);
        RadioGroup rgKertas = view.findViewById(R.id.rg_kertas);

        if (currentSize == 0) {
            currentSize = 1;
        }
        rgKertas.check(currentSize == 2 ? R.id.kertas_80 : R.id.kertas_58);
        // Only paper width is stored here; the change takes effect on the next print.
        rgKertas.setOnCheckedChangeListener((group, checkedId) -> currentSize = checkedId == R.id.kertas_80 ? 2 : 1);

        lvBluetooth.setOnItemClickListener((parent, v, position, id) -> connectBluetooth(bluetoothDevices.get(position)));
        lvUsb.setOnItemClickListener((parent, v, position, id) -> connectUsb(usbDevices.get(position)));
        view.findViewById(R.id.btn_refresh).setOnClickListener(v -> refresh());
        // Both printers are closed, but currentMode is kept; showStatus then reports no printer
        // because the live checks fail.
        view.findViewById(R.id.btn_disconnect).setOnClickListener(v -> {
            BLUETOOTH_PRINTER.stop();
            closeUsb();
            showStatus();
        });
        view.findViewById(R.id.btn_test_print).setOnClickListener(v -> testPrint());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume picks up devices paired or plugged in while the screen was
        // away.
        refresh();
    }

    private void refresh() {
        // From Android 12 on, reading paired devices needs BLUETOOTH_CONNECT. Without it the
        // request is made and listing waits for onRequestPermissionsResult. The USB list does not
        // depend on it and is built either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
        } else {
            listBluetooth();
        }
        listUsb();
        showStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only one permission is requested. A denial
        // leaves the Bluetooth list as it was.
        if (requestCode == REQUEST_BLUETOOTH && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            listBluetooth();
        }
    }

    private void listBluetooth() {
        bluetoothDevices.clear();
        List<String> names = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // Only paired devices are listed; no discovery is started, so a printer must be paired
            // in system settings first.
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                bluetoothDevices.add(device);
                names.add(device.getName() + "\n" + device.getAddress());
            }
        }
        lvBluetooth.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    private void listUsb() {
        usbDevices.clear();
        List<String> names = new ArrayList<>();
        UsbManager manager = (UsbManager) requireContext().getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                usbDevices.add(device);
                names.add(device.getProductName() + "\n" + device.getDeviceName());
            }
        }
        lvUsb.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
    }

    // connect() blocks: it runs on its own thread and the result comes back on the main thread
    private void connectBluetooth(BluetoothDevice device) {
        tvStatus.setText(R.string.connect_connecting);
        // connect() first calls stop(), so the previous Bluetooth connection is dropped even when
        // the new attempt fails.
        new Thread(() -> {
            boolean connected = BLUETOOTH_PRINTER.connect(device);
            mainHandler.post(() -> {
                // A failed attempt leaves currentMode unchanged, so a USB printer chosen earlier
                // stays the active mode.
                if (connected) {
                    currentMode = 1;
                }
                // The fragment may have been detached while the thread was connecting; without
                // this guard, requireContext and getString would throw.
                if (isAdded()) {
                    showToasty(requireContext(), getString(connected ? R.string.connect_success : R.string.connect_failed),
                            connected ? 2 : 1);
                    showStatus();
                }
            });
        }).start();
    }

    private void connectUsb(UsbDevice device) {
        // The application context lets the receiver registration outlive this fragment while the
        // permission dialog is open.
        Context context = requireContext().getApplicationContext();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager.hasPermission(device)) {
            reportUsb(openUsb(context, device));
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Unregisters on the first broadcast, so each request uses its receiver once.
                context.unregisterReceiver(this);
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                // The && short-circuits, so the device is not opened when permission is denied.
                reportUsb(granted && openUsb(context, device));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // From Android 13 on, a runtime receiver must declare whether it is exported; this one
        // only receives the app's own broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // The intent is explicit to this package and mutable, so the system can add the permission
        // result and device extras to it.
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
    }

    private void reportUsb(boolean opened) {
        if (isAdded()) {
            showToasty(requireContext(), getString(opened ? R.string.connect_success : R.string.connect_failed),
                    opened ? 2 : 1);
            showStatus();
        }
    }

    private void showStatus() {
        // The status needs both the mode and a live connection. A Bluetooth link that the driver
        // dropped after a failed write shows as no printer.
        if (currentMode == 1 && !BLUETOOTH_PRINTER.IsNoConnection()) {
            tvStatus.setText(R.string.connect_status_bluetooth);
        } else if (currentMode == 2 && usbConnection != null) {
            tvStatus.setText(getString(R.string.connect_status_usb, usbName));
        } else {
            tvStatus.setText(R.string.no_printer_connected);
        }
    }

    private void testPrint() {
        // Mode 0 never counts as connected, since the USB check also requires mode 2.
        boolean connected = currentMode == 1 ? !BLUETOOTH_PRINTER.IsNoConnection()
                : currentMode == 2 && usbConnection != null;
        if (!connected) {
            showToasty(requireContext(), getString(R.string.no_printer_connected), 4);
            return;
        }
        TestPrint.printSpbu(requireContext(), BitmapFactory.decodeResource(getResources(), R.drawable.logo1));
    }

    /**
     * Opens a USB printer (permission already given) and claims its interface with a bulk OUT endpoint;
     * on success it becomes the mode 2 printer.
     */
    public static boolean openUsb(Context context, UsbDevice device) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Interfaces and endpoints are scanned in order, and the first bulk OUT endpoint found is
        // used.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            for (int e = 0; e < intf.getEndpointCount(); e++) {
                UsbEndpoint endpoint = intf.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK
                        || endpoint.getDirection() != UsbConstants.USB_DIR_OUT) {
                    continue;
                }
                // A null connection ends the search with false; later interfaces are not tried.
                UsbDeviceConnection connection = manager.openDevice(device);
                if (connection == null) {
                    return false;
                }
                // force true detaches any kernel driver from the interface so the app can write to
                // it.
                if (!connection.claimInterface(intf, true)) {
                    connection.close();
                    return false;
                }
                // The old USB printer is closed only after the new one is claimed, so a failed
                // open keeps the previous printer.
                closeUsb();
                // Same lock as closeUsb and usbWrite, so a concurrent write never sees a
                // half-swapped connection and endpoint.
                synchronized (ConnectFragment.class) {
                    usbConnection = connection;
                    usbInterface = intf;
                    usbEndpoint = endpoint;
                    usbName = device.getProductName() != null ? device.getProductName() : device.getDeviceName();
                }
                // Only the mode switches; an open Bluetooth connection stays open but is no longer
                // used.
                currentMode = 2;
                return true;
            }
        }
        Log.e(TAG, "no bulk OUT endpoint on " + device.getDeviceName());
        return false;
    }

    /** Releases the USB printer; writes in mode 2 go nowhere afterwards. */
    public static synchronized void closeUsb() {
        // usbInterface and usbEndpoint are left as they are; the null connection alone marks the
        // printer as closed.
        if (usbConnection != null) {
            usbConnection.releaseInterface(usbInterface);
            usbConnection.close();
            usbConnection = null;
        }
    }

    public static void setCharsetName(String name) {
        charsetName = name;
    }

    /**
     * A null array is ignored. With no USB printer open, the exception from usbWrite is only
     * logged, so callers never see it.
     */
    public static void SendDataByte(byte[] data) {
        if (data == null) {
            return;
        }
        try {
            usbWrite(data);
        } catch (UsbManagerNotInitedException e) {
            Log.e(TAG, "SendDataByte", e);
        }
    }

    /** Sends one line: the text and the line end ("" ends a line written with SendDataByte). */
    public static void SendDataString(String data) {
        // The copy adds one byte for the line end. For example, "AB" is sent as 0x41 0x42 0x0A,
        // and "" as a single 0x0A.
        byte[] text = HsBluetoothPrintDriver.encode(data, charsetName);
        byte[] line = Arrays.copyOf(text, text.length + 1);
        line[text.length] = LINE_END;
        SendDataByte(line);
    }

    /**
     * The same bytes as BLUETOOTH_PRINTER.printTaggedText(text); like SendDataString, a line of text is ended
     * (the previews send header line 1 this way), bare tags such as "{s}{b}" are not.
     */
    public static void printTaggedText(String text) {
        SendDataByte(HsBluetoothPrintDriver.taggedText(text, charsetName));
        // The pattern matches strings made only of tags, the empty string included. "{s}{b}" gets
        // no line end, while "{b}TOTAL" gets one.
        if (!text.matches("(\\{[^}]*\\})*")) {
            SendDataString("");
        }
    }

    /** BLUETOOTH_PRINTER.LINE(length) and the line end. */
    public static void printLine(int length) {
        SendDataString(HsBluetoothPrintDriver.lineText(length));
    }

    /**
     * Synchronized so that chunks of two concurrent sends never interleave on the endpoint.
     */
    private static synchronized void usbWrite(byte[] data) {
        if (usbConnection == null) {
            throw new UsbManagerNotInitedException("no USB printer open");
        }
        // Data goes out in chunks of at most 16384 bytes, each with a 5000 ms timeout. For
        // example, 40000 bytes go as 16384, 16384 and 7232 when each transfer is complete. A
        // partial transfer advances offset by what was sent. A result of 0 or less stops the loop;
        // the rest is dropped and the connection is kept.
        int offset = 0;
        while (offset < data.length) {
            int sent = usbConnection.bulkTransfer(usbEndpoint, data, offset,
                    Math.min(16384, data.length - offset), 5000);
            if (sent <= 0) {
                Log.e(TAG, "bulkTransfer failed at " + offset + " of " + data.length);
                return;
            }
            offset += sent;
        }
    }
}
