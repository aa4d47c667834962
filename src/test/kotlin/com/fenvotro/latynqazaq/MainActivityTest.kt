/*
 * Robolectric tests that drive MainActivity through its views, menu, soft keyboard, clipboard,
 * toasts and incoming intents, then read the shown text back. The top-level helpers startMain,
 * text and click are also used by the other test classes in this package. Most tests call
 * translate, which types into editText, presses the fab and returns resultText. Tests that swap or
 * reverse the direction run the main looper before checking, and the two table tests show letter
 * by letter how each direction maps its alphabet.
 */
package com.fenvotro.latynqazaq

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

import java.util.concurrent.TimeUnit

/**
 * setup() takes the activity through its start-up lifecycle to a resumed, visible state, so views
 * and menus are ready; a non-null intent stands for one sent by another app.
 */
fun startMain(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

// Clicks the one view that shows the given string, as a finger would
fun Activity.click(label: Int) {
    val views = ArrayList<View>()
    window.decorView.findViewsWithText(views, getString(label), View.FIND_VIEWS_WITH_TEXT)
    // single() throws if no view or more than one view shows the label, which fails the test
    // instead of clicking an arbitrary match.
    views.single().performClick()
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, started on
     * first use.
     */
    private val activity by lazy { startMain().get() }

    private fun translate(input: String): String {
        activity.findViewById<EditText>(R.id.editText).setText(input)
        activity.findViewById<View>(R.id.fab).performClick()
        return activity.text(R.id.resultText)
    }

    // Lets the swap animation run to its end
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    private fun share(type: String, text: String?) = startMain(
        Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_TEXT, text)
    ).get()

    @Test
    fun fabTranslatesCyrillicToLatynKeepingCase() {
        // Case follows each source letter: "Қ" gives "Q" and the capital "Я" gives "IA".
        assertEquals("Qazaqstan IA", translate("Қазақстан Я"))
    }

    @Test
    fun sendActionAndMenuTranslate() {
        val edit = activity.findViewById<EditText>(R.id.editText)
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(edit, 0)
        edit.setText("Сәлем")
        // The keyboard's send action translates, shows the clear button and hides the soft
        // keyboard shown just before.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals("Sálem", activity.text(R.id.resultText))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.clearEdit).visibility)
        assertFalse(shadowOf(imm).isSoftInputVisible)

        edit.setText("Қош")
        shadowOf(activity).clickMenuItem(R.id.action_translate)
        assertEquals("Qosh", activity.text(R.id.resultText))
    }

    @Test
    fun swapTranslatesTheOtherWay() {
        activity.findViewById<EditText>(R.id.editText).setText("Sálem")
        // The swap runs an animation; the labels and the result are checked only after idle() lets
        // it finish.
        activity.findViewById<View>(R.id.swap).performClick()
        idle()
        assertEquals("Latynsha", activity.text(R.id.from))
        assertEquals("Қазақша", activity.text(R.id.to))
        assertEquals("Сәлем", activity.text(R.id.resultText))
    }

    @Test
    fun reverseTranslatesTheResultBack() {
        translate("Сәлем")
        // Reverse moves the result into the input, flips the direction and translates again, so
        // "Сәлем" round-trips to itself.
        activity.click(R.string.reverse)
        idle()
        assertEquals("Sálem", activity.text(R.id.editText))
        assertEquals("Latynsha", activity.text(R.id.from))
        assertEquals("Сәлем", activity.text(R.id.resultText))
    }

    @Test
    fun copyPutsResultOnClipboard() {
        translate("Ана")
        activity.click(R.string.copy)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("Ana", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(activity.getString(R.string.translation_copied), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun shareStartsChooserWithResult() {
        translate("Ана")
        activity.click(R.string.share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Ana", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun clearEmptiesInputAndHidesItself() {
        activity.findViewById<EditText>(R.id.editText).setText("Ана")
        activity.findViewById<EditText>(R.id.editText).onEditorAction(EditorInfo.IME_ACTION_SEND)
        activity.findViewById<View>(R.id.clearEdit).performClick()
        assertEquals("", activity.text(R.id.editText))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.clearEdit).visibility)
    }

    @Test
    fun sharedPlainTextOpensTranslated() {
        val shared = share("text/plain", "Қазақ")
        assertEquals("Қазақ", shared.text(R.id.editText))
        assertEquals("Qazaq", shared.text(R.id.resultText))
        // A share of another MIME type, or one with no text extra, leaves the input empty.
        assertEquals("", share("image/png", "Қазақ").text(R.id.editText))
        assertEquals("", share("text/plain", null).text(R.id.editText))
    }

    @Test
    fun backClosesOnlyWhenPressedTwice() {
        activity.onBackPressed()
        assertEquals(activity.getString(R.string.back_pressed), ShadowToast.getTextOfLatestToast())
        // More than two seconds pass, so the next press counts as a first press again and only
        // shows the toast.
        Thread.sleep(2100) // the app times the presses by the wall clock
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // Within the window after the previous press, this press finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun inputAndResultSurviveRecreation() {
        val controller = startMain()
        controller.get().findViewById<EditText>(R.id.editText).setText("Ана")
        controller.get().findViewById<View>(R.id.fab).performClick()
        // recreate() destroys and rebuilds the activity, so the input and the result must come
        // back from saved state.
        val recreated = controller.recreate().get()
        assertEquals("Ана", recreated.text(R.id.editText))
        assertEquals("Ana", recreated.text(R.id.resultText))
    }

    @Test
    fun cyrillicTableDropsAndDoublesLetters() {
        // Traced from the table: "ъ" and "ь" vanish, "ц" gives "ts", "ю" gives "ıý", "и" and "й"
        // both give "ı", and "ё" passes through unchanged.
        assertEquals(
            "áóqń\u01f5úuhabvgdeejzııklmnoprstýfhtschshshyıýıaiё",
            translate("әөқңғүұһабвгдеэжзийклмнопрстуфхцчшщъьыюя\u0456ё")
        )
        // A capital that maps to two letters is fully capitalised ("Ш" to "SH", "Ю" to "IÝ"),
        // while digits and punctuation are kept.
        assertEquals("SHymkent, IÝli 2", translate("Шымкент, Юлі 2"))
    }

    @Test
    fun latynTableKeepsDigraphsAsTwoLetters() {
        // One swap sets the direction to Latyn to Cyrillic for both translations below.
        activity.findViewById<View>(R.id.swap).performClick()
        idle()
        assertEquals(
            "әуөғқңұүихабвгдеёжзклмнопрстфы\u0456",
            translate("áýó\u01f5qńuúıhabvgdeёjzklmnoprstfyi")
        )
        // "Sh" gives "Сх" rather than "Ш", because each Latin letter maps alone; "C" and "w",
        // absent from the table, are kept as typed.
        assertEquals("Сх, Cw 7!", translate("Sh, Cw 7!"))
    }
}
