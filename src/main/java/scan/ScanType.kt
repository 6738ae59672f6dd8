/*
 * Lists the two scan kinds, each paired with its code string.
 */
package scan

enum class ScanType(val code: String) {
    QR_CODE("QR"),
    BARCODE("BARCODE"),
}
