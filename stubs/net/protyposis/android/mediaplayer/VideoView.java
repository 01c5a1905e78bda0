/*
 * Stand-in for MediaPlayer-Extended's VideoView, which no registry here serves: a small SurfaceView
 * that plays a VideoSource through a VideoPlayer on the platform player, with only the members
 * that the app calls.
 */
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.VideoPlayer;
import com.VideoSource;

import java.io.IOException;

/**
 * Plays a video source on this surface view through one VideoPlayer at a time, held until another
 * source is set or the view leaves its window, either of which releases it. Each setVideoSource
 * call builds a new player and starts asynchronous preparation; seekTo, setPlaybackSpeed and start
 * called before preparation finishes are stored. The prepared callback then applies them in this
 * order: seek, speed, the app's prepared listener, then start. Player callbacks reach the app's
 * listeners with the VideoPlayer in place of the raw MediaPlayer. Surface creation and destruction
 * attach and detach the display. A failure while setting up the source is reported as
 * MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private VideoPlayer player;
    private SurfaceHolder surfaceHolder;
    private boolean prepared;
    private boolean startWhenPrepared;
    private int seekWhenPrepared;
    private float playbackSpeed = 1f;

    private VideoPlayer.OnPreparedListener onPreparedListener;
    private VideoPlayer.OnErrorListener onErrorListener;
    private VideoPlayer.OnInfoListener onInfoListener;
    private VideoPlayer.OnSeekListener onSeekListener;
    private VideoPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private VideoPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private VideoPlayer.OnCompletionListener onCompletionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Releases any earlier player and prepares a new one on the source. Seek, speed and start
     * asked for before it is prepared are applied once it is.
     */
    public void setVideoSource(VideoSource source) {
        if (player != null) {
            player.release();
        }
        final VideoPlayer newPlayer = new VideoPlayer();
        player = newPlayer;
        prepared = false;
        startWhenPrepared = false;
        seekWhenPrepared = -1;
        newPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (seekWhenPrepared >= 0) {
                    seekTo(seekWhenPrepared);
                }
                setPlaybackSpeed(playbackSpeed);
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(newPlayer);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        newPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return onErrorListener != null && onErrorListener.onError(newPlayer, what, extra);
            }
        });
        newPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(newPlayer, what, extra);
            }
        });
        newPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(newPlayer);
                }
            }
        });
        newPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(newPlayer, percent);
                }
            }
        });
        newPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(newPlayer);
                }
            }
        });
        try {
            if (surfaceHolder != null) {
                newPlayer.setDisplay(surfaceHolder);
            }
            newPlayer.setDataSource(source.getContext(), source.getUri());
            newPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (onErrorListener != null) {
                onErrorListener.onError(newPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public void seekTo(int msec) {
        if (!prepared) {
            seekWhenPrepared = msec;
            return;
        }
        if (onSeekListener != null) {
            onSeekListener.onSeek(player);
        }
        player.seekTo(msec);
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        if (prepared) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void start() {
        if (prepared) {
            player.start();
        } else {
            startWhenPrepared = true;
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (prepared) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : Math.max(seekWhenPrepared, 0);
    }

    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(VideoPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.release();
            player = null;
            prepared = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
