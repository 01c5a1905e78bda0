/*
 * Shared by the activity tests. make needs an ffmpeg binary on the path of the machine running the
 * tests. start registers the clip with the shadow player and metadata retriever before the speed
 * screen is built, so the screen finds both when it loads. slide sends key events rather than
 * calling setProgress, so RangeSeekbar reports each step as the user's.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A 2 s clip with video and audio made with ffmpeg, and the app's start on it: the launcher, the
 * clip as the picker's answer, then the speed screen it opens. The device's part (the player's
 * media info, prepared after 3 s, and the duration metadata) is given here.
 */
final class TestClip {
    /**
     * Clip length in milliseconds. It matches duration=2 in make and serves as both the shadow
     * duration and the metadata value.
     */
    static final int DURATION = 2000;
    /**
     * Milliseconds of looper time the shadow player takes to prepare.
     */
    static final int PREPARE = 3000;

    static Uri make() throws Exception {
        File clip = new File(Files.createTempDirectory("clip").toFile(), "in.mp4");
        // Two lavfi inputs, a 160x120 test pattern at 25 fps and a sine tone, each 2 s long;
        // -shortest ends the file with the shorter stream.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=160x120:rate=25", "-f", "lavfi", "-i", "sine=duration=2",
                "-shortest", clip.getPath()).inheritIO().start();
        // A nonzero exit from ffmpeg fails the calling test here.
        assertEquals(0, ffmpeg.waitFor());
        return Uri.fromFile(clip);
    }

    static ActivityController<VideoSpeedOldActivity> start(Uri uri) {
        Context context = RuntimeEnvironment.getApplication();
        // Keyed by the clip's uri, so a player preparing that uri takes PREPARE ms and reports
        // DURATION.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri),
                new ShadowMediaPlayer.MediaInfo(DURATION, PREPARE));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(context, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(DURATION));
        ShadowActivity launcher = shadowOf(Robolectric.setupActivity(MainActivity.class));
        // Answers the picker request with RESULT_OK and the uri, as the system picker would.
        launcher.receiveResult(launcher.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        Intent open = launcher.getNextStartedActivity();
        assertEquals(VideoSpeedOldActivity.class.getName(), open.getComponent().getClassName());
        // setup runs create, start, postCreate and resume, and makes the window visible.
        return Robolectric.buildActivity(VideoSpeedOldActivity.class, open).setup();
    }

    /** Moves the slider to a position as a user does, one key press a step. */
    static void slide(SeekBar slider, int position) {
        // The position must lie within 0 to 8; otherwise the clamped progress never matches and
        // the loop does not end. Going from 4 to 1 sends three left presses.
        while (slider.getProgress() != position) {
            int key = slider.getProgress() > position ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
            slider.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
    }
}
