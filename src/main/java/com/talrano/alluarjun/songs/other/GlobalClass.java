package com.talrano.alluarjun.songs.other;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Values shared between screens: the playing song's start and end times and its progress,
 * which PlayerScreen clears when it stops a song.
 */
public class GlobalClass
{
    /**
     * These statics keep their values across screens until reset. Java starts them at 0.
     */
    public static int song_start_min, song_start_sec, song_end_min, song_end_sec, progress;

    /**
     * Builds a spinner with the given message; the caller shows and dismisses it.
     */
    public static ProgressDialog showSpinner(Context context, String message)
    {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }
}
