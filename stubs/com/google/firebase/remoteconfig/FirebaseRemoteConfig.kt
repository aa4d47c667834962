// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
// serves, and for its server, which can't be had: the values published for the app are this
// machine's JVM system properties named "remoteconfig.<key>" (none by default). It holds only the
// members that the app calls.
package com.google.firebase.remoteconfig

import android.app.ActivityThread

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfigSettings(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds = 43200L

        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}

class FirebaseRemoteConfig internal constructor() {
    private var defaults: Map<String, String> = emptyMap()
    private var active: Map<String, String> = emptyMap()
    private var fetched: Map<String, String>? = null

    // Every fetch reads the published values anew, so the fetch interval is not applied
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    // As in Firebase, each call replaces all the defaults
    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults = defaults.mapValues { it.value.toString() }
        return Tasks.forResult(null)
    }

    // Reads an XML resource of <entry><key>name</key><value>text</value></entry> elements
    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        val map = HashMap<String, Any>()
        val entry = HashMap<String, String>()
        var tag = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> entry[tag] = parser.text
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry") {
                        entry["key"]?.let { map[it] = entry["value"] ?: "" }
                        entry.clear()
                    }
                    tag = ""
                }
            }
        }
        parser.close()
        return setDefaultsAsync(map)
    }

    fun fetchAndActivate(): Task<Boolean?> {
        val properties = System.getProperties()
        fetched = properties.stringPropertyNames().filter { it.startsWith(PREFIX) }
            .associate { it.removePrefix(PREFIX) to properties.getProperty(it) }
        // The returned task is already complete, unlike Firebase, whose fetch finishes only after
        // a round trip to its server.
        return activate()
    }

    // True when fetched values were made active, false when there were none waiting
    fun activate(): Task<Boolean?> {
        val values = fetched ?: return Tasks.forResult(false)
        active = values
        fetched = null
        return Tasks.forResult(true)
    }

    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    fun getDouble(key: String): Double =
        listOf(active[key], defaults[key]).firstNotNullOfOrNull { it?.toDoubleOrNull() } ?: 0.0

    companion object {
        private const val PREFIX = "remoteconfig."

        internal val instance by lazy { FirebaseRemoteConfig() }
    }
}
