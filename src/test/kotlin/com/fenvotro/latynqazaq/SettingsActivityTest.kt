/*
 * Robolectric tests for the settings screen, each reached as a user would, through MainActivity's
 * settings menu and the intent it starts. They check both preferences' titles, that the background
 * choice changes the night mode straight away, and that turning the update switch off stops the
 * update dialog on the next start. The remote config stub reads JVM system properties, so the
 * published version set here is cleared after each test.
 */
package com.fenvotro.latynqazaq

import android.preference.ListPreference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference

import androidx.appcompat.app.AppCompatDelegate

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @After
    fun unpublish() {
        // System properties live as long as the JVM, so without this a published version would
        // leak into later tests.
        System.clearProperty("remoteconfig.latest_app_version")
    }

    private fun openSettings(): PreferenceFragment {
        val main = startMain().get()
        shadowOf(main).clickMenuItem(R.id.action_settings)
        // The settings activity is built from the intent MainActivity actually started, so the
        // menu wiring is checked too.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Runs the posted fragment transaction, without which findFragmentById would return null.
        ShadowLooper.idleMainLooper()
        @Suppress("DEPRECATION")
        return settings.fragmentManager.findFragmentById(android.R.id.content) as PreferenceFragment
    }

    @Test
    fun settingsMenuOpensBothPreferences() {
        val fragment = openSettings()
        assertEquals(fragment.getString(R.string.background), fragment.findPreference("background").title)
        assertEquals(fragment.getString(R.string.update_switch), fragment.findPreference("update_switch").title)
    }

    @Test
    fun backgroundChoiceSwitchesNightModeAtOnce() {
        val background = openSettings().findPreference("background") as ListPreference
        // Each value is asserted at once, with no restart in between, so the change has to apply
        // as soon as the value is set.
        background.value = background.context.getString(R.string.dark)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        background.value = background.context.getString(R.string.light)
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        background.value = background.context.getString(R.string.system_default)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun updateSwitchOffSkipsUpdateCheckAtNextStart() {
        // A published version of "2" makes MainActivity show the update dialog at start, as
        // UpdateAndAdsTest checks.
        System.setProperty("remoteconfig.latest_app_version", "2")
        (openSettings().findPreference("update_switch") as SwitchPreference).isChecked = false
        // Clears dialogs from the first start so that only a dialog from the next start could be
        // found.
        ShadowDialog.reset()
        startMain()
        assertNull(ShadowDialog.getLatestDialog())
    }
}
