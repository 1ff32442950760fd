package com.torvitra.strukpertamini.driver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvitra.strukpertamini.controller.PrintPicture;
import com.torvitra.strukpertamini.controller.PrinterCommand;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Bluetooth (SPP) ESC/POS printer driver, the "mode 1" printer. One instance for the app
 * ({@link #getInstance()}); the Connect tab connects it to a paired printer with {@link #connect(BluetoothDevice)}
 * and drops it with {@link #stop()}. Every other call turns into ESC/POS bytes on the RFCOMM socket;
 * nothing is sent while not connected, and a failed write drops the connection.
 */
public class HsBluetoothPrintDriver implements Contants {

    private static final String TAG = "HsBluetoothPrintDriver";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    private static HsBluetoothPrintDriver instance;

    private volatile BluetoothSocket socket;
    private volatile OutputStream out;
    private volatile int state = UNCONNECTED;
    private String charsetName = "GBK";

    public static synchronized HsBluetoothPrintDriver getInstance() {
        if (instance == null) {
            instance = new HsBluetoothPrintDriver();
        }
        return instance;
    }

    /** Opens an SPP socket to a paired printer. Blocks while connecting: call it off the main thread. */
    public synchronized boolean connect(BluetoothDevice device) {
        stop();
        BluetoothSocket s = null;
        try {
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            s.connect();
            out = s.getOutputStream();
            socket = s;
            state = CONNECTED_BY_BLUETOOTH;
            return true;
        } catch (IOException e) {
            Log.e(TAG, "connect", e);
            close(s);
            return false;
        }
    }

    /** Closes the connection; afterwards IsNoConnection() is true. */
    public void stop() {
        state = UNCONNECTED;
        out = null;
        close(socket);
        socket = null;
    }

    public boolean IsNoConnection() {
        return state != CONNECTED_BY_BLUETOOTH;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    // start of a print job: reset the printer to its power-on modes
    public void Begin() {
        InitPrinter();
    }

    // ESC @
    public void InitPrinter() {
        write(PrinterCommand.POS_Set_PrtInit());
    }

    // normal font, size and alignment (sent at the end of a receipt; keeps the buffer, unlike ESC @)
    public void SetDefaultSetting() {
        write(new byte[]{ESC, '!', 0, GS, '!', 0, ESC, 'a', 0});
    }

    public void BT_Write(String text) {
        write(encode(text));
    }

    // The previews end every line with CR() and use LF() only for extra feeds. A real ESC/POS printer
    // prints its buffer on LF (0x0A) and ignores CR (0x0D) unless auto line feed is on, in which case
    // "\r\n" would feed twice; so CR() sends LF alone, which ends the line once on every printer.
    public void CR() {
        write(new byte[]{0x0A});
    }

    public void LF() {
        write(PrinterCommand.POS_Set_LF());
    }

    // ESC a n: 0 left, 1 centre, 2 right
    public void SetAlignMode(byte mode) {
        write(new byte[]{ESC, 'a', mode});
    }

    // GS ! n
    public void SetFontEnlarge(byte size) {
        write(new byte[]{GS, '!', size});
    }

    // GS !: width and height multiplier - 1 (1, 0 = double width)
    public void SetFontEnlarge(int width, int height) {
        write(PrinterCommand.POS_Set_FontSize(width, height));
    }

    public void SetBold(byte bold) {
        write(PrinterCommand.POS_Set_Bold(bold));
    }

    public void SetUnderline(byte underline) {
        write(PrinterCommand.POS_Set_UnderLine(underline));
    }

    // ESC M n: 0 font A, 1 font B (small)
    public void SetCharacterFont(byte font) {
        write(new byte[]{ESC, 'M', font});
    }

    // ESC ! n
    public void SetCharacterPrintMode(byte mode) {
        write(new byte[]{ESC, '!', mode});
    }

    // GS L nL nH: left margin in dots
    public void SetLeftStartSpacing(int dots) {
        write(new byte[]{GS, 'L', (byte) dots, (byte) (dots >> 8)});
    }

    // GS W nL nH: printing area width in dots
    public void SetAreaWidth(int dots) {
        write(PrinterCommand.POS_Set_PrintWidth(dots));
    }

    // separator of `length` '-': the same byte in every charset, unlike a typed separator text
    public void LINE(int length) {
        BT_Write(lineText(length));
    }

    public static String lineText(int length) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < length; i++) {
            line.append('-');
        }
        return line.toString();
    }

    /** Prints the bitmap as a raster image, TYPE_58 (384 dots) or TYPE_80 (576 dots) wide. */
    public boolean printImage(Bitmap bitmap, int type) {
        if (bitmap == null || IsNoConnection()) {
            return false;
        }
        write(PrintPicture.POS_PrintBMP(bitmap, type == TYPE_80 ? 576 : 384, 0));
        return !IsNoConnection();
    }

    /**
     * Text with style tags: {s} {/s} small font, {b} {/b} bold, {w} {/w} double width, {u} underline,
     * {n} normal (font A, bold off), {reset} all attributes off. Other text, unknown {...} included,
     * is printed as it is. No line end is added.
     */
    public void printTaggedText(String text) {
        write(taggedText(text, charsetName));
    }

    /** The ESC/POS bytes of printTaggedText; the USB printer (ConnectFragment) sends the same. */
    public static byte[] taggedText(String text, String charsetName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int close = text.charAt(i) == '{' ? text.indexOf('}', i) : -1;
            byte[] command = close < 0 ? null : tagCommand(text.substring(i + 1, close));
            if (command == null) {
                plain.append(text.charAt(i++));
                continue;
            }
            append(bytes, encode(plain.toString(), charsetName));
            plain.setLength(0);
            append(bytes, command);
            i = close + 1;
        }
        append(bytes, encode(plain.toString(), charsetName));
        return bytes.toByteArray();
    }

    private static void append(ByteArrayOutputStream bytes, byte[] part) {
        bytes.write(part, 0, part.length);
    }

    private static byte[] tagCommand(String tag) {
        switch (tag) {
            case "s": return new byte[]{ESC, 'M', 1};
            case "/s": return new byte[]{ESC, 'M', 0};
            case "b": return new byte[]{ESC, 'E', 1};
            case "/b": return new byte[]{ESC, 'E', 0};
            case "w": return new byte[]{GS, '!', 0x10};
            case "/w": return new byte[]{GS, '!', 0};
            case "u": return new byte[]{ESC, '-', 1};
            case "n": return new byte[]{ESC, 'M', 0, ESC, 'E', 0};
            case "reset": return new byte[]{ESC, '!', 0, GS, '!', 0};
            default: return null;
        }
    }

    public void StatusInquiryFinish() {
        StatusInquiryFinish(0, null);
    }

    /**
     * Asks for the paper sensor status (GS r 1). The printer answers it only after printing everything
     * sent before, so the answer marks the end of printing. The status byte is posted to the handler as
     * a Message whose data holds "flag" (= handlerSign) and "state".
     */
    public void StatusInquiryFinish(final int handlerSign, final Handler handler) {
        final BluetoothSocket s = socket;
        write(new byte[]{GS, 'r', 1});
        if (s == null || IsNoConnection()) {
            return;
        }
        new Thread(() -> {
            try {
                InputStream in = s.getInputStream();
                int status = in.read();
                if (status < 0 || handler == null) {
                    return;
                }
                Bundle data = new Bundle();
                data.putInt("flag", handlerSign);
                data.putInt("state", status);
                Message msg = handler.obtainMessage();
                msg.setData(data);
                handler.sendMessage(msg);
            } catch (IOException e) {
                Log.e(TAG, "status", e);
            }
        }).start();
    }

    private byte[] encode(String text) {
        return encode(text, charsetName);
    }

    /** Text in the given charset; GBK when the charset is unknown. */
    public static byte[] encode(String text, String charsetName) {
        try {
            return text.getBytes(Charset.forName(charsetName));
        } catch (RuntimeException e) {
            return text.getBytes(Charset.forName("GBK"));
        }
    }

    private synchronized void write(byte[] data) {
        OutputStream o = out;
        if (o == null) {
            return;
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException e) {
            Log.e(TAG, "write", e);
            stop();
        }
    }

    private static void close(BluetoothSocket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Log.e(TAG, "close", e);
        }
    }
}
