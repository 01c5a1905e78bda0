/*
 * Tests saving on the speed screen with the real ffmpeg and ffprobe binaries. It covers rendering
 * at a picked speed, the normal-speed shortcut that just opens My Creations, and the timestamp
 * parser behind the progress dialog. The helpers read back what MyCreationActivity lists, and wait
 * for a render by pumping the main looper while the external process runs.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardevo.fastmotiovideo.slowmotionvideomaker.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    /**
     * The ListView is the only child of android.R.id.content because MyCreationActivity sets it as
     * the whole content view; its items are the listed paths.
     */
    private static String[] listed(Intent intent) {
        Activity creations = Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
        ListAdapter adapter = ((ListView) ((ViewGroup) creations.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = (String) adapter.getItem(i);
        }
        return items;
    }

    private static void waitForRender(VideoSpeedOldActivity activity) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        // Polls instead of blocking. Each pass runs the posted progress and completion messages,
        // then sleeps 20 ms so the ffmpeg process can advance. After 60 s of wall time the test
        // fails.
        while (!activity.isFinishing()) {
            if (System.currentTimeMillis() > deadline) {
                fail("ffmpeg did not finish");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void slidingSetsSpeedAndCommandAndSaveRendersThatSpeedWithFfmpeg() throws Exception {
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();
        // Position 1 is 0.25x: video timestamps are stretched by 1 / 0.25 = 4.0, and audio is
        // slowed by two chained atempo 0.5 stages, 0.5 × 0.5 = 0.25.
        TestClip.slide(activity.rangeSeekBar, 1);
        assertEquals(0.25f, activity.playbackSpeed, 0f);
        assertTrue(Arrays.asList(activity.ffmpegCommand).contains("[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]"));

        TestClip.slide(activity.rangeSeekBar, 8);
        assertEquals(3.0f, activity.playbackSpeed, 0f);
        String output = activity.outputPath;
        assertEquals(output, activity.ffmpegCommand[activity.ffmpegCommand.length - 1]);

        // Renders at 3.0x, so the audio of the 2000 ms clip should last 2000 / 3000 ≈ 0.667 s,
        // within 0.05 s.
        activity.saveButton.performClick();
        waitForRender(activity);

        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=duration", "-of", "csv=p=0", output).start();
        assertEquals(TestClip.DURATION / 3000.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.05);
        // The dialog text must be the loader message followed by a whole percentage; the message
        // is used in the regex as it stands.
        String message = shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        assertTrue(message.matches(activity.getString(R.string.loader_message) + "\\d+%"));
        assertTrue(new File(output).length() > 0);
        // Only the output is handed to the media scanner, and My Creations then shows it as its
        // single entry.
        assertEquals(Collections.singleton(output), ShadowMediaScannerConnection.getSavedPaths());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[] {output}, listed(next));
    }

    @Test
    public void saveAtNormalSpeedOpensMyCreationsWithSourceFirstThenNewestSaved() throws Exception {
        // Two files with modification times 1,000,000 and 2,000,000 ms let the test check the list
        // order.
        File saved = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video");
        saved.mkdirs();
        File older = new File(saved, "VID_1.mp4");
        File newer = new File(saved, "VID_2.mp4");
        older.createNewFile();
        newer.createNewFile();
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();

        // At the default position 4, save renders nothing. The screen must finish at once with the
        // slide_from_right animation, scan no file, and pass the source path as VideoPath.
        activity.saveButton.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_from_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.videoPath, next.getStringExtra("VideoPath"));
        // The source comes first, then the saved files, newest first.
        assertArrayEquals(new String[] {activity.videoPath, newer.getPath(), older.getPath()}, listed(next));
    }

    @Test
    public void progressParsingReadsFfmpegTimestampsAndSkipsLinesWithoutOne() throws Exception {
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();
        // 1 h + 2 min + 3.50 s = 3,600,000 + 120,000 + 3,500 = 3,723,500 ms.
        assertEquals(3723500L, activity.parseTimeToMillis("01:02:03.50"));
        // With only two colon fields, the parser indexes past the end of the split array.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> activity.parseTimeToMillis("00:01"));

        // Index 5 is not normal speed, so save runs the command. This command only writes a stats
        // line with time=N/A to stderr and exits, and the render must still end.
        activity.speedIndex = 5;
        activity.ffmpegCommand = new String[] {"sh", "-c", "echo 'frame=1 size=0kB time=N/A bitrate=N/A speed=N/A' >&2"};
        activity.saveButton.performClick();
        waitForRender(activity);
    }
}
