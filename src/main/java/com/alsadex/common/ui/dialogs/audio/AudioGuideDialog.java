/*
 * Plays an audio guide in a dialog with play/pause, hold-to-seek rewind and forward buttons, a
 * 0–100 seek bar and an elapsed-time chronometer. The first play tap runs LoadAudioTask, which
 * builds and starts an AudioPlayer from a bundled asset or from a cached file that it downloads
 * first when needed. Later taps restart the track or toggle pause through the stopped and paused
 * flags. Each chronometer tick moves the seek bar to the player position and ends the track within
 * its last second. Holds and drags pause playback, move the bar, then seek and shift the
 * chronometer base, and saved state rebuilds the display after rotation.
 */
package com.alsadex.common.ui.dialogs.audio;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.mappers.leads.LnsModuleMapper;
import com.alsadex.utils.NetworkUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog playing an audio guide file.
 */
public class AudioGuideDialog extends CustomDialog {

    /**
     * Both fields are static and written by newInstance, so they hold the values of the most
     * recent newInstance call; LoadAudioTask reads fileName to find the file and source to
     * download it.
     */
    private static String source = null;
    private static String fileName = null;

    /**
     * Folder where downloaded audio is looked for, under the app's directory on external storage;
     * computed once when the class loads.
     */
    private static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/"
            + Application.getInstance().getPackageName() + "/cache";

    /**
     * seeking is true while a seek bar drag or a held rewind/forward button is active, and
     * SeekTask loops as long as it stays true; seekStep is the current jump in seek-bar percent,
     * doubled on each step and reset to 1 by stopSeeking.
     */
    private static boolean seeking = false;
    private static int seekStep = 1;

    private AudioPlayer audioPlayer;
    private AssetManager assets = Application.getInstance().getAssets();

    private ImageButton rewindButton;
    private ImageButton playPauseButton;
    private ImageButton forwardButton;
    private SeekBar seekBar;
    private SmoothProgressBar progressBar;
    private Chronometer timer;

    /**
     * stopped starts true and each start or end of playback inverts it; paused matters only while
     * not stopped; loading blocks play taps while LoadAudioTask runs.
     */
    private boolean stopped = true;
    private boolean paused = false;
    private boolean loading = false;

    /**
     * Non-null only when the dialog is being rebuilt from saved state; the first chronometer tick
     * after the rebuild consumes it and sets it back to null.
     */
    private Bundle savedState = null;

    /**
     * Stores the file name and source both in the arguments and in the static fields that the load
     * reads.
     */
    public static AudioGuideDialog newInstance(String title, String fn, String src) {

        AudioGuideDialog dialog = new AudioGuideDialog();
        Bundle args = createArguments(TYPE_CUSTOMVIEW,
                title, -1, -1, null, true);
        args.putString("key_filename", fn);
        args.putString("key_source", src);

        source = src;
        fileName = fn;

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the player and the state flags alive across rotation, so createCustomView can
        // restore the playing UI from them.
        setRetainInstance(true);
        // Kept so that createCustomView and the first tick can read the values written by
        // onSaveInstanceState.
        savedState = savedInstanceState;
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected View createCustomView() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_audioguide, null);

        // Retrieve the buttons, seekbar and timer
        rewindButton = (ImageButton) layout.findViewById(R.id.imageButton_rewind);
        playPauseButton = (ImageButton) layout.findViewById(R.id.imageButton_play_pause);
        forwardButton = (ImageButton) layout.findViewById(R.id.imageButton_forward);
        seekBar = (SeekBar) layout.findViewById(R.id.seekBar_progress);
        progressBar = (SmoothProgressBar) layout.findViewById(R.id.smoothprogressbar);
        timer = (Chronometer) layout.findViewById(R.id.sound_timer);

        // Bind listeners
        rewindButton.setOnTouchListener(rewindTouchListener);
        playPauseButton.setOnClickListener(playPauseListener);
        forwardButton.setOnTouchListener(forwardTouchListener);
        timer.setOnChronometerTickListener(chronoTickListener);
        seekBar.setOnSeekBarChangeListener(seekBarListener);

        // Only a rebuilt dialog whose track is playing or paused restores the display: the saved
        // chronometer base keeps elapsed time continuous, and the icon follows the paused flag.
        if (savedState != null && !stopped) {
            seekBar.setMax(100);
            timer.setBase(savedState.getLong("chrono_base"));
            timer.start();

            if (paused) {
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            } else {
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
            }
        }

        return layout;
    }

    /**
     * Play/pause click listener
     */
    public View.OnClickListener playPauseListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The file to read is correct?
            if (fileName != null) {
                // Is the audio file still loading?
                if (loading) {
                    // Ignores taps while a load runs, so a second LoadAudioTask cannot be started
                    // on top of the first.
                    return;
                }
                // Is the first time we play?
                if (audioPlayer == null) {
                    // Load asynchronously the audio file
                    loading = true;
                    // The player is created off the UI thread; onAudioLoaded sets the icon, starts
                    // the timer and inverts stopped when the load succeeds.
                    new LoadAudioTask().execute();
                } else if (stopped) {
                    // Start playback again
                    audioPlayer.setPlaying(stopped);

                    // The call above runs while stopped is true, so it is setPlaying(true), which
                    // rebuilds the MediaPlayer and plays from the start.
                    playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                    seekBar.setMax(100);
                    // The track starts again from the beginning, so the timer starts from zero.
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();

                    // stopped becomes false here, so the track counts as playing.
                    stopped = !stopped;
                } else {
                    // Do we have paused?
                    if (paused) {
                        // Resume play and timer from the previous position
                        audioPlayer.resume();
                        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                        // pausedElapsed is zero or negative, so adding it places the base that far
                        // in the past and the display resumes at the paused value. Example: paused
                        // at 42 s, pausedElapsed = -42000, new base = now - 42000.
                        timer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                        timer.start();
                    } else {
                        // Pause the audio and timer
                        audioPlayer.pause();
                        playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                        // Captures the shown elapsed time as a negative offset before stopping,
                        // because a stopped Chronometer still measures from its base and would
                        // jump forward on restart.
                        pausedElapsed = timer.getBase() - SystemClock.elapsedRealtime();
                        timer.stop();
                    }

                    paused = !paused;
                }
            }
        }
    };

    /**
     * Click and long press listener of the rewind button
     */
    public View.OnTouchListener rewindTouchListener = new View.OnTouchListener() {

        // Bookkeeping for one press: wall-clock times of press and release and the player position
        // at press, used to correct the chronometer base on release.
        private long pressTime = 0;
        private long releaseTime = 0;
        private long positionAtPress = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Calculate the coordinates relative to this view
            float x = event.getX() + v.getLeft();
            float y = event.getY() + v.getTop();
            // Notify drawable we have a new touch
            rewindButton.drawableHotspotChanged(x, y);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Long press on rewind button started
                    rewindButton.setPressed(true);

                    // While stopped the press only shows the pressed state; seeking needs a
                    // playing or paused track.
                    if (!stopped) {
                        positionAtPress = audioPlayer.getCurrentPosition();
                        startSeeking(false);
                        pressTime = System.currentTimeMillis();
                    }

                    // Returning true consumes ACTION_DOWN so the matching ACTION_UP also reaches
                    // this listener.
                    return true;

                case MotionEvent.ACTION_UP:
                    // Long press on rewind button released
                    rewindButton.setPressed(false);

                    if (!stopped) {
                        releaseTime = System.currentTimeMillis();
                        stopSeeking();

                        // The timer was stopped during the hold but its base kept aging, so the
                        // hold time is added back, and the distance rewound is added too. Example:
                        // at 60 s, held 2 s, landed at 40 s: base += 2000 + 20000, display shows
                        // 40 s.
                        long elapsedPlayer = positionAtPress - audioPlayer.getCurrentPosition();
                        long elapsedReal = (releaseTime - pressTime);

                        timer.setBase(timer.getBase() + elapsedReal + elapsedPlayer);
                    }

                    return true;
            }

            // Other actions are not consumed.
            return false;
        }
    };

    /**
     * Click and long press listener of the forward button
     */
    public View.OnTouchListener forwardTouchListener = new View.OnTouchListener() {

        // Same per-press bookkeeping as the rewind listener.
        private long pressTime = 0;
        private long releaseTime = 0;
        private long positionAtPress = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Calculate the coordinates relative to this view
            float x = event.getX() + v.getLeft();
            float y = event.getY() + v.getTop();
            // Notify drawable we have a new touch
            forwardButton.drawableHotspotChanged(x, y);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Long press on forward button started
                    forwardButton.setPressed(true);

                    if (!stopped) {
                        positionAtPress = audioPlayer.getCurrentPosition();
                        pressTime = System.currentTimeMillis();
                        startSeeking(true);
                    }

                    return true;

                case MotionEvent.ACTION_UP:
                    // Long press on forward button released
                    forwardButton.setPressed(false);

                    if (!stopped) {
                        releaseTime = System.currentTimeMillis();
                        stopSeeking();

                        // Mirrors rewind with the sign reversed: the distance advanced is
                        // subtracted from the base. Example: at 60 s, held 1.5 s, landed at 80 s:
                        // base += 1500 - 20000, display shows 80 s.
                        long elapsedPlayer = audioPlayer.getCurrentPosition() - positionAtPress;
                        long elapsedReal = (releaseTime - pressTime);

                        timer.setBase(timer.getBase() + elapsedReal - elapsedPlayer);
                    }

                    return true;
            }

            return false;
        }
    };


    /**
     * This timer keep in sync seekbar and audio player, but also check every place
     * when playing audio there is a problem that does not allow to reproduce correctly a file
     */
    private long elapsedTime = 0;
    private long lastSeekTime = 0;
    /**
     * Chronometer base minus real time at the moment of pausing, so zero or negative; it is added
     * back to the base on resume and in onAudioLoaded.
     */
    private long pausedElapsed = 0;

    public Chronometer.OnChronometerTickListener chronoTickListener = new Chronometer.OnChronometerTickListener() {

        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // The normal path sets the bar to the position as a percent of duration, e.g. 30000 of
            // 120000 ms gives 25; the else path runs once, on the first tick after a rebuild while
            // playing, and applies the saved values.
            if (stopped || savedState == null) {
                // Adjust the seekBar, based on audio player position
                seekBar.setProgress(audioPlayer.getCurrentPosition() * 100 / (audioPlayer.getDuration()));
                // Get the elapsed time
                elapsedTime = audioPlayer.getCurrentPosition();
            } else {
                // On screen rotation
                seekBar.setProgress(savedState.getInt("seekbar_progress"));

                // The text is set from the saved minutes and seconds so the display is right
                // before the chronometer's own next update.
                DecimalFormat formatter = new DecimalFormat("00");
                int minutes = savedState.getInt("chrono_minutes");
                int seconds = savedState.getInt("chrono_seconds");
                timer.setText(formatter.format(minutes) + ":" + formatter.format(seconds));

                if (!paused) {
                    timer.start();
                }

                elapsedTime = savedState.getLong("elapsedTime");
                savedState = null;
            }

            // Every check there is no problem with audio player to the end
            if (audioPlayer != null && (audioPlayer.getDuration() - audioPlayer.getCurrentPosition()) < 1000) {
                // Fewer than 1000 ms remaining counts as the end; stopped is inverted, so the next
                // play tap takes the restart branch, and stopping the timer ends the ticks.
                stopped = !stopped;
                timer.stop();
                timer.setText("00:00");
                seekBar.setProgress(0);

                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            }
        }
    };

    /**
     * Receive events from the seekbar and play the audio in the correct position
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Bookkeeping for one drag: touch start and release times, player position at start, and
        // whether the last progress change came from the user.
        private long pressTime = 0;
        private long releaseTime = 0;
        private long positionAtStart = 0;
        private boolean seekFromUser = false;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Remembered so that onStopTrackingTouch seeks the player only after a user drag, not
            // after a programmatic setProgress.
            seekFromUser = fromUser;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (!stopped) {
                positionAtStart = audioPlayer.getCurrentPosition();

                // If a button hold already set seeking, player and timer are already paused and
                // are not paused again.
                if (!seeking) {
                    seeking = true;
                    timer.stop();
                    audioPlayer.pause();
                }

                pressTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (audioPlayer != null && seeking && !stopped) {
                releaseTime = System.currentTimeMillis();

                seeking = false;
                // Seeks to progress percent of the duration; example: progress 40 of a 150000 ms
                // track seeks to 60000 ms.
                if (seekFromUser) {
                    audioPlayer.seekTo((audioPlayer.getDuration() * AudioGuideDialog.this.seekBar.getProgress()) / 100);
                }
                audioPlayer.resume();
                timer.start();

                // Same base correction as the rewind button: the drag time is added back, and the
                // position change is added, which is negative after a forward drag.
                long elapsedReal = (releaseTime - pressTime);
                long elapsedPlayer = positionAtStart - audioPlayer.getCurrentPosition();
                timer.setBase(timer.getBase() + elapsedReal + elapsedPlayer);

                // Fix if seek seekbar it's used to stay in pause
                if (paused) {
                    playPauseButton.setImageResource(android.R.drawable.ic_media_pause);

                    paused = !paused;
                }
            }
        }
    };

    /**
     * direction true means forward; the seeking flag makes a call during an active hold or drag do
     * nothing.
     */
    public void startSeeking(boolean direction) {
        if (!seeking) {
            seeking = true;
            timer.stop();
            audioPlayer.pause();

            new SeekTask().execute(direction);
        }
    }

    /**
     * Ends a hold: SeekTask sees seeking false and leaves its loop, the step restarts at 1, the
     * player jumps to the bar's percent and resumes, and a paused track becomes playing.
     */
    public void stopSeeking() {
        seeking = false;
        seekStep = 1;
        audioPlayer.seekTo((audioPlayer.getDuration() * seekBar.getProgress()) / 100);
        audioPlayer.resume();
        timer.start();

        if (paused) {
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);

            paused = !paused;
        }
    }

    /**
     * @param direction
     *              Specify if from the current position will have to
     *              add (+) or subtract (-) to allow rewind and forward
     */
    public void adjustSeekBar(boolean direction) {
        int value;

        // The step doubles on each call and caps at 16; after the reset to 1 the steps run 2, 4,
        // 8, 16, 16 percent, one per SeekTask round.
        seekStep *= 2;
        if (seekStep > 16) {
            seekStep = 16;
        }

        if (direction) {
            value = seekBar.getProgress() + seekStep;
        } else {
            value = seekBar.getProgress() - seekStep;
        }

        // Clamps to 0..100. Example: progress 95 plus step 16 gives 111, clamped to 100; progress
        // 3 minus step 8 gives -5, clamped to 0.
        value = (value < 100) ? ((value <= 0) ? 0 : value) : 100;
        seekBar.setProgress(value);
    }

    public void releasePlayer() {
        // The null check makes this act once when onDestroyView and then onDestroy both call it.
        if (audioPlayer != null) {
            stopped = !stopped;
            timer.stop();
            timer.setText("00:00");
            seekBar.setProgress(0);

            audioPlayer.release();
            audioPlayer = null;

            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Saved only when a player exists, under the keys read back in createCustomView and the
        // tick. Example: elapsedTime 125000 ms gives minutes 2 and seconds 5.
        if (audioPlayer != null) {
            int minutes = (int) ((elapsedTime / 1000) / 60);
            int seconds = (int) ((elapsedTime / 1000) % 60);

            state.putLong("elapsedTime", elapsedTime);
            state.putLong("chrono_base", timer.getBase());
            state.putInt("chrono_minutes", minutes);
            state.putInt("chrono_seconds", seconds);
            state.putInt("seekbar_progress", seekBar.getProgress());
            state.putInt("player_duration", audioPlayer.getDuration());
        }
    }

    @Override
    public void onDestroyView() {
        // With a retained instance the dismiss message is cleared so destroying the view on
        // rotation does not dismiss the dialog, and the player keeps running; otherwise playback
        // ends with the view.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        } else {
            releasePlayer();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Frees the player when the fragment itself goes away; does nothing if onDestroyView
        // already released it.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Loads the audio file from the assets if it is bundled, otherwise
     * downloads it if needed and reads it from the cache folder
     */
    private final class LoadAudioTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // The indeterminate bar stays visible until onAudioLoaded hides it.
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return loadAudio(params);
        }

        /**
         * Runs on the background thread. Returns false without a cached file on a slow network,
         * when no file exists after the download, or on IOException; in every false case
         * audioPlayer is still null.
         */
        protected Boolean loadAudio(Void... params) {
            try {
                // Check if is an internal file
                AssetManager am = Application.getInstance().getResources().getAssets();
                // Lists the names in the audio asset folder; fileName must match one exactly to be
                // treated as bundled.
                List<String> audioList = Arrays.asList(am.list("audio"));

                if (audioList.contains(fileName)) {
                    // openFd gives a descriptor with offset and length inside the package, which
                    // AudioPlayer passes on to MediaPlayer.
                    AssetFileDescriptor descriptor = assets.openFd("audio/" + fileName);
                    audioPlayer = new AudioPlayer(fileName, descriptor);
                } else {
                    // Check if file it's already in directory cache
                    File file = new File(cacheDir + "/" + fileName);

                    // A directory with that name counts as a missing file.
                    if (!file.exists() || file.isDirectory()) {
                        if (!NetworkUtils.isHighSpeedNetwork()) {
                            return false;
                        }

                        // Download the file from internet
                        LnsModuleMapper.downloadAudio(source);
                    }

                    // The cache path is used only when the download actually produced a file.
                    if (!file.isFile()) {
                        return false;
                    }
                    audioPlayer = new AudioPlayer(cacheDir + "/" + fileName);
                }

                // With stopped true, as on a first load, this is setPlaying(true), so preparation
                // and the start of playback happen on this background thread.
                audioPlayer.setPlaying(stopped);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // Reached only when the player was created and started.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onAudioLoaded(result);
        }

        /**
         * Runs on the UI thread. loading is cleared on both outcomes, so after a failure another
         * tap starts a new task, because audioPlayer is still null.
         */
        protected void onAudioLoaded(Boolean result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.INVISIBLE);
            loading = false;

            if (result) {
                // pausedElapsed is zero unless a pause was recorded earlier, so a first play
                // normally starts the display at 00:00.
                timer.setBase(SystemClock.elapsedRealtime() + pausedElapsed);
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                seekBar.setMax(100);
                timer.start();

                stopped = !stopped;
            } else {
                // Couldn't download audio file
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.error_network_big),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Drives a held rewind or forward button: each round posts adjustSeekBar to the UI thread
     * through a short-lived thread, with values[0] as the direction from startSeeking.
     */
    private final class SeekTask extends AsyncTask<Boolean, Void, Void> {

        @Override
        protected Void doInBackground(final Boolean... values) {
            while (seeking) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The seek bar has to be updated on the UI thread
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adjustSeekBar(values[0]);
                            }
                        });
                    }
                }).start();

                try {
                    // Sets the pace: with the doubling in adjustSeekBar, a hold of about 2 s moves
                    // the bar about 2 + 4 + 8 + 16 = 30 percent.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }
    }
}
