/*
 * Immutable pairing of a uri with the context that resolves it. VideoLoader creates one after a
 * test open, and VideoView gives both to the player's setDataSource.
 */
package com;

import android.content.Context;
import android.net.Uri;

/**
 * A video the player can open: its uri and the context that resolves it.
 */
public class VideoSource {
    private final Context context;
    private final Uri uri;

    public VideoSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }
}
