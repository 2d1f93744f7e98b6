/*
 * Wraps one MediaPlayer that reads either from an asset file descriptor or from a file path,
 * chosen by the constructor and remembered in isAsset. setPlaying(true) discards the current
 * MediaPlayer and prepares and starts a new one from that source, while setPlaying(false) pauses
 * an asset player but stops and frees a file player. pause, resume and seekTo act on whichever
 * player is current, and the getters return 0 when there is no player.
 */
package com.alsadex.common.ui.dialogs.audio;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import timber.log.Timber;

/**
 * Small wrapper around MediaPlayer
 */
public class AudioPlayer {

    private MediaPlayer player = null;

    private String filePath;
    private AssetFileDescriptor descriptor;
    private boolean isAsset = false;

    /**
     * Leaves player null, so pause and seekTo do nothing and the getters return 0.
     */
    public AudioPlayer() {}

    public AudioPlayer(String path) {
        filePath = path;
        descriptor = null;
        isAsset = false;

        // This MediaPlayer only receives a data source; startPlayback releases it and builds the
        // one that actually plays.
        player = new MediaPlayer();
        if (filePath != null) {
            try {
                player.setDataSource(filePath);
            } catch (IOException e) {
                Timber.d(e, "Error when trying to set audio datasource from filename %s", filePath);
            }
        }
    }

    public AudioPlayer(String name, AssetFileDescriptor d) {
        filePath = null;
        descriptor = d;
        isAsset = true;

        player = new MediaPlayer();
        if (descriptor != null) {
            try {
                player.setDataSource(descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
            } catch (IOException e) {
                Timber.d(e, "Error when trying to set audio datasource from filename %s", name);
            }
        }
    }

    public void setPlaying(boolean playing){
        if (playing) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        player.start();
    }

    private void startPlayback() {
        // The player is recreated every time playback starts
        release();
        player = new MediaPlayer();

        try {
            if (isAsset) {
                player.setDataSource(descriptor.getFileDescriptor(),
                                     descriptor.getStartOffset(), 
                                     descriptor.getLength());
            } else {
                player.setDataSource(filePath);
            }

            // prepare is synchronous and blocks the calling thread until the source is ready;
            // start runs only after it returns.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Timber.d(e, "Error when trying to play audio from filename %s", filePath);
        }
    }

    private void stopPlayback() {
        if (player != null) {
            // An asset player is only paused and stays usable; a file player is stopped and
            // released, leaving player null.
            if (isAsset) {
                player.pause();
            } else {
                player.stop();
                release();
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public int getDuration() {
        // Returns 0 when there is no player or it has no source, so callers can do arithmetic
        // without touching an empty player.
        return (player == null || (filePath == null && descriptor == null)) ? 0 : player.getDuration();
    }

    public int getCurrentPosition() {
        // Returns 0 when there is no player or it has no source, as getDuration does.
        return (player == null || (filePath == null && descriptor == null)) ? 0 : player.getCurrentPosition();
    }

    public void seekTo(int position) {
        if (player != null && (filePath != null || descriptor != null)) {
            player.seekTo(position);
        }
    }
}
