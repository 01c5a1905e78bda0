/*
 * Previews a chosen video at one of nine speeds and renders the chosen speed to a new MP4 by
 * running an ffmpeg binary as a child process. onCreate takes the video Uri from
 * SharedVideoHolder, resolves a file path through MediaStore and reads the duration. It then wires
 * a slider whose onSlide sets speedIndex, the preview speed and the ffmpeg argument array, plus a
 * fresh timestamped output path. Pressing save at index 4 (1.0x) opens MyCreationActivity with the
 * source path; any other index runs FfmpegTask, which turns ffmpeg's stderr "time=" lines into a
 * percentage of the expected output length. Player setup runs from onResume and after playback
 * completes, reusing the loaded VideoSource, and the saved-state bundle carries speed, command and
 * output path across recreation.
 */
package com.gardevo.fastmotiovideo.slowmotionvideomaker.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.AssetCopier;
import com.BaseActivity;
import com.DensityUtil;
import com.FfmpegPath;
import com.MotionHintView;
import com.ProcessUtils;
import com.SharedVideoHolder;
import com.VideoLoader;
import com.VideoPlayer;
import com.VideoSource;
import com.gardevo.fastmotiovideo.slowmotionvideomaker.R;
import com.gardevo.fastmotiovideo.slowmotionvideomaker.RangeSeekbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import net.protyposis.android.mediaplayer.VideoView;

/**
 * speedIndex starts at 4, the 1.0x slot, so a save without any slide takes the no-render branch of
 * onClick.
 */
public class VideoSpeedOldActivity extends BaseActivity implements View.OnClickListener  {

    /**
     * Filled by the slider's onSlide for indices 0–3 and 5–8, and kept in the saved state. Index 4
     * leaves the previous command in place, but onClick never runs a render at index 4.
     */
    public String[] ffmpegCommand = new String[0];
    /**
     * Assigned in onCreate and used as the tag for the error log in onClick.
     */
    public String logTag;
    public ImageView backButton;
    /**
     * Source length in milliseconds, read once in onCreate from the media metadata; FfmpegTask
     * scales it to get the expected output length.
     */
    public long originalDuration;
    /**
     * Rebuilt with the current time on every slide. It is the last argument of ffmpegCommand and
     * the file onPostExecute hands to the media scanner.
     */
    public String outputPath;
    public RangeSeekbar rangeSeekBar;
    public ImageView saveButton;
    /**
     * Expected output length in milliseconds, recomputed on each progress line as originalDuration
     * times the factor for speedIndex.
     */
    public long scaledDuration;
    /**
     * Start position in milliseconds applied when the source is loaded: 0 from onCreate, or the
     * saved "position" after recreation.
     */
    public int seekPosition;

    public VideoView videoView;
    public Uri videoUri;
    public String videoPath;
    public MotionHintView motionHint;
    /**
     * Current preview speed, kept so it can be reapplied each time setupVideoPlayer hands a source
     * to the view.
     */
    public float playbackSpeed;
    public int speedIndex = 4;
    /**
     * Cached result of VideoLoader; while it is set, setupVideoPlayer feeds it straight to
     * onLoaded instead of loading again.
     */
    public VideoSource loadedVideo;

    public ProgressBar progressBar;
    /**
     * Anchor view that the guide tooltip built in onCreate is attached to.
     */
    public View motionHintView;

    /**
     * Registers the player callbacks, then loads the source or reuses the cached one. It runs from
     * onResume when the view is not playing and from the completion callback through reloadVideo.
     */
    public final void setupVideoPlayer() {
        videoView.setOnPreparedListener(new VideoPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(VideoPlayer videoPlayer) {
                // The spinner shown in onCreate stays up until the player is prepared; hiding it
                // here and then starting playback ends the loading state.
                progressBar.setVisibility(View.GONE);
                videoPlayer.start();
            }
        });

        videoView.setOnErrorListener(new VideoPlayer.OnErrorListener() {
            @Override
            public boolean onError(VideoPlayer videoPlayer, int what, int extra) {
                // Hides the spinner on a playback error so it does not stay visible when
                // preparation never completes.
                progressBar.setVisibility(View.GONE);
                return true;
            }
        });

        videoView.setOnInfoListener(new VideoPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(VideoPlayer videoPlayer, int what, int extra) {
                Log.d("VideoSpeedOldActivity", "onInfo " + videoPlayer);
                return true;
            }
        });

        videoView.setOnSeekListener(new VideoPlayer.OnSeekListener() {
            @Override
            public void onSeek(VideoPlayer videoPlayer) {
                Log.d("VideoSpeedOldActivity", "onSeek");
                // Shows the spinner while a seek is in progress; onSeekComplete hides it again.
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnSeekCompleteListener(new VideoPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(VideoPlayer videoPlayer) {
                Log.d("VideoSpeedOldActivity", "onSeekComplete");
                progressBar.setVisibility(View.GONE);
            }
        });

        videoView.setOnBufferingUpdateListener(new VideoPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(VideoPlayer videoPlayer, int percent) {
                Log.d("VideoSpeedOldActivity", "onBufferingUpdate " + percent + "%");
            }
        });

        videoView.setOnCompletionListener(new VideoPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(VideoPlayer videoPlayer) {
                // Once playback has ended and the view is not playing, the whole setup runs again.
                // That reuses loadedVideo, seeks to seekPosition and restarts at playbackSpeed, so
                // the preview loops.
                if (videoView.isPlaying()) {
                    return;
                }
                reloadVideo(VideoSpeedOldActivity.this);
            }
        });

        // Load the video once and reuse the loaded source afterwards
        VideoLoader.LoadListener listener = new VideoLoader.LoadListener() {
            @Override
            public void onLoaded(VideoSource videoSource) {
                // Keep a reference so the video is not loaded again
                loadedVideo = videoSource;

                videoView.setVideoSource(videoSource);

                // Apply the saved state
                videoView.seekTo(seekPosition);
                videoView.setPlaybackSpeed(playbackSpeed);
                videoView.start();
            }

            @Override
            public void onError(Exception exception) {
                Log.e("VideoSpeedOldActivity", "error loading video", exception);
            }
        };
        // The first call loads asynchronously and onLoaded fires later; later calls invoke
        // onLoaded at once with the cached source.
        if (loadedVideo == null) {
            VideoLoader.load(this, videoUri, listener);
        } else {
            listener.onLoaded(loadedVideo);
        }
    }

    /**
     * Hands the base context to AssetCopier; onCreate calls this once, after the slider is wired
     * and before the guide is shown.
     */
    public final void copyAssets() {

        AssetCopier copier = new AssetCopier();
        copier.copy(getBaseContext());

    }

    /**
     * Converts an "hh:mm:ss.xx" string to milliseconds by weighting the three colon parts as
     * hours, minutes and seconds. For example, "00:01:30.50" gives 0 + 1×60000 + 30.5×1000 =
     * 90500. Fewer than three parts throws ArrayIndexOutOfBoundsException, a non-numeric part
     * throws NumberFormatException, and the cast drops any fraction of a millisecond.
     */
    public long parseTimeToMillis(String time) {
        String[] split = time.split(":");
        return (long) (Double.parseDouble(split[0].trim()) * 60.0d * 60.0d * 1000.0d + Double.parseDouble(split[1].trim()) * 60.0d * 1000.0d + Double.parseDouble(split[2].trim()) * 1000.0d);
    }

    /**
     * Builds the path of a folder directly under the external storage root and creates it, with
     * any parents, when it does not exist yet. Both branches return the same path string.
     */
    public String getOrCreateStorageDir(String parentDirectory) {
        String outputDirPath = Environment.getExternalStorageDirectory() + "/" + parentDirectory;
        File dirFile = new File(outputDirPath);
        if (dirFile.exists()) {
            return new File(Environment.getExternalStorageDirectory() + "/" + parentDirectory).getPath();
        }
        dirFile.mkdirs();
        return dirFile.getPath();
    }

    /**
     * Same pattern one level down: getOrCreateDir(".../SlowMotion", "Video") yields
     * ".../SlowMotion/Video", with the folder created first if it is absent.
     */
    public String getOrCreateDir(String parentDirectory, String dirname) {
        String outputDirPath = parentDirectory + "/" + dirname;
        File dirFile = new File(outputDirPath);
        if (dirFile.exists()) {
            return new File(parentDirectory + "/" + dirname).getPath();
        }
        dirFile.mkdirs();
        return dirFile.getPath();
    }

    @Override
    public void onBackPressed() {
        // finish() after the default handling closes this screen without keeping it in the back
        // stack.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the save button is routed here; the back arrow has its own listener in onCreate.
        if (view.getId() == R.id.btnSave) {
            if (videoView != null) {
                videoView.pause();
            }
            // Index 4 is normal speed, which needs no new file, so only the other indices start a
            // render.
            if (speedIndex != 4) {
                String dirPath = getOrCreateDir(getOrCreateStorageDir("SlowMotion"), "Video");
                String createdFilePath = dirPath + "/VID_" + System.currentTimeMillis() + ".mp4";
                File fileWithinMyDir = new File(getExternalFilesDir(null), "muteAudio.m4a");
                if (videoView != null) {
                    videoView.start();
                }
                if (!videoView.isPlaying()) {
                    videoView.pause();
                }
                // The task reads ffmpegCommand and outputPath as the last onSlide call left them,
                // so the render matches the most recent slider position.
                new FfmpegTask().execute();
            } else if (videoPath != null) {
                Intent intent = new Intent(VideoSpeedOldActivity.this, MyCreationActivity.class);
                intent.putExtra("VideoPath", videoPath);
                startActivity(intent);
                finish();
                // Called right after startActivity so the slide-in and slide-out animations
                // replace the default transition.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            } else {
                Log.e(logTag, "onClick: null videopath or video uri");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videospeed);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");
        saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(this);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        videoView = findViewById(R.id.vv);

        progressBar = findViewById(R.id.progress);
        // The spinner stays visible until onPrepared fires for the first loaded source.
        progressBar.setVisibility(View.VISIBLE);

        // The source Uri is passed in through a static holder rather than the Intent.
        videoUri = SharedVideoHolder.videoUri;
        seekPosition = 0;
        playbackSpeed = 1;
        // Falls back to the Uri's string form; the MediaStore DATA path replaces it when the query
        // returns one. Each getVideoPath call runs its own query.
        videoPath = String.valueOf(videoUri);

        if (getVideoPath(videoUri) != null) {
            videoPath = getVideoPath(videoUri);
        }
        // The duration is read once here; every progress percentage in FfmpegTask is derived from
        // it.
        originalDuration = getVideoDuration(this, Uri.parse(videoPath));

        logTag = "VideoSpeedOldActivity";
        Log.e(logTag, "recive Video Path: " + videoPath);
        Log.e(logTag, "Content Uri Video Path: " + videoUri);


        this.rangeSeekBar = findViewById(R.id.rangeseekbar);
        this.rangeSeekBar.setOnSlideListener(new RangeSeekbar.OnSlideListener() {
            public void onSlide(int progress) {
                try {
                    // A new timestamped output path is made on every slide, including index 4, and
                    // the SlowMotion/Video folders are created if needed.
                    VideoSpeedOldActivity.this.outputPath = VideoSpeedOldActivity.this.getOrCreateDir(VideoSpeedOldActivity.this.getOrCreateStorageDir("SlowMotion"), "Video") + "/VID_" + System.currentTimeMillis() + ".mp4";
                    // Each branch sets speedIndex first, then the preview speed and playbackSpeed,
                    // then an ffmpeg command whose setpts factor is the inverse of that speed. All
                    // the commands share the same encoder, bitrate, frame rate and audio flags.
                    if (progress == 0) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(0.1f);
                        playbackSpeed = 0.1f;
                        // Each render plays at the preview speed. Audio tempo is changed by
                        // chaining atempo stages of 0.5 to 2.0, for example 0.5 × 0.5 × 0.5 × 0.8
                        // = 0.1. setpts multiplies video timestamps by the inverse, so 10.0*PTS
                        // makes the video ten times longer.
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=10.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.8[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 1) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(0.25f);
                        playbackSpeed = 0.25f;
                        // 4.0×PTS makes the video four times longer, and two 0.5 atempo stages
                        // give 0.25.
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 2) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(0.5f);
                        playbackSpeed = 0.5f;
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 3) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(0.75f);
                        playbackSpeed = 0.75f;
                        // PTS/0.75 stretches the video by about 1.333, so 10000 ms of source
                        // becomes about 13333 ms.
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=PTS/0.75[v];[0:a]atempo=0.75[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 4) {
                        // No command is built for 1.0x, because onClick never renders this index.
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(1.0f);
                        playbackSpeed = 1.0f;
                    } else if (progress == 5) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(1.5f);
                        playbackSpeed = 1.5f;
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=PTS/1.5[v];[0:a]atempo=1.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 6) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(2.0f);
                        playbackSpeed = 2.0f;
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 7) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(2.5f);
                        playbackSpeed = 2.5f;
                        // 0.4×PTS is 1/2.5, and the audio chain 2.0 × 1.25 multiplies to 2.5.
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=0.4*PTS[v];[0:a]atempo=2.0,atempo=1.25[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    } else if (progress == 8) {
                        speedIndex = progress;
                        videoView.setPlaybackSpeed(3.0f);
                        playbackSpeed = 3.0f;
                        // PTS/3.0 gives a third of the length; 2.0 × 1.5 = 3.0 because a single
                        // atempo stage stays within 0.5 to 2.0.
                        ffmpegCommand = new String[]{FfmpegPath.getPath(VideoSpeedOldActivity.this), "-y", "-i", videoPath, "-strict", "experimental", "-filter_complex", "[0:v]setpts=PTS/3.0[v];[0:a]atempo=2.0,atempo=1.5[a]", "-map", "[v]", "-map", "[a]", "-r", "25", "-b:v", "5000k", "-minrate", "5000k", "-maxrate", "5000k", "-vcodec", "mpeg4", "-ab", "48000", "-ac", "2", "-ar", "22050", "-c:v", "libx264", "-preset", "superfast", VideoSpeedOldActivity.this.outputPath};
                    }

                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
        copyAssets();

        // Guide screen
        motionHintView = getWindow().getDecorView().findViewById(R.id.motionhint);
        MotionHintView.Builder builder = new MotionHintView.Builder(getApplicationContext());
        builder.setTarget(motionHintView);
        builder.setGravity(Gravity.TOP);
        builder.setOutsideTouchable(true);
        builder.setFocusable(true);
        builder.setAnimated(true);
        builder.setShowArrow(false);
        builder.setDismissOnTouch(true);
        builder.setDuration(700L);
        builder.setCornerRadius(DensityUtil.dpToPx(5.0f));
        builder.setCustomLayout(R.layout.tooltip_custom);
        builder.setBackgroundColor(getResources().getColor(R.color.back_button_color));
        motionHint = builder.build();

        // The Next button belongs to the custom tooltip layout, so it is found in the built hint
        // rather than in the activity layout.
        final View tooltipNext = motionHint.findViewById(R.id.btn_next);

        tooltipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (motionHint.isShowing()) {
                    motionHint.dismiss();
                }
            }
        });
        motionHint.show();

        // Closes the guide automatically after 5000 ms if the user has not dismissed it; ticks
        // every 100 ms do nothing.
        CountDownTimer cdt = new CountDownTimer(5000, 100) {

            @SuppressLint("LongLogTag")
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (motionHint.isShowing()) {
                    motionHint.dismiss();
                }
            }
        };
        cdt.start();
    }
    /**
     * Returns the container's duration in milliseconds. Long.parseLong throws
     * NumberFormatException when the metadata value is null or not numeric, and the retriever is
     * released in every case.
     */
    public static long getVideoDuration(Context context, Uri uriOfFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uriOfFile);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the render off the UI thread: onPreExecute shows a modal dialog, doInBackground streams
     * ffmpeg's log into it, and onPostExecute closes it and moves on.
     */
    public class FfmpegTask extends AsyncTask {
        public ProgressDialog progressDialog;
        /**
         * Set in doInBackground and released in onPostExecute through ProcessUtils.
         */
        public Process process = null;

        public FfmpegTask() {
        }

        /**
         * Runs on the UI thread before the background work. Pausing the preview and using a
         * non-cancelable dialog keeps the screen inert until the render ends.
         */
        public void onPreExecute() {
            super.onPreExecute();
            if (videoView != null) {
                videoView.pause();
            }
            this.progressDialog = new ProgressDialog(VideoSpeedOldActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.loader_message));
            this.progressDialog.setCancelable(false);
            progressDialog.show();
        }

        public Object doInBackground(Object[] objArr) {
            try {
                // The array is used as the argv as given, so its first element must be the ffmpeg
                // binary path from FfmpegPath. Only the error stream is read, because that is
                // where ffmpeg writes its progress log.
                this.process = new ProcessBuilder(VideoSpeedOldActivity.this.ffmpegCommand).start();
                BufferedReader br = new BufferedReader(new InputStreamReader(this.process.getErrorStream()));
                while (true) {
                    final String line = br.readLine();
                    // readLine returns null once ffmpeg closes its error stream, which ends the
                    // loop.
                    if (line == null) {
                        break;
                    }
                    Log.e("process", line);
                    // The dialog can only be touched on the UI thread, so each line is posted
                    // there. The line is captured as a final local for the Runnable.
                    VideoSpeedOldActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // Only lines whose last "time=" carries an "hh:mm:ss.xx" timestamp
                            // report progress, so "time=N/A" is skipped. The 11 characters after
                            // it are that timestamp.
                            if (line.matches(".*time=\\d\\d:\\d\\d:\\d\\d\\.\\d\\d(?!.*time=).*")) {
                                // The factor applied to originalDuration matches each command's
                                // setpts factor: 10, 4, 2, 4/3, 2/3, 1/2, 2/5 and 1/3 for indices
                                // 0–3 and 5–8. Index 4 has no branch.
                                if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 0) {
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 10);
                                    // Percentage is elapsed output time over the expected output
                                    // length, truncated to int. For example, original 10000 ms
                                    // gives a scaled length of 100000. A line with
                                    // time=00:01:30.50 (90500 ms) then shows 90%.
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 1) {
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 4);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 2) {
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 2);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 3) {
                                    // Multiplying before dividing in long arithmetic keeps
                                    // precision: 10000 ms × 4 / 3 = 13333.
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 4 / 3);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 5) {
                                    // Integer division: an original of 10001 ms gives 6667.
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 2 / 3);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 6) {
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) / 2);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 7) {
                                    // 10000 ms × 2 / 5 = 4000 ms, the expected length at 2.5x.
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) * 2 / 5);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                } else if (VideoSpeedOldActivity.getSpeedIndex(VideoSpeedOldActivity.this) == 8) {
                                    // Integer division: 10000 ms / 3 = 3333, so the last lines can
                                    // report just over 100%.
                                    VideoSpeedOldActivity.setScaledDuration(VideoSpeedOldActivity.this, VideoSpeedOldActivity.getOriginalDuration(VideoSpeedOldActivity.this) / 3);
                                    FfmpegTask.getProgressDialog(FfmpegTask.this).setMessage(VideoSpeedOldActivity.this.getResources().getString(R.string.loader_message) + ((int) (((double) VideoSpeedOldActivity.this.parseTimeToMillis(line.substring(line.lastIndexOf("time=") + 5, line.lastIndexOf("time=") + 16))) / VideoSpeedOldActivity.getScaledDuration(VideoSpeedOldActivity.this) * 100.0d)) + "%");
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread after the read loop ends, however it ended. It closes the dialog,
         * releases the process, registers the output with the media scanner, and then opens
         * MyCreationActivity without extras.
         */
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            this.progressDialog.dismiss();
            ProcessUtils.destroy(this.process);
            // Scanning adds the new file at outputPath to the system media store; the completion
            // callback is left empty.
            MediaScannerConnection.scanFile(VideoSpeedOldActivity.this, new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String str, Uri uri) {
                }
            });
            Intent intent = new Intent(VideoSpeedOldActivity.this, MyCreationActivity.class);
            startActivity(intent);
            finish();
        }

        /**
         * Static accessor used by the progress Runnable to reach the dialog.
         */
        public static ProgressDialog getProgressDialog(FfmpegTask c) {
            return c.progressDialog;
        }
    }

    /**
     * Static accessors and setters over the activity's fields; each setter returns the value it
     * wrote. FfmpegTask and the player callbacks reach the fields through these.
     */
    public static String getOutputPath(VideoSpeedOldActivity c) {
        return c.outputPath;
    }

    public static String setOutputPath(VideoSpeedOldActivity c, String output) {
        c.outputPath = output;
        return output;
    }

    public static int getSpeedIndex(VideoSpeedOldActivity c) {
        return c.speedIndex;
    }

    public static int setSpeedIndex(VideoSpeedOldActivity c, int index) {
        c.speedIndex = index;
        return index;
    }

    public static VideoView getVideoView(VideoSpeedOldActivity c) {
        return c.videoView;
    }

    public static float getPlaybackSpeed(VideoSpeedOldActivity c) {
        return c.playbackSpeed;
    }

    public static float setPlaybackSpeed(VideoSpeedOldActivity c, float speed) {
        c.playbackSpeed = speed;
        return speed;
    }

    public static ProgressBar getProgressBar(VideoSpeedOldActivity c) {
        return c.progressBar;
    }

    /**
     * Reruns the full player setup; the completion listener uses this to restart the preview.
     */
    public static void reloadVideo(VideoSpeedOldActivity c) {
        c.setupVideoPlayer();
    }

    public static VideoSource setLoadedVideo(VideoSpeedOldActivity c, VideoSource video) {
        c.loadedVideo = video;
        return video;
    }

    public static int getSeekPosition(VideoSpeedOldActivity c) {
        return c.seekPosition;
    }

    public static long getScaledDuration(VideoSpeedOldActivity c) {
        return c.scaledDuration;
    }

    public static long setScaledDuration(VideoSpeedOldActivity c, long duration) {
        c.scaledDuration = duration;
        return duration;
    }

    public static long getOriginalDuration(VideoSpeedOldActivity c) {
        return c.originalDuration;
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the Uri and returns its first
     * row. Any exception, such as a null cursor, a missing column or an empty result, is printed
     * and leaves the result null. A failure while closing is caught as well.
     */
    public String getVideoPath(Uri uri) {
        String path = null;
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.MediaColumns.DATA};
            ContentResolver cr = getContentResolver();
            cursor = cr.query(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Reads the view's current position and playing state directly, so it relies on videoView
     * having been set in onCreate.
     */
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uri", videoUri);
        outState.putInt("position", videoView.getCurrentPosition());
        outState.putFloat("playbackSpeed", playbackSpeed);
        outState.putBoolean("playing", videoView.isPlaying());
        outState.putInt("speedIndex", speedIndex);
        outState.putStringArray("ffmpegCommand", ffmpegCommand);
        outState.putString("outputPath", outputPath);
    }

    // restore instance
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);

        // Restore properties
        videoUri = inState.getParcelable("uri");
        seekPosition = inState.getInt("position");
        playbackSpeed = inState.getFloat("playbackSpeed");
        // The playing flag is read but not stored; playback resumes through onResume regardless.
        inState.getBoolean("playing");
        speedIndex = inState.getInt("speedIndex");
        ffmpegCommand = inState.getStringArray("ffmpegCommand");
        outputPath = inState.getString("outputPath");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops the preview when the screen leaves the foreground; onResume sets it up again.
     */
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    /**
     * The first resume after onCreate triggers the initial load; later resumes reuse loadedVideo
     * and skip setup while the view is still playing.
     */
    public void onResume() {
        super.onResume();
        if (videoView.isPlaying()) {
            return;
        }
        setupVideoPlayer();
    }

}
