/*
 * Records and plays back a short audio note, using one Chronometer and one ProgressBar for both
 * modes. Two flags, startRecordingNext and startPlayingNext, decide whether the next press of each
 * button starts or stops. Each stop branch flips its flag, resets the timer to 00:00, clears the
 * progress bar, and releases and nulls the recorder or player. The tick listener ends a recording
 * at maxSeconds and a playback at its length, and stopAll stops whichever is running.
 */
package com.alsadex.common.ui.dialogs.audio;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioDialog extends CustomDialog {

    private String source;
    private AudioPlayer player;
    private AudioRecorder recorder;
    /**
     * True when the next play press starts playback; flipped after every start or stop.
     */
    private boolean startPlayingNext = true;
    private Button recordButton;
    private boolean startRecordingNext = true;
    /**
     * Recording limit in seconds and the progress bar maximum while recording; the tick listener
     * compares elapsed seconds against it.
     */
    private int maxSeconds = 15;
    private ProgressBar progressBar;
    private Button playPauseButton;
    private Chronometer timer;
    private String filename;

    public OnClickListener playClickListener = new OnClickListener() {

        public void onClick(View v) {
            // With nothing recorded and no source passed in, pressing play only resets the label.
            if (source == null) {
                playPauseButton.setText(getActivity().getString(R.string.play));
                return;
            }

            // Recording and playback share this timer, so its base is reset on every press.
            timer.setBase(SystemClock.elapsedRealtime());

            if (player == null) {
                player = new AudioPlayer(source);
            }

            player.setPlaying(startPlayingNext);

            if (startPlayingNext) {
                playPauseButton.setText(getActivity().getString(R.string.stop));
                // The bar counts whole seconds to match the tick listener, so a duration of 15400
                // gives a maximum of 15.
                progressBar.setMax(player.getDuration() / 1000);
                timer.start();
            } else {
                playPauseButton.setText(getActivity().getString(R.string.play));
                timer.stop();
                timer.setText("00:00");
                progressBar.setProgress(0);
                player.release();
                player = null;
            }

            startPlayingNext = !startPlayingNext;

        }
    };

    public OnClickListener recordClickListener = new OnClickListener() {

        public void onClick(View v) {
            startRecording();
        }
    };

    private long lastTickTime = 0;


    private String timeText = "";

    public OnChronometerTickListener tickListener = new OnChronometerTickListener() {
        public void onChronometerTick(Chronometer chronometer) {
            // Elapsed time is split into whole minutes and seconds within the minute: 75500 ms
            // gives 1 and 15.
            long myElapsedMinutes = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60;
            long myElapsedSeconds = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 % 60;
            // Only the minute and second fields of the date are set and formatted, so 1 and 15
            // display as 01:15.
            final DateFormat formatter = new SimpleDateFormat("mm:ss");
            final Date date = new Date();
            date.setMinutes((int) myElapsedMinutes);
            date.setSeconds((int) myElapsedSeconds);
            timeText = formatter.format(date);
            chronometer.setText(timeText);
            lastTickTime = SystemClock.elapsedRealtime();
            progressBar.setProgress((int) myElapsedSeconds);

            // A recording ends here once it reaches maxSeconds: with the default of 15, the flag
            // flips back at second 15 so the next press starts a new take.
            if (recorder != null && myElapsedSeconds == maxSeconds) {
                startRecordingNext = !startRecordingNext;
                timer.stop();
                timer.setText("00:00");
                progressBar.setProgress(0);
                recorder.release();
                recorder = null;
                recordButton.setText(getActivity().getString(R.string.record));
            }

            // Playback ends when elapsed whole seconds equal the clip's whole-second length, for
            // example at second 15 for a duration of 15400.
            if (player != null
                    && myElapsedSeconds == (player.getDuration() / 1000)) {
                startPlayingNext = !startPlayingNext;
                timer.stop();
                timer.setText("00:00");
                progressBar.setProgress(0);
                player.release();
                player = null;
                playPauseButton.setText(getActivity().getString(R.string.play));
            }
        }
    };

    /**
     * filename is handed to the recorder; source, if not null, can be played before anything is
     * recorded.
     */
    public static AudioDialog newInstance(final String title, final String filename, String source) {
        AudioDialog dialogFragment = new AudioDialog();
        Bundle bundle = createArguments(TYPE_CUSTOMVIEW, title, -1, -1, null, true);
        bundle.putString("key_filename", filename);
        bundle.putString("key_source", source);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        source = getArguments().getString("key_source");
        filename = getArguments().getString("key_filename");

        /*
         * Recording state will be retained on orientation changement.
         */
        this.setRetainInstance(true);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected View createCustomView() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_audio_note, null);

        recordButton = (Button) layout.findViewById(R.id.rec);
        playPauseButton = (Button) layout.findViewById(R.id.play_pause);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);
        timer = (Chronometer) layout.findViewById(R.id.timer);

        recordButton.setOnClickListener(recordClickListener);
        playPauseButton.setOnClickListener(playClickListener);
        timer.setOnChronometerTickListener(tickListener);

        progressBar.setMax(maxSeconds);

        return layout;
    }

    private void startRecording() {

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Without microphone permission it requests microphone and storage with request code 4
            // and returns; onRequestPermissionsResult retries when the first permission is
            // granted.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {

            // Created on the start press and reused by the stop press, which releases it.
            if (recorder == null) {
                recorder = new AudioRecorder(filename);
            }

            timer.setBase(SystemClock.elapsedRealtime());

            // A recording that could not start (microphone busy) leaves the dialog as it was.
            if (!recorder.setRecording(startRecordingNext)) {
                recorder.release();
                recorder = null;
                return;
            }

            // Once the recorder accepts a start or stop, source switches to its output so play
            // uses the new recording.
            source = recorder.getOutputPath();

            if (startRecordingNext) {
                recordButton.setText(getActivity().getString(R.string.stop));
                progressBar.setMax(maxSeconds);
                timer.start();
            } else {
                recordButton.setText(getActivity().getString(R.string.record));
                timer.stop();
                timer.setText("00:00");
                progressBar.setProgress(0);
                recorder.release();
                recorder = null;
            }

            startRecordingNext = !startRecordingNext;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the microphone in the request order, decides the retry.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    /**
     * Path of the latest recording, or the source passed in when nothing has been recorded; null
     * when neither exists.
     */
    public String getSource() {
        return source;
    }

    /**
     * Stops whichever of recording and playback is running, leaving each flag ready to start
     * again; does nothing when neither runs.
     */
    public void stopAll() {

        if (recorder != null) {
            startRecordingNext = !startRecordingNext;
            timer.stop();
            timer.setText("00:00");
            progressBar.setProgress(0);
            recorder.release();
            recorder = null;
            recordButton.setText(getActivity().getString(R.string.record));
        }

        if (player != null) {
            startPlayingNext = !startPlayingNext;
            timer.stop();
            timer.setText("00:00");
            progressBar.setProgress(0);
            player.release();
            player = null;
            playPauseButton.setText(getActivity().getString(R.string.play));
        }

    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message keeps the dialog's teardown on
        // rotation from dismissing the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

}
