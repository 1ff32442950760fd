package com.torvitra.strukpertamini.controller;

/**
 * ESC/POS command templates sent on the USB path (mode 2).
 * Byte [2] is the parameter: the previews set it before sending the array.
 */
public class Command {

    /**
     * The arrays are static and shared, so a parameter set for one send stays in place for every
     * later user; callers set byte [2] each time.
     */
    private static final byte ESC = 0x1B;

    // ESC a n: alignment (0 left, 1 centre, 2 right)
    public static byte[] ESC_Align = new byte[]{ESC, 'a', 0x00};
    // ESC E n: emphasised (bold) on/off
    public static byte[] ESC_E = new byte[]{ESC, 'E', 0x00};
    // ESC M n: character font (0 = font A, 1 = font B / small)
    public static byte[] ESC_M = new byte[]{ESC, 'M', 0x00};
    // ESC G n: double-strike on/off
    public static byte[] ESC_G = new byte[]{ESC, 'G', 0x00};
    // ESC ! n: print mode (bit 0 font B, 3 bold, 4 double height, 5 double width, 7 underline)
    public static byte[] ESC_ExclamationMark = new byte[]{ESC, '!', 0x00};
}
