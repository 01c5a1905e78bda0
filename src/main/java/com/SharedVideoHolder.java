/*
 * MainActivity writes this static field, and the value lasts as long as the process.
 */
package com;

import android.net.Uri;

/**
 * Hands the video picked on the start screen to the speed screen.
 */
public class SharedVideoHolder {
    public static Uri videoUri;
}
