/*
 * Prints the same fixed sample receipt as TestPrint, with the same two paths chosen by
 * ConnectFragment.currentMode. In mode 1, only the heading is written with its own enlarge
 * commands. Everything after it, from address to footer, is concatenated into one string with "\n"
 * breaks and sent in a single BT_Write. The header and body go out for any currentSize; only the
 * image depends on it. Mode 2 sends the same command sequence as TestPrint's mode 2.
 */
package com.torvitra.strukpertamini;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.torvitra.strukpertamini.controller.Command;
import com.torvitra.strukpertamini.controller.PrintPicture;
import com.torvitra.strukpertamini.controller.PrinterCommand;
import com.torvitra.strukpertamini.driver.HsBluetoothPrintDriver;
import com.torvitra.strukpertamini.fragment.ConnectFragment;

import static com.torvitra.strukpertamini.fragment.ConnectFragment.BLUETOOTH_PRINTER;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.currentMode;
import static com.torvitra.strukpertamini.fragment.ConnectFragment.currentSize;

public class TestPrint2 {
    /**
     * Set to true by the handler when a message with the matching flag reports state 0; it is
     * static and is not reset anywhere in this class.
     */
    private static boolean isFinish = false;
    private final static int handlerSign = 7173;
    private static String tabLong = "";
    private static String tabLong2 = "";

    /**
     * Bound explicitly to the main Looper, so handleMessage runs on the UI thread whichever thread
     * first loads this class.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data.getInt("flag") == handlerSign) {
                // Every state with the matching flag is logged after masking to its low byte; only
                // 0 marks the finish.
                int state = data.getInt("state") & 0xff;
                Log.d("state--------------", state+"");
                if (state == 0) {
                    isFinish = true;
                    Log.d("handleM--------------", "finish");
                }
            }
        }

    };

    /**
     * Sends the receipt through the mode selected in ConnectFragment; in mode 1 it returns without
     * output when there is no connection.
     */
    public static void printSpbu(Context ctx, Bitmap spbuBitmap) {
        if (currentMode == 1) {
            if (BLUETOOTH_PRINTER.IsNoConnection()) {
                return;
            }
            BLUETOOTH_PRINTER.Begin();
            BLUETOOTH_PRINTER.InitPrinter();
            BLUETOOTH_PRINTER.SetDefaultSetting();

            // The size branch only picks the image type. Both branches reset tabLong and tabLong2,
            // and sizes other than 1 or 2 skip the image but still print the text.
            if (currentSize == 1) {
                tabLong = "";
                tabLong2 = "";
                if (BLUETOOTH_PRINTER.printImage(spbuBitmap, HsBluetoothPrintDriver.TYPE_58)) {
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                }
            } else if (currentSize == 2) {
                tabLong = "";
                tabLong2 = "";
                if (BLUETOOTH_PRINTER.printImage(spbuBitmap, HsBluetoothPrintDriver.TYPE_80)) {
                    BLUETOOTH_PRINTER.LF();
                    BLUETOOTH_PRINTER.CR();
                }
            }

            //print text
            BLUETOOTH_PRINTER.StatusInquiryFinish();
            // Text after the heading accumulates here so the driver receives it as one write at
            // the end, with "\n" characters in place of the CR calls TestPrint uses.
            String content = "";
            // The heading is written on its own so the enlarged font applies to that line alone,
            // before content is sent.
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 1);
            BLUETOOTH_PRINTER.BT_Write("SPBU 11.222.33");
            BLUETOOTH_PRINTER.SetFontEnlarge((byte) 0);
            BLUETOOTH_PRINTER.CR();
            content += "JL RAYA JAKARTA";
            content += "\n";
            content += "TELP. 08123456789";
            content += "\n";
            content += "\n";
            content += "Minggu, 30 Maret 2020 25:70:80";
            content += "\n";
            // The rule line is appended without a following "\n", so the first label row comes
            // straight after it in the string.
            content += ctx.getResources().getString(R.string.print_line);
            content += String.format(tabLong, "No. Struk", ":");
            content += " 123";
            content += "\n";
            content += String.format(tabLong, "No. Pompa", ":");
            content += " 123";
            content += "\n";
            content += String.format(tabLong, "Jenis BBM", ":");
            content += " Keduax";
            content += "\n";
            content += String.format(tabLong, "Harga/Liter", ":");
            content += String.format(tabLong2, "", "10,000");
            content += "\n";
            content += String.format(tabLong, "Liter", ":");
            content += String.format(tabLong2, "", "");
            content += "\n";
            content += String.format(tabLong, "Total", ":");
            content += String.format(tabLong2, "", "");
            content += "\n";
            content += ctx.getResources().getString(R.string.print_line);
            content += "\n";
            content += "TERIMA KASIH DAN SELAMAT JALAN";
            content += "\n";
            content += "PREMIUM ADALAH BBM BERSUBSIDI";
            content += "\n";
            content += "HANYA UNTUK GOLONGAN TIDAK MAMPU";
            content += "\n";
            content += "\n";
            content += "\n";
            // One write sends body and footer together; this branch sends no alignment command,
            // unlike TestPrint's mode 1 footer.
            BLUETOOTH_PRINTER.BT_Write(content);
        } else if (currentMode == 2) {
            //Set printer init
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_PrtInit());
            //Set line spacing
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_LineSpace(0));
            //Set alignment
            Command.ESC_Align[2] = 0x00;
            // Sends the shared ESC_Align array with its third byte just set to 0x00; the same
            // array is changed again for the footer.
            ConnectFragment.SendDataByte(Command.ESC_Align);
            // The image is sent only for a non-null bitmap with size 1 (384) or size 2 (576).
            if (spbuBitmap != null) {
                if (currentSize == 1) {
                    ConnectFragment.SendDataByte(PrintPicture.POS_PrintBMP(spbuBitmap, 384, 0));
                    ConnectFragment.SendDataByte(new byte[]{});
                } else if (currentSize == 2) {
                    ConnectFragment.SendDataByte(PrintPicture.POS_PrintBMP(spbuBitmap, 576, 0));
                    ConnectFragment.SendDataByte(new byte[]{});
                }
            }
            // The heading uses font size (0, 1) with bold on, and both are reset before the
            // address line.
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 1));
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_Bold(1));
            ConnectFragment.SendDataString("SPBU 11.222.33");
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_FontSize(0, 0));
            ConnectFragment.SendDataByte(PrinterCommand.POS_Set_Bold(0));
            ConnectFragment.SendDataString("JL RAYA JAKARTA");
            ConnectFragment.SendDataString("TELP. 08123456789");
            ConnectFragment.SendDataString("Minggu, 30 Maret 2020 25:70:80");
            ConnectFragment.SendDataString(ctx.getResources().getString(R.string.print_line));
            ConnectFragment.SendDataString(String.format("", "No. Struk", ":", "123"));
            ConnectFragment.SendDataString(String.format("", "No. Pompa", ":", "123"));
            ConnectFragment.SendDataString(String.format("", "Jenis BBM", ":", "Keduax"));
            ConnectFragment.SendDataString(String.format("", "Harga/Liter", ":") + String.format("", "", "10,000"));
            ConnectFragment.SendDataString(String.format("", "Liter", ":") + String.format("", "", ""));
            ConnectFragment.SendDataString(String.format("", "Total", ":") + String.format("", "", ""));
            ConnectFragment.SendDataString(ctx.getResources().getString(R.string.print_line));

            // Leaves Command.ESC_Align holding 0x01 after this call, which other senders of the
            // array will see.
            Command.ESC_Align[2] = 0x01;
            ConnectFragment.SendDataByte(Command.ESC_Align);

            ConnectFragment.SendDataString("TERIMA KASIH DAN SELAMAT JALAN");
            ConnectFragment.SendDataString("PREMIUM ADALAH BBM BERSUBSIDI");
            ConnectFragment.SendDataString("HANYA UNTUK GOLONGAN TIDAK MAMPU");
            // A final "\n" string is sent after the footer lines.
            ConnectFragment.SendDataString("\n");
        }
    }
}
