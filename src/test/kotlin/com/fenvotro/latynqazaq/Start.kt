package com.fenvotro.latynqazaq

import android.content.Intent
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

// The README's start command: runs the real MainActivity in Robolectric, with the text given as
// -Dtext=... shared to it from another app, and prints what the screen then shows. Its name keeps
// it out of the test run.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        // Without -Dtext the extra is null, and the activity opens with empty input, as it does
        // for any share that carries no text.
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"))
        val activity = startMain(share).get()
        println("${activity.text(R.id.from)} -> ${activity.text(R.id.to)}")
        println("Input:  ${activity.text(R.id.editText)}")
        println("Result: ${activity.text(R.id.resultText)}")
        // The latest dialog may already be closed, so it is printed only while it is still
        // showing.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        if (dialog != null && dialog.isShowing)
            println("Dialog: ${dialog.findViewById<TextView>(R.id.alertTitle)!!.text}")
    }
}
