/*
 * Resolves the launcher activity from the manifest's launch intent rather than naming it, runs it
 * through create to resume, then reads the main screen through BaseApplication.mainActivity and
 * reports each part's visibility.
 */
package com.ralvatia.sport

import android.app.Activity
import android.view.View
import com.ralvatia.sport.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app's start under Robolectric, its host here: launches the MAIN/LAUNCHER activity as a phone's
 * launcher does and prints what the screen holds. Run it with
 * `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // getLaunchIntentForPackage gives null if no activity declares MAIN/LAUNCHER, and the !!
        // then throws.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        Robolectric.buildActivity(activityClass, intent).setup()
        // BaseApplication.mainActivity must be non-null once setup() returns, or the !! throws.
        val binding = BaseApplication.mainActivity!!.binding
        fun shown(view: View) = if (view.visibility == View.VISIBLE) "shown" else "hidden"
        // lastLoadedUrl stays null when nothing was loaded, as when the forced update dialog holds
        // back the page.
        println("web view loaded: " + shadowOf(binding.webContent).lastLoadedUrl)
        println("tab bar: " + shown(binding.inBottom.root))
        println("loading overlay: " + shown(binding.rlvLoading))
        println("error panel: " + shown(binding.llNetError))
    }
}
