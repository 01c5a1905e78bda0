/*
 * Builds the list once in onCreate from the "VideoPath" extra and a directory scan. The list is
 * shown as plain text rows in a ListView that fills the content view, and nothing refreshes it
 * afterwards.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * My Creations: the video handed in as "VideoPath", when there is one, then the saved videos in
 * SlowMotion/Video on external storage, newest first.
 */
public class MyCreationActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> videos = new ArrayList<>();
        String videoPath = getIntent().getStringExtra("VideoPath");
        if (videoPath != null) {
            videos.add(videoPath);
        }
        // listFiles gives null when the folder is missing or is not a directory, which leaves only
        // the extra in the list.
        File[] files = new File(Environment.getExternalStorageDirectory(), "SlowMotion/Video").listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File first, File second) {
                    // The arguments are reversed to sort newest first: of files with times
                    // 2,000,000 and 1,000,000, the 2,000,000 one comes first.
                    return Long.compare(second.lastModified(), first.lastModified());
                }
            });
            // Every entry is listed, folders included, and a path equal to the extra appears
            // twice.
            for (File file : files) {
                videos.add(file.getPath());
            }
        }
        ListView videoList = new ListView(this);
        videoList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, videos));
        setContentView(videoList);
    }
}
