/*
 * Keeps settings as mutable fields of one object that lives as long as the process, so a value set
 * anywhere stays until set again, which is why the tests put them back after each case.
 */
package com.ralvatia.sport.util

/**
 * The app's settings, read by both screens.
 */
object ConfigUtil {
    // JSON such as {"tv_enable": true, "tv_url": "…"} that turns on the TV entry in the settings
    var jpushKey = ""
    /**
     * With updateForceEnabled the main screen shows updateMessage instead of loading a page, and
     * the dialog's button opens updateVersionUrl.
     */
    var updateForceEnabled = false
    var updateMessage = ""
    var updateVersionUrl = ""
    var loadingEnabled = true
    var loadingText = ""
    var bottomTabEnable = true
    // "rgba(r, g, b, a)" with alpha in 0..1
    var tinColor = "rgba(0, 122, 255, 1)"
    var tinColorDark = "rgba(255, 255, 255, 1)"
    var selectTextEnable = true
    // scripts run in the page when text selection is off, separated by ";"
    var selectTextJs = ""
    // typeR: load urlR as it is, with no uuid parameters
    var typeR = false
    var urlR = "http://localhost:8080/"
    // the home page, on this machine
    var urlB = "http://localhost:8080/"
    var processBarEnable = true
    var verticalScrollEnable = true
}
