/*
 * Extends the platform MediaPlayer unchanged and declares listener interfaces whose callbacks
 * receive a VideoPlayer. The VideoView bridges the platform callbacks into them and passes the
 * player it created.
 */
package com;

import android.media.MediaPlayer;

/**
 * The preview's player: the platform MediaPlayer, whose events reach these listeners with the
 * player itself.
 */
public class VideoPlayer extends MediaPlayer {

    public interface OnPreparedListener {
        void onPrepared(VideoPlayer videoPlayer);
    }

    public interface OnErrorListener {
        /**
         * As with the platform listener, returning true marks the error handled; on false the
         * platform goes on to call its completion listener.
         */
        boolean onError(VideoPlayer videoPlayer, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(VideoPlayer videoPlayer, int what, int extra);
    }

    /**
     * Has no platform counterpart: VideoView calls it just before passing a seek to the player.
     */
    public interface OnSeekListener {
        void onSeek(VideoPlayer videoPlayer);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(VideoPlayer videoPlayer);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(VideoPlayer videoPlayer, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(VideoPlayer videoPlayer);
    }
}
