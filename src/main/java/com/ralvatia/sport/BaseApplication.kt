package com.ralvatia.sport

import android.app.Application
import com.ralvatia.sport.activity.MainActivity
import com.ralvatia.sport.util.RandomUtil
import com.ralvatia.sport.util.UploadUtil

class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        application = this
        // Gives each launch of the app process a new 32-character startId before any screen opens.
        UploadUtil.uploadInfo.startId = RandomUtil.getPassWordOne(32)
    }

    companion object {
        var application: Application? = null
        var mainActivity: MainActivity? = null
    }
}
