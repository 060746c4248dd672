/*
 * Holds one UploadInfo shared by the whole process.
 */
package com.ralvatia.sport.util

object UploadUtil {
    val uploadInfo = UploadInfo()
}

class UploadInfo {
    // new for each launch of the app process (set in BaseApplication.onCreate)
    var startId = ""
}
