/*
 * Shows a short toast through the application context, so no activity is needed.
 */
package com.ralvatia.sport.util

import android.widget.Toast
import com.ralvatia.sport.BaseApplication

object ToastUtil {
    fun show(msg: String) {
        Toast.makeText(BaseApplication.application, msg, Toast.LENGTH_SHORT).show()
    }
}
