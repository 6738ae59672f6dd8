/*
 * Holds two flags, one for barcodes and one for QR codes.
 */
package auth

class BarcodeOptions(val isBarcodeEnabled: Boolean, val isQrCodeEnabled: Boolean)
