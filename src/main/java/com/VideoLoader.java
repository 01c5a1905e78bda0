/*
 * Checks that the uri opens by opening a stream and closing it at once, then hands the listener
 * either the exception or a new VideoSource. Both happen synchronously on the calling thread.
 */
package com;

import android.content.Context;
import android.net.Uri;

/**
 * Loads a video uri into a VideoSource once the content resolver can open it.
 */
public class VideoLoader {

    public interface LoadListener {
        void onLoaded(VideoSource videoSource);

        void onError(Exception exception);
    }

    public static void load(Context context, Uri uri, LoadListener listener) {
        try {
            context.getContentResolver().openInputStream(uri).close();
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onLoaded(new VideoSource(context, uri));
    }
}
