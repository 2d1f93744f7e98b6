/*
 * Records microphone audio to a 3GP file with AMR-NB encoding under media/record on external
 * storage, named after the constructor argument. The constructor creates the folder and an empty
 * file when they are missing. setRecording(true) builds, configures and starts a new
 * MediaRecorder; setRecording(false) stops and frees it, and release frees it without stopping.
 */
package com.alsadex.common.ui.dialogs.audio;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import timber.log.Timber;

public class AudioRecorder {

    private MediaRecorder recorder = null;
    private String outputPath = null;

    public AudioRecorder(String fileName) {
        outputPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        outputPath = outputPath + "/media/record/";

        File dir = new File(outputPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Example: fileName "note" gives an output path ending in /media/record/note.3gp.
        outputPath = outputPath + fileName + ".3gp";

        File f = new File(outputPath);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                Timber.d(e, "Error while saving audio");
            }
        }
    }

    /**
     * False when recording was asked for but could not start.
     */
    public boolean setRecording(boolean recording) {
        if (recording) {
            return startRecording();
        } else {
            stopRecording();
        }
        return true;
    }

    private boolean startRecording() {
        recorder = new MediaRecorder();
        // The setters follow the order MediaRecorder needs: audio source before output format, and
        // format before file and encoder, all before prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputPath);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
            recorder.start();
            return true;
        } catch (IllegalStateException e) {
            Timber.d(e, "Error while starting recording");
        } catch (IOException e) {
            Timber.d(e, "Error while starting recording");
        }
        return false;
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                // stop comes before release so that recording ends and the file is finished before
                // the recorder is freed.
                recorder.stop();
                recorder.release();
                recorder = null;
            } catch (IllegalStateException e) {
                recorder = null;
            }
        }
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
