/*
 * Drives the speed screen's preview on a Robolectric shadow player whose prepare takes
 * TestClip.PREPARE ms of looper time. It covers loading, playback, seeking, speed changes, pause
 * and resume, recreation from saved state, and a file that cannot be opened. Time moves only when
 * idleFor advances the main looper.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    private Uri clip;

    @Before
    public void makeClip() throws Exception {
        clip = TestClip.make();
    }

    /**
     * Runs every main-looper message due within the span, including the shadow player's prepared
     * and completion events.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void progressBarShowsUntilPreparedThenPlaysAndRestartsAtPickedSpeed() {
        VideoSpeedOldActivity activity = TestClip.start(clip).get();
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertFalse(activity.videoView.isPlaying());

        idleFor(TestClip.PREPARE);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertTrue(activity.videoView.isPlaying());

        // A seek on the prepared player must bring the bar back until the seek completes, which
        // here takes no more than 10 ms of looper time.
        activity.videoView.seekTo(500);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        idleFor(10);
        assertEquals(View.GONE, activity.progressBar.getVisibility());

        // Position 0 is speed 0.1, as asserted below.
        TestClip.slide(activity.rangeSeekBar, 0);
        // The test waits past the 2000 ms end of the clip and then one more prepare period. The
        // screen must then be playing again from before 1000 ms, so playback has restarted after
        // completion.
        idleFor(TestClip.DURATION);
        idleFor(TestClip.PREPARE);
        assertTrue(activity.videoView.isPlaying());
        assertTrue(activity.videoView.getCurrentPosition() < 1000);
        assertEquals(0.1f, activity.playbackSpeed, 0f);
    }

    @Test
    public void pauseStopsAndResumeOrRecreatePlaysAtSavedSpeedAndPosition() {
        ActivityController<VideoSpeedOldActivity> controller = TestClip.start(clip);
        idleFor(TestClip.PREPARE);
        // Position 6 is speed 2.0. Pause must stop the player, and resume must prepare and play
        // again at that speed.
        TestClip.slide(controller.get().rangeSeekBar, 6);

        controller.pause();
        assertFalse(controller.get().videoView.isPlaying());
        controller.resume();
        idleFor(TestClip.PREPARE);
        assertTrue(controller.get().videoView.isPlaying());
        assertEquals(2.0f, controller.get().playbackSpeed, 0f);

        // One second of play brings the saved position to at least 1000 ms.
        idleFor(1000);
        String[] command = controller.get().ffmpegCommand;
        // The new activity must restore the index, speed, command and position from saved state,
        // and its output path must be the command's last argument.
        controller.recreate();
        idleFor(TestClip.PREPARE);
        VideoSpeedOldActivity recreated = controller.get();
        assertTrue(recreated.videoView.isPlaying());
        assertEquals(2.0f, recreated.playbackSpeed, 0f);
        assertEquals(6, recreated.speedIndex);
        assertArrayEquals(command, recreated.ffmpegCommand);
        assertEquals(command[command.length - 1], recreated.outputPath);
        assertTrue(recreated.seekPosition >= 1000);
        assertTrue(recreated.videoView.getCurrentPosition() >= recreated.seekPosition);
    }

    @Test
    public void unopenableVideoReachesOnErrorWithoutCrash() {
        // A sibling of the clip that was never written.
        Uri missing = Uri.fromFile(new File(new File(clip.getPath()).getParent(), "missing.mp4"));
        VideoSpeedOldActivity activity = TestClip.start(missing).get();
        idleFor(TestClip.PREPARE);

        // The screen must log its load failure under its class tag instead of crashing.
        assertFalse(activity.videoView.isPlaying());
        assertTrue(ShadowLog.getLogsForTag("VideoSpeedOldActivity").stream()
                .anyMatch(log -> "error loading video".equals(log.msg)));
    }
}
