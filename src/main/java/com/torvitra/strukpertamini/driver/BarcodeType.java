/*
 * Lists the ten barcode symbologies that callers can choose from.
 */
package com.torvitra.strukpertamini.driver;

/**
 *
 * Type of barcode symbology.
 *
 */
public enum BarcodeType {
    UPC_A,
    UPC_E,
    EAN13,
    EAN8,
    CODE39,
    ITF,
    CODABAR,
    CODE93,
    CODE128,
    QR_CODE;
}
