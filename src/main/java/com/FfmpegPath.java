/*
 * Joins the app's private files directory with "ffmpeg"; AssetCopier writes the binary to this
 * path.
 */
package com;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its executable copy of ffmpeg: "ffmpeg" in its files folder.
 */
public class FfmpegPath {
    public static String getPath(Context context) {
        return new File(context.getFilesDir(), "ffmpeg").getPath();
    }
}
