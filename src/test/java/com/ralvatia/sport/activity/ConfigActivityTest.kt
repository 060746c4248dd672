/*
 * Drives the settings screen under Robolectric and reads the preferences file it writes. The
 * switches keep 1 or 2 in notify_msg_sport_* ints, the TV entry shows only for usable JSON in
 * jpushKey, and the back icon closes the screen on release, not on press.
 */
package com.ralvatia.sport.activity

import android.content.Context
import android.view.MotionEvent
import android.view.View
import com.ralvatia.sport.util.ConfigUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfigActivityTest {
    /**
     * The same file the activity uses; Robolectric gives each test fresh preferences, so every
     * case starts empty.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setting_msg_sport", Context.MODE_PRIVATE)

    @After
    fun restoreSettings() {
        // ConfigUtil is a process-wide object that outlives each test, so the jpushKey a case sets
        // would leak into the next.
        ConfigUtil.jpushKey = ""
    }

    private fun launch(): ConfigActivity = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()

    @Test
    fun switchesRestoreFromPreferences() {
        // A stored 2 turns the gg switch off; the notify switch, with nothing stored, comes up on
        // and writes 1 back.
        prefs.edit().putInt("notify_msg_sport_gg", 2).apply()
        val binding = launch().binding
        assertTrue(binding.swNotify.isChecked)
        assertEquals("ON", binding.tipsNotify.text.toString())
        assertEquals(1, prefs.getInt("notify_msg_sport_switch", 0))
        assertFalse(binding.swGg.isChecked)
        assertEquals("OFF", binding.tipsGg.text.toString())
        assertEquals(2, prefs.getInt("notify_msg_sport_gg", 0))
    }

    @Test
    fun togglingStoresOneOrTwo() {
        val binding = launch().binding
        // Each click flips the switch and stores its new state: on to off writes 2, off to on
        // writes 1.
        binding.swUpdate.performClick()
        assertEquals(2, prefs.getInt("notify_msg_sport_update", 0))
        assertEquals("OFF", binding.tipsUpdate.text.toString())
        binding.swUpdate.performClick()
        assertEquals(1, prefs.getInt("notify_msg_sport_update", 0))
        assertEquals("ON", binding.tipsUpdate.text.toString())
    }

    @Test
    fun tvEntryLoadsTvUrlInMainScreen() {
        // MainActivity starts first because the TV button loads tv_url in that running instance
        // and finishes the settings screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ConfigUtil.jpushKey = """{"tv_enable": true, "tv_url": "http://localhost:8080/tv"}"""
        val config = launch()
        assertEquals(View.VISIBLE, config.binding.rlvTv.visibility)
        config.binding.btnTv.performClick()
        assertTrue(config.isFinishing)
        assertEquals("http://localhost:8080/tv", shadowOf(main.binding.webContent).lastLoadedUrl)
    }

    @Test
    fun tvEntryHiddenUnlessJsonAsksForIt() {
        for (key in listOf("", """{"tv_enable": false, "tv_url": "http://localhost:8080/tv"}""",
                """{"tv_enable": true, "tv_url": ""}""", "not json")) {
            ConfigUtil.jpushKey = key
            assertEquals(key, View.GONE, launch().binding.rlvTv.visibility)
        }
    }

    @Test
    fun backIconClosesOnRelease() {
        val activity = launch()
        activity.binding.ivBack.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertFalse(activity.isFinishing)
        activity.binding.ivBack.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        assertTrue(activity.isFinishing)
    }
}
