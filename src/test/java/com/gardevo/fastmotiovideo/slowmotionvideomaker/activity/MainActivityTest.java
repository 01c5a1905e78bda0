/*
 * Checks both outcomes of MainActivity. A picked clip must open the speed screen with that uri and
 * the metadata duration. A cancelled pick must start nothing and finish the launcher.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedVideoOpensTheSpeedScreen() throws Exception {
        Uri clip = TestClip.make();
        VideoSpeedOldActivity activity = TestClip.start(clip).get();

        assertEquals(clip, activity.videoUri);
        assertEquals(TestClip.DURATION, activity.originalDuration);
        // Prints the path for the log only; nothing asserts on it.
        System.out.println("Speed screen open on " + activity.videoPath);
    }

    @Test
    public void cancelledPickerOpensNothing() {
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity shadow = shadowOf(launcher);
        // The first intent started is the picker request MainActivity made in onCreate.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals("video/*", pick.getType());

        // A null data intent with RESULT_CANCELED fails MainActivity's result check, so only
        // finish runs.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);

        assertNull(shadow.getNextStartedActivity());
        assertTrue(launcher.isFinishing());
    }
}
