/*
 * Process-wide logging helper: one eagerly created instance holds an in-memory list of messages
 * and writes lines to log files on external storage. Callers add messages with add_message, and a
 * reader takes them through get_ListMessage and empties them with clear_message. set_context must
 * be called first for either file method to write; until then both return without doing anything.
 */
package com.renvotia.CoreEngine.Utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class PISLogs {

    private static PISLogs instance = new PISLogs();
    /**
     * Shared buffer: get_ListMessage returns this same list, so callers see later additions, and
     * clear_message empties it for them too.
     */
    private ArrayList<String>                           messages = new ArrayList<String>();
    private Context context = null;

    public static PISLogs getInstance() { return instance; }

    private PISLogs(){

    }

    public void set_context(Context context) {
        this.context = context;
    }

    public void add_message(String message) {

        // Null messages are dropped rather than stored.
        if(messages != null && message != null) {
            messages.add(message);
        }
    }

    public void  clear_message() {

        if(messages != null) {
            messages.clear();
        }
    }

    public ArrayList<String> get_ListMessage() { return messages; }

    public void append_logfile(String filename,String message) {

        if(this.context != null) {

            // This is the app-specific external files directory plus a renvotia/logs subfolder.
            // The named file is appended to, not replaced, because FileWriter is opened with
            // append set to true.
            File logFileDirectory = new File(this.context.getExternalFilesDir(null) + "/renvotia/logs/");
            Date currentDate = new Date();
            // Seconds since the epoch, rounded to the nearest second: 1234567 ms gives 1234.567,
            // which rounds to 1235. Math.round returns a long, so the text has no decimal part.
            String epoch = String.valueOf(Math.round(currentDate.getTime() / 1000.0));

            if (!logFileDirectory.exists()) {
                logFileDirectory.mkdirs();
            }

            try {

                BufferedWriter buf = new BufferedWriter(new FileWriter(logFileDirectory.getAbsolutePath() + "/" + filename, true));
                // Each line reads seconds;Date.toString();message.
                buf.append(epoch + ";" +  currentDate.toString() + ";"  + message);
                buf.newLine();
                buf.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("PISDEBUGLOG", "m:" + e.getMessage());


            }
        }
    }

    public void append_doclogfile(String filename,String message) {

        if(this.context != null) {

            // The context is only checked, not used for the path, which comes from the shared
            // public storage directories.
            File logFileDirectory = null;

            // DIRECTORY_DOCUMENTS exists from API 19, so older devices write to the Downloads
            // directory instead.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                logFileDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOCUMENTS).getPath() + "/renvotia/logs/");

            } else {
                logFileDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getPath() + "/renvotia/logs/");

            }

            if (!logFileDirectory.exists()) {
                logFileDirectory.mkdirs();
            }

            try {


                BufferedWriter buf = new BufferedWriter(new FileWriter(logFileDirectory.getAbsolutePath() + "/" + filename,true));
                // Unlike append_logfile, the line holds only the message, with no time prefix.
                buf.append(message);
                buf.newLine();
                buf.close();
            }
            catch (IOException e) {
                e.printStackTrace();
                Log.e("PISDEBUGLOG", "m:" + e.getMessage());


            }
        }
    }
}
