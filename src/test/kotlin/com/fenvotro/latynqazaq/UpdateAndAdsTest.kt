/*
 * Robolectric tests for the update dialog and the banner ad, both driven by remote config values
 * that the stub reads from JVM system properties named "remoteconfig.<key>". dialogAtStart
 * publishes a version, or none, starts MainActivity and returns the last dialog shown; press
 * clicks a button and returns the activity intent that follows. The tests cover where the update
 * button leads, the later and ignore buttons, the version comparison and the ad switch. Properties
 * are cleared after each test so that none carries over.
 */
package com.fenvotro.latynqazaq

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.preference.PreferenceManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.gms.ads.AdView

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class UpdateAndAdsTest {
    @After
    fun unpublish() {
        System.clearProperty("remoteconfig.latest_app_version")
        System.clearProperty("remoteconfig.admob_banner_ads_enabled")
    }

    private fun dialogAtStart(published: String?): AlertDialog? {
        // Null clears the property, which stands for nothing published.
        if (published != null) System.setProperty("remoteconfig.latest_app_version", published)
        else System.clearProperty("remoteconfig.latest_app_version")
        // Forgets dialogs from earlier starts, so a null return means this start showed none.
        ShadowDialog.reset()
        startMain()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    private fun AlertDialog.press(button: Int): Intent? {
        getButton(button).performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(isShowing)
        // Reads intents started through the application; null when the button started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    @Test
    fun newerVersionOpensUpdateDialogAndUpdateOpensMarket() {
        val dialog = dialogAtStart("2")!!
        assertEquals(dialog.context.getString(R.string.update_title), dialog.findViewById<TextView>(R.id.alertTitle)!!.text)
        assertEquals(Uri.parse("market://details?id=com.fenvotro.latynqazaq"), dialog.press(DialogInterface.BUTTON_POSITIVE)!!.data)
    }

    @Test
    fun updateOpensWebPageWithoutStoreApp() {
        val app = RuntimeEnvironment.getApplication()
        val web = Uri.parse("https://play.google.com/store/apps/details?id=com.fenvotro.latynqazaq")
        // With checks on, starting an intent that no activity resolves fails; only the web URI
        // gets a resolver, so the market intent cannot start and the web page must open instead.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, web),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
        )
        assertEquals(web, dialogAtStart("2")!!.press(DialogInterface.BUTTON_POSITIVE)!!.data)
    }

    @Test
    fun laterClosesAndIgnoreTurnsUpdateCheckOff() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertNull(dialogAtStart("2")!!.press(DialogInterface.BUTTON_NEGATIVE))
        // The default of true in the read means "later" left the switch untouched or on.
        assertTrue(prefs.getBoolean("update_switch", true))
        assertNull(dialogAtStart("2")!!.press(DialogInterface.BUTTON_NEUTRAL))
        assertFalse(prefs.getBoolean("update_switch", true))
    }

    @Test
    fun noDialogUnlessPublishedVersionIsNewer() {
        // A published "1" is not newer and shows nothing, and neither does having nothing
        // published.
        assertNull(dialogAtStart("1"))
        assertNull(dialogAtStart(null))
    }

    @Test
    fun bannerAdLoadsOnlyWhenEnabled() {
        // With the flag unset, no ad request is made.
        assertFalse(startMain().get().findViewById<AdView>(R.id.adView).isLoading)
        System.setProperty("remoteconfig.admob_banner_ads_enabled", "true")
        assertTrue(startMain().get().findViewById<AdView>(R.id.adView).isLoading)
    }
}
