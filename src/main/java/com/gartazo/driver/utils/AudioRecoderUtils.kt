/*
 * One process-wide instance, made by the first getInstance, owns at most one MediaPlayer.
 * startplayMusic releases the current player before creating the next one. A player that finishes
 * on its own is released by its completion listener.
 */
package com.gartazo.driver.utils

import android.content.Context
import android.media.MediaPlayer
import com.gartazo.driver.base.MyApplication

/**
 * Plays the app's short voice prompts from res/raw, one at a time: a new prompt stops the one playing.
 */
class AudioRecoderUtils private constructor(private val context: Context) {
    private var player: MediaPlayer? = null

    fun startplayMusic(resId: Int) {
        stop()
        // MediaPlayer.create answers null when the resource can't be played.
        val mp = MediaPlayer.create(context, resId) ?: return
        player = mp
        mp.setOnCompletionListener {
            it.release()
            // A newer prompt may already have replaced this player, so the field is cleared only
            // if it still points here; the newer player stays tracked.
            if (player === it) player = null
        }
        mp.start()
    }

    private fun stop() {
        player?.let {
            if (it.isPlaying) it.stop()
            it.release()
        }
        player = null
    }

    companion object {
        private var instance: AudioRecoderUtils? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context?): AudioRecoderUtils {
            // The application context keeps the singleton from holding an activity. Only the first
            // call's context counts; later calls get the existing instance.
            return instance ?: AudioRecoderUtils(
                context?.applicationContext ?: MyApplication.getInstance()!!
            ).also { instance = it }
        }
    }
}
