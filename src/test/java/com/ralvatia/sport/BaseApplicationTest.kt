/*
 * Checks that the start id is 32 letters or digits once the test application has started, and that
 * a second onCreate replaces it.
 */
package com.ralvatia.sport

import com.ralvatia.sport.util.UploadUtil
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {
    @Test
    fun eachLaunchGetsANewStartId() {
        val first = UploadUtil.uploadInfo.startId
        assertTrue(first, first.matches(Regex("[A-Za-z0-9]{32}")))
        // Runs the application's onCreate again in the same process, as a new launch would.
        RuntimeEnvironment.getApplication().onCreate()
        assertNotEquals(first, UploadUtil.uploadInfo.startId)
    }
}
