/*
 * Transliterates Kazakh text letter by letter between Cyrillic and Latin script, reading input
 * from an EditText and writing the result to a TextView. The text of the `from` label sets the
 * direction. `swap()` exchanges the two label texts after a slide animation and then translates
 * again. Input can come from typing, the IME send action, the floating button, the options menu or
 * a shared text/plain intent, and the copy, share, reverse and clear handlers act on the two text
 * fields. A preference listener drives the night mode, and when forGooglePlay is true onCreate
 * sets up analytics, remote-config-controlled banner ads and an update check; otherwise ads load
 * at once.
 */
package com.fenvotro.latynqazaq

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import java.util.HashMap
import java.util.Locale

@Suppress("WeakerAccess", "DEPRECATION")
class MainActivity : AppCompatActivity() {
    /**
     * Reset to null at the start of every translate() and shown at its end only if it is non-null
     * by then.
     */
    private var toast: Toast? = null
    /**
     * Rebuilt from empty on each translate() by appending one converted chunk per input character,
     * then copied into resultText.
     */
    private var secondText = ""

    /**
     * These lateinit views are bound in onCreate right after setContentView, so any method that
     * touches them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var edit:EditText
    private lateinit var resultText:TextView
    /**
     * translate() compares from's text to choose the direction, and swap() exchanges the texts of
     * from and to.
     */
    private lateinit var from:TextView
    private lateinit var to:TextView

    // If true, Firebase (analytics, remote config, update check) is used; otherwise ads are shown directly
    private val forGooglePlay = true

    /**
     * Set by loadFirebase, or created on first use by firebaseLogEvent if it is still null.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Logs nothing when forGooglePlay is false. If the instance is still missing, it is fetched
     * first, so events logged before loadFirebase has run are not lost.
     */
    fun firebaseLogEvent (event: String, bundle: Bundle?) {
        if (forGooglePlay && mFirebaseAnalytics != null)
            // if FirebaseAnalytics already is initialized
            mFirebaseAnalytics?.logEvent(event, bundle)
        else if (forGooglePlay) {
            // if FirebaseAnalytics is not initialized yet
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            mFirebaseAnalytics?.logEvent(event, bundle)
        }
    }

    /**
     * Returns -1 when the app's own package lookup fails. checkForUpdate compares the remote
     * latest version against this value.
     */
    private fun getCurrentVersionCode() : Int {
        return try {
            packageManager.getPackageInfo(packageName, 0).versionCode
        } catch(e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Below Android Q the fallback is the marker string "getString", so a missing preference is
     * detected and stored as light. On Q and later, a missing preference reads as the
     * system-default string and falls to MODE_NIGHT_FOLLOW_SYSTEM, as does any value equal to
     * neither the light nor the dark string.
     */
    private fun setBackground(prefs: SharedPreferences) {
        // Set light/dark/default background from sharedPreferences
        val defaultValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            getString(R.string.system_default)
        else
            "getString"
        var prefBackground = prefs.getString("background", defaultValue)
        // The marker is only returned when the key is absent, so this write happens once; later
        // reads return the stored light string and skip this block.
        if (prefBackground == "getString") {
            val editor = prefs.edit()
            editor.putString("background", getString(R.string.light))
            editor.apply()
            prefBackground = prefs.getString("background", getString(R.string.light))
        }

        if (prefBackground == getString(R.string.light))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        else if(prefBackground == getString(R.string.dark))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /**
     * Kept in a field so the same listener object stays referenced while it is registered in
     * onCreate and onResume.
     */
    private lateinit var sharedPrefListener: SharedPreferences.OnSharedPreferenceChangeListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check default sharedPreferences
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Only changes to the "background" key touch the theme; every other key is ignored.
        sharedPrefListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "background")
                setBackground(sharedPreferences)
        }
        prefs.registerOnSharedPreferenceChangeListener(sharedPrefListener)
        // Runs before setContentView, so the night mode is chosen before the layout is inflated.
        setBackground(prefs)

        setContentView(R.layout.activity_main)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            // The non-null assertion throws if the activity's theme provides no support action
            // bar; zero elevation removes the bar's shadow.
            supportActionBar!!.elevation = 0f

        edit = findViewById<EditText>(R.id.editText)
        // Sets max Lines - Showed all text
        edit.maxLines = Integer.MAX_VALUE
        // With horizontal scrolling off, long input wraps onto new lines and all of it stays
        // visible.
        edit.setHorizontallyScrolling(false)
        resultText = findViewById<TextView>(R.id.resultText)
        from = findViewById<TextView>(R.id.from)
        to = findViewById<TextView>(R.id.to)

        edit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
                // Only the Send action is handled. It translates, then shows the clear button,
                // hides the keyboard and moves focus away. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    translate()
                    callEditorAction()
                    return true
                }
                return false
            }
        })

        edit.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Places the cursor after the last character whenever the field gains focus.
                edit.setSelection(edit.text.length)
            }
        }

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                translate()
            }
        })

        fab.show()

        // Get intent, action and MIME type
        val action = intent.action
        val type = intent.type
        // Only ACTION_SEND with exactly the type "text/plain" is handled. This runs after the
        // views are bound, so handleSendText can fill edit.
        if (Intent.ACTION_SEND == action && type != null) {
            if ("text/plain" == type) {
                handleSendText(intent) // Handle text being sent
            }
        }

        if (forGooglePlay) {
            loadFirebase()

            // Defaults to true when unset; the Ignore button in checkForUpdate stores false, which
            // stops the check on later launches.
            val update = prefs.getBoolean("update_switch", true)
            if (update)
                checkUpdate(prefs)
        } else
            displayAds()
    }

    fun onCopyClick(view: View) {
        copy()
    }

    fun onShareClick(view: View) {
        shareText(resultText.text.toString())
    }

    fun onClearClick(view: View) {
        // Clearing also hides the clear button and resets edit to full width with WRAP_CONTENT
        // height, undoing the weighted width set by callEditorAction.
        edit.setText("")
        edit.setSelection(0)
        val clearButton = findViewById<View>(R.id.clearEdit)
        clearButton.visibility = View.INVISIBLE
        edit.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    fun onReverseClick(view: View) {
        reverseTranslate()
    }

    fun onSwapClick(view: View) = swap()

    override fun onResume() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Registering the same listener object again on resume keeps theme changes made in
        // SettingsActivity applied when the user returns.
        prefs.registerOnSharedPreferenceChangeListener(sharedPrefListener)

        super.onResume()
    }

    // Copy translation to clipboard
    private fun copy() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip always holds the result text as it is at the moment of the click, under a fixed
        // label.
        val clipData = ClipData.newPlainText("Fenvotro Latyn Qazaq", resultText.text.toString())
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(this, R.string.translation_copied, Toast.LENGTH_SHORT).show()

        if (forGooglePlay) {
            val bundle = Bundle()
            bundle.putString("copy", "copy")
            firebaseLogEvent("copy", bundle)
        }
    }

    // Swap translation direction between Qazaqsha and Latynsha
    private fun swap() {
        // Each call adds 180 degrees to the icon's current rotation, so repeated swaps keep
        // turning it the same way.
        val swap = findViewById<ImageButton>(R.id.swap)
        val rotation = swap.rotation + 180f
        val animator = swap.animate().rotation(rotation)
        animator.interpolator = AccelerateDecelerateInterpolator()

        // Both labels slide toward each other by half their own width over 200 ms. For example, a
        // 300 px wide from label moves 150 px right while a 200 px wide to label moves 100 px
        // left.
        val animationSwapTo: Animation = TranslateAnimation(
            0.0f,
            -(to.width / 2).toFloat(),
            0.0f,
            0.0f
        )
        animationSwapTo.duration = 200
        // fillAfter holds each label at its shifted position until the return animation started in
        // onAnimationEnd replaces it.
        animationSwapTo.fillAfter = true
        val animationSwapFrom: Animation = TranslateAnimation(
            0.0f,
            (from.width / 2).toFloat(),
            0.0f,
            0.0f
        )
        animationSwapFrom.duration = 200
        animationSwapFrom.fillAfter = true
        // Only from's animation has a listener. Both animations last 200 ms and start together, so
        // its end also marks the end of the to animation.
        animationSwapFrom.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Empty
            }

            // The texts are exchanged while both labels are still displaced. The new animations
            // then start from those same offsets and slide back to zero, so the labels appear to
            // trade places.
            override fun onAnimationEnd(animation: Animation) {
                val tempFrom = from.text.toString()
                from.text = to.text.toString()
                to.text = tempFrom

                val animationTo: Animation = TranslateAnimation(
                    -(to.width / 2).toFloat(),
                    0.0f,
                    0.0f,
                    0.0f
                )
                animationTo.duration = 200
                animationTo.fillAfter = true
                val animationFrom: Animation = TranslateAnimation(
                    (from.width / 2).toFloat(),
                    0.0f,
                    0.0f,
                    0.0f
                )
                animationFrom.duration = 200
                animationFrom.fillAfter = true
                from.startAnimation(animationFrom)
                to.startAnimation(animationTo)

                // Translation runs only after the texts are exchanged, so from already shows the
                // new direction.
                translate()
                callEditorAction()
            }

            override fun onAnimationRepeat(animation: Animation) {
                // Empty
            }
        })
        from.startAnimation(animationSwapFrom)
        to.startAnimation(animationSwapTo)
    }

    private fun handleSendText(intent: Intent) {
        // If the intent carries no EXTRA_TEXT the field is left unchanged, yet the share event is
        // still logged.
        val sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
        if (sharedText != null) {
            edit.setText(sharedText)
            translate()
        }
        if (forGooglePlay) {
            val bundle = Bundle()
            bundle.putString("handleSendText", "handleSendText")
            firebaseLogEvent("handleSendText", bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Returns true for every item, including ids that match neither branch.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
            R.id.action_translate -> translate()
        }
        return true
    }

    private fun shareText(text: String) {
        if (forGooglePlay) {
            val bundle = Bundle()
            bundle.putString("share", "share")
            firebaseLogEvent("share", bundle)
        }

        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sendIntent, "Share"))
    }

    /**
     * Any from text other than the literal "Қазақша" selects Latin-to-Cyrillic. For each character
     * the case is recorded, the lowercase form is mapped, and the result is uppercased again. For
     * example, "Қала" gives 'қ' upper → "q" → "Q", then "a", "l", "a", for a result of "Qala".
     */
    private fun translate() {
        if (forGooglePlay) {
            val bundle = Bundle()
            bundle.putString("translate_from", from.text.toString())
            bundle.putString("translate_to", to.text.toString())
            firebaseLogEvent("translate", bundle)
        }

        toast = null
        val input = edit.text.toString()
        secondText = ""

        if (from.text.toString() == "Қазақша") {
            // Convert to Latyn - Convert Qazaqsha to Latynsha
            for (letter in input) {
                val isUpperCase = letter.isUpperCase()
                secondText += convertToLatyn(letter.lowercaseChar(), isUpperCase)
            }
        } else {
            // Convert to Qazaqsha
            for (letter in input) {
                val isUpperCase = letter.isUpperCase()
                secondText += convertToCyrillic(letter.lowercaseChar(), isUpperCase)
            }
        }

        if (toast != null)
            toast!!.show()

        resultText.text = secondText
    }

    // Maps one lowercase Cyrillic character to Latyn; the result is uppercased if requested
    private fun convertToLatyn(letter: Char, isUpperCase: Boolean): String {
        // Some letters merge (е and э both give "e", и and й both give "ı", ш and щ both give
        // "sh"), ъ and ь are dropped, and ц, ч, ю and я expand to two characters, so the output
        // length can differ from the input.
        val converted = when (letter) {
            'ә' -> "á"
            'ө' -> "ó"
            'қ' -> "q"
            'ң' -> "ń"
            'ғ' -> "\u01f5"
            'ү' -> "ú"
            'ұ' -> "u"
            '\u0456' -> "i"
            'һ' -> "h"
            'а' -> "a"
            'б' -> "b"
            'в' -> "v"
            'г' -> "g"
            'д' -> "d"
            'е', 'э' -> "e"
            'ё' -> "ё"
            'ж' -> "j"
            'з' -> "z"
            'и', 'й' -> "ı"
            'к' -> "k"
            'л' -> "l"
            'м' -> "m"
            'н' -> "n"
            'о' -> "o"
            'п' -> "p"
            'р' -> "r"
            'с' -> "s"
            'т' -> "t"
            'у' -> "ý"
            'ф' -> "f"
            'х' -> "h"
            'ц' -> "ts"
            'ч' -> "ch"
            'ш', 'щ' -> "sh"
            'ъ', 'ь' -> ""
            'ы' -> "y"
            'ю' -> "ıý"
            'я' -> "ıa"
            else -> letter.toString()
        }
        // Uppercasing applies to the whole chunk, so 'Ш' becomes "SH" and 'Я' becomes "IA". The
        // device's default locale is used for the case mapping.
        return if (isUpperCase) converted.uppercase(Locale.getDefault()) else converted
    }

    // Maps one lowercase Latyn character to Cyrillic; the result is uppercased if requested
    private fun convertToCyrillic(letter: Char, isUpperCase: Boolean): String {
        // Only single characters are matched, so digraphs produced by convertToLatyn such as "sh",
        // "ch" and "ts" come back letter by letter, for example "sh" gives "сх" and "ch" gives "cх";
        // characters not listed pass through unchanged.
        val converted = when (letter) {
            'á' -> "ә"
            'ý' -> "у"
            'ó' -> "ө"
            '\u01f5' -> "ғ"
            'q' -> "қ"
            'ń' -> "ң"
            'u' -> "ұ"
            'ú' -> "ү"
            'i' -> "\u0456"
            'ı' -> "и"
            'h' -> "х"
            'a' -> "а"
            'b' -> "б"
            'v' -> "в"
            'g' -> "г"
            'd' -> "д"
            'e' -> "е"
            'ё' -> "ё"
            'j' -> "ж"
            'z' -> "з"
            'k' -> "к"
            'l' -> "л"
            'm' -> "м"
            'n' -> "н"
            'o' -> "о"
            'p' -> "п"
            'r' -> "р"
            's' -> "с"
            't' -> "т"
            'f' -> "ф"
            'y' -> "ы"
            else -> letter.toString()
        }
        // Same case rule as convertToLatyn: 'Q' is lowered to 'q', maps to "қ", and comes back as
        // "Қ".
        return if (isUpperCase) converted.uppercase(Locale.getDefault()) else converted
    }

    /**
     * A second press within 2000 ms of the stored time runs the default back behaviour. For
     * example, presses at t and t+1500 finish the activity, while a second press at t+2500 only
     * shows the toast again and restarts the window.
     */
    override fun onBackPressed() {
        // Prevent back_pressed closing the app on accident
        if (back_pressed + 2000 > System.currentTimeMillis())
            // Default back_pressed
            super.onBackPressed()
        else {
            Toast.makeText(baseContext, R.string.back_pressed, Toast.LENGTH_SHORT).show()
            // The timestamp lives in the companion object, so it persists across activity
            // instances within the same process.
            back_pressed = System.currentTimeMillis()
        }
    }

    /**
     * Both strings are stored so that a recreated activity shows the same input and result without
     * translating again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Save the entered and translated text
        outState.putString("edit", edit.text.toString())
        outState.putString("resultText", resultText.text.toString())

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Restore UI state from the savedInstanceState.
        edit.setText(savedInstanceState.getString("edit"))
        resultText.text = savedInstanceState.getString("resultText")

        super.onRestoreInstanceState(savedInstanceState)
    }

    /**
     * The result becomes the new input and swap() flips the direction. The conversion back runs
     * only when swap's animation ends, about 200 ms later.
     */
    private fun reverseTranslate() {
        edit.setText(resultText.text)
        swap()

        if (forGooglePlay) {
            val bundle = Bundle()
            bundle.putString("reverseTranslate", "reverseTranslate")
            firebaseLogEvent("reverseTranslate", bundle)
        }
    }

    companion object {
        private var back_pressed: Long = 0
    }

    private fun checkUpdate(sharedPref: SharedPreferences) {
        val remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // 604800 seconds is seven days.
            minimumFetchIntervalInSeconds = 604800 // 60 * 60 * 24 * 7
        }
        remoteConfig.setConfigSettingsAsync(configSettings)

        val map = HashMap<String, Any>()
        // The default is the installed version code, so if no remote value is available the
        // comparison in checkForUpdate is not greater and no dialog appears.
        map["latest_app_version"] = getCurrentVersionCode()
        remoteConfig.setDefaultsAsync(map)

        // Passing the activity to addOnCompleteListener scopes the callback to the activity's
        // lifecycle. A failed fetch shows nothing.
        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean?> ->
                if (task.isSuccessful) {
                    remoteConfig.activate()
                    checkForUpdate(remoteConfig, sharedPref)
                }
            }
    }

    private fun checkForUpdate(remoteConfig: FirebaseRemoteConfig, sharedPref: SharedPreferences) {
        // The value is read as a double and truncated, so a remote value of 42 gives 42.0 and then
        // 42.
        val latestAppVersion = remoteConfig.getDouble("latest_app_version").toInt()

        if (latestAppVersion > getCurrentVersionCode()) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update) { _, _ ->
                    try {
                        // The store app's market scheme is tried first. If no activity handles it,
                        // ActivityNotFoundException leads to opening the web store page instead.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.fenvotro.latynqazaq")
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.fenvotro.latynqazaq")
                            )
                        )
                    }

                    val bundle = Bundle()
                    bundle.putInt("old_version", getCurrentVersionCode())
                    bundle.putInt("new_version", latestAppVersion)
                    firebaseLogEvent("update_yes", bundle)
                }
                .setNegativeButton(R.string.later) { _, _ -> }
                .setNeutralButton(R.string.ignore) { _, _ ->
                    // Turn off further update checks
                    val editor = sharedPref.edit()
                    // With false stored, onCreate skips checkUpdate on every later launch until
                    // the preference is set back to true.
                    editor.putBoolean("update_switch", false)
                    editor.apply()

                    val bundle = Bundle()
                    bundle.putInt("old_version", getCurrentVersionCode())
                    bundle.putInt("new_version", latestAppVersion)
                    bundle.putBoolean("update_switch", false)
                    firebaseLogEvent("update_ignore", bundle)
                }

            val dialog = builder.create()
            dialog.show()
        }
    }

    private fun loadFirebase() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        val remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            // 86400 seconds is one day.
            minimumFetchIntervalInSeconds = 86400 // 60 * 60 * 24
        }
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        remoteConfig.fetchAndActivate()
            .addOnCompleteListener(this) { task: Task<Boolean?> ->
                if (task.isSuccessful) {
                    remoteConfig.activate()
                    // String.toBoolean is true only for "true" in any letter case, so any other
                    // value, including an empty one, leaves ads off.
                    val adsEnabled = remoteConfig.getString("admob_banner_ads_enabled").toBoolean()
                    if (adsEnabled)
                        displayAds()

                    // The display_ads event is logged only after a successful fetch, with
                    // whichever ad decision was made.
                    val bundle = Bundle()
                    bundle.putBoolean("display_ads", adsEnabled)
                    firebaseLogEvent("display_ads", bundle)
                }
            }
    }

    private fun displayAds() {
        // Initialisation starts with an empty completion callback, and the banner loads a plain
        // request without waiting for it.
        MobileAds.initialize(this) { }
        val mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    /**
     * Shows the clear button, closes the keyboard and gives edit zero width with weight 1, so it
     * shares its row with the clear button instead of filling it.
     */
    internal fun callEditorAction() {
        val clearButton = findViewById<ImageButton>(R.id.clearEdit)
        if (clearButton.visibility == View.INVISIBLE)
            clearButton.visibility = View.VISIBLE
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(edit.windowToken, 0)
        edit.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)
        // It will focus on resultText
        resultText.isFocusableInTouchMode = true
        resultText.requestFocus()
    }
}
