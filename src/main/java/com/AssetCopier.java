/*
 * Streams the packaged ffmpeg asset into the file FfmpegPath names, 8 KB at a time. Only after
 * both streams close does it mark the file executable. Any I/O failure is logged and returns
 * early, which leaves the file unmarked.
 */
package com;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's "ffmpeg" asset to FfmpegPath and makes it executable.
 */
public class AssetCopier {
    public void copy(Context context) {
        File target = new File(FfmpegPath.getPath(context));
        try (InputStream in = context.getAssets().open("ffmpeg");
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            Log.e("AssetCopier", "could not copy ffmpeg", e);
            return;
        }
        target.setExecutable(true);
    }
}
