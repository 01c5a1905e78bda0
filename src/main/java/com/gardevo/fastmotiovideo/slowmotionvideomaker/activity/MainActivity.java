/*
 * Launches the system picker on first creation, passes the picked uri to the speed screen through
 * SharedVideoHolder, and finishes itself after any result.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import android.content.Intent;
import android.os.Bundle;

import com.BaseActivity;
import com.SharedVideoHolder;

/**
 * The app's start: asks the system for a video and opens the speed screen on it.
 */
public class MainActivity extends BaseActivity {
    private static final int PICK_VIDEO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity skips this, because its picker request is already outstanding.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_PICK).setType("video/*"), PICK_VIDEO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancel, a missing intent or another request code starts nothing.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null) {
            SharedVideoHolder.videoUri = data.getData();
            startActivity(new Intent(this, VideoSpeedOldActivity.class));
        }
        // Runs for every result, so the launcher never stays behind the speed screen.
        finish();
    }
}
