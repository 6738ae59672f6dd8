/*
 * Wire names that the web page sends as the URI authority; each scheme handler compares the parsed
 * authority against one of these names.
 */
package app.bridge.action

enum class BridgeCommand(val wireName: String) {
    GET_APP_VERSION("getAppVersion"),
    UPDATE_USER_INFO("updateUserInfo"),
    SET_ENABLE_PUSH("setEnablePush"),
    IS_PUSH_ENABLED("isPushEnabled"),
    SHARE_TO("shareTo"),
    BOOT_TO_CHANNEL("bootToChannel"),
    SCAN_TO_BARCODE_QR("scanToBarcodeQr"),
    CLOSE_TO_SMARTSCAN_POPUP("closeToSmartScanPopup");
}
