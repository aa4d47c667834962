/*
 * Hosts a preference screen built from R.xml.preferences: the activity's onCreate places
 * SettingsFragment in the content area, and the fragment's onCreate fills it from that resource.
 */
package com.fenvotro.latynqazaq

import android.os.Bundle
import android.preference.PreferenceFragment

import androidx.appcompat.app.AppCompatActivity

// Writes the default SharedPreferences that MainActivity reads: "background" and "update_switch"
@Suppress("DEPRECATION")
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On a first start only; after recreation the framework restores the fragment it already
        // holds, and replacing it here would swap in a fresh copy.
        if (savedInstanceState == null)
            fragmentManager.beginTransaction()
                .replace(android.R.id.content, SettingsFragment())
                .commit()
    }

    class SettingsFragment : PreferenceFragment() {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            addPreferencesFromResource(R.xml.preferences)
        }
    }
}
