package com.torvitra.strukpertamini.controller;

/**
 * Builders of ESC/POS commands with a parameter; each call returns a new array.
 */
public class PrinterCommand {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    // ESC @: initialise the printer (clears the buffer and all modes)
    public static byte[] POS_Set_PrtInit() {
        return new byte[]{ESC, '@'};
    }

    // ESC 3 n: line spacing of n dots
    public static byte[] POS_Set_LineSpace(int nHeight) {
        return new byte[]{ESC, '3', (byte) nHeight};
    }

    // GS ! n: character size, width and height multiplier - 1 (0 = normal, 1 = double)
    public static byte[] POS_Set_FontSize(int nWidth, int nHeight) {
        return new byte[]{GS, '!', (byte) ((nWidth << 4) | nHeight)};
    }

    // ESC E n: bold on (1) / off (0)
    public static byte[] POS_Set_Bold(int bold) {
        return new byte[]{ESC, 'E', (byte) bold};
    }

    // ESC - n: underline off (0), 1 dot (1), 2 dots (2)
    public static byte[] POS_Set_UnderLine(int underline) {
        return new byte[]{ESC, '-', (byte) underline};
    }

    // LF: print the buffer and feed one line
    public static byte[] POS_Set_LF() {
        return new byte[]{0x0A};
    }

    // GS W nL nH: width of the printing area in dots
    public static byte[] POS_Set_PrintWidth(int width) {
        return new byte[]{GS, 'W', (byte) width, (byte) (width >> 8)};
    }
}
