/*
 * Keeps one speech engine for the whole app: getInstance creates the controller once, and init
 * starts the engine once.
 */
package com.gartazo.driver.base.gaode.gpsnav.util

import android.content.Context
import android.speech.tts.TextToSpeech

import java.util.Locale

/** The app's one voice for spoken prompts, over the system text-to-speech engine. */
class TTSController private constructor(private val context: Context) {

    companion object {
        private var instance: TTSController? = null

        @JvmStatic
        fun getInstance(context: Context?): TTSController {
            // The first caller's context is kept and later ones are ignored; a null context on
            // that first call throws.
            return instance ?: TTSController(context!!).also { instance = it }
        }
    }

    private var tts: TextToSpeech? = null

    /** Starts the text-to-speech engine; it speaks Chinese once ready. */
    fun init() {
        if (tts != null) return
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // The Chinese locale is set only when the engine reports SUCCESS.
                tts?.language = Locale.CHINA
            }
        }
    }
}
