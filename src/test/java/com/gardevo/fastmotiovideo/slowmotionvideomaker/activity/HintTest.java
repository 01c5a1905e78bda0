/*
 * Robolectric tests on the speed screen's hint and back arrow, each on a fresh clip opened through
 * TestClip.start. The hint must show right after setup and be gone five seconds later, a down
 * touch must dismiss it, and clicking the back arrow must finish the screen.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintTest {

    @Test
    public void hintShowsOnOpeningAndIsGoneFiveSecondsLater() throws Exception {
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();
        assertTrue(activity.motionHint.isShowing());

        // Advances the paused main looper's clock by five seconds and runs every message due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(activity.motionHint.isShowing());
    }

    @Test
    public void touchOnTheHintDismissesIt() throws Exception {
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();
        long now = SystemClock.uptimeMillis();

        // btn_next is looked up only to reach a view inside the hint. Its root view is the top of
        // the popup's tree, so the event passes down through MotionHintView.dispatchTouchEvent.
        activity.motionHint.findViewById(com.gardevo.fastmotiovideo.slowmotionvideomaker.R.id.btn_next)
                .getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));

        assertFalse(activity.motionHint.isShowing());
    }

    @Test
    public void backArrowLeavesTheScreen() throws Exception {
        VideoSpeedOldActivity activity = TestClip.start(TestClip.make()).get();
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
