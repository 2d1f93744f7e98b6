/*
 * Pushes stored tracking records to a server passed in by the caller. onHandleIntent runs on the
 * IntentService worker thread, so each push runs there, one intent at a time. sendTrackings first
 * fixes an upper id, then reads the records up to it, encodes them and posts them. Only a 2xx
 * answer deletes that same id range, so records written during the upload are kept.
 */
package com.renvotia.CoreEngine.ExchangeManager;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.renvotia.CoreEngine.DataManager.ba.PISTrackingDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.ActionRecord;

/**
 * Sends data to the engine's servers off the main thread. ACTION_TRACKING_SEND posts the tracked
 * actions stored by PISTrackingDB, up to the highest id present when the push starts, as a JSON
 * array to UPLOAD_URL, and deletes them once the server answers 2xx; they stay for the next push
 * otherwise.
 */
public class PISExchangeManagerIService extends IntentService {

    private static final String TAG = PISExchangeManagerIService.class.getSimpleName();

    public static final String ACTION_TRACKING_SEND = "com.renvotia.CoreEngine.ExchangeManager.ACTION_TRACKING_SEND";
    /**
     * The URL travels with each intent; a missing or empty value turns the intent into a no-op.
     */
    public static final String EXTRA_UPLOAD_URL = "com.renvotia.CoreEngine.ExchangeManager.UPLOAD_URL";

    public PISExchangeManagerIService() {
        super("PISExchangeManagerIService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or any other action is ignored.
        if (intent != null && ACTION_TRACKING_SEND.equals(intent.getAction())) {
            sendTrackings(intent.getStringExtra(EXTRA_UPLOAD_URL));
        }
    }

    private void sendTrackings(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        PISTrackingDB tracking = PISTrackingDB.getInstance();
        // The bound is read once and reused for both reading and deleting, so exactly the rows
        // that were sent are the ones removed.
        int maxIdTrack = tracking.getMaxIdTracking();
        ArrayList<ActionRecord> records = tracking.getArrListTracking(maxIdTrack);
        if (records.isEmpty()) {
            return;
        }

        // The pattern is day/month/year with a 24-hour clock, in the device's default time zone; a
        // missing write time is sent as JSON null so every object keeps the same keys.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        JSONArray body = new JSONArray();
        try {
            for (ActionRecord record : records) {
                JSONObject item = new JSONObject();
                item.put("type_action", record.getActionType());
                item.put("tm_ecriture", record.getWriteTime() != null ? format.format(record.getWriteTime()) : JSONObject.NULL);
                item.put("type_object", record.getTypeObject());
                item.put("id_object", record.getIdObject());
                item.put("type_target", record.getTypeTarget());
                item.put("id_target", record.getIdTarget());
                body.put(item);
            }
        } catch (JSONException e) {
            Log.e(TAG, "PIS (intern) trackings not encoded:" + e.getMessage());
            return;
        }

        HttpURLConnection connection = null;
        try {
            // Encoding first gives the exact byte count that setFixedLengthStreamingMode needs to
            // stream the body with a known Content-Length.
            byte[] bytes = body.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A connect or read timeout surfaces as an IOException and is handled below, keeping
            // the rows.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();

            // Reading the response code completes the request and waits for the server's answer.
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                tracking.deleteTracking(maxIdTrack);
                Log.i(TAG, "PIS (intern) " + records.size() + " trackings sent");
            } else {
                Log.e(TAG, "PIS (intern) trackings refused: " + code);
            }
        } catch (IOException e) {
            Log.e(TAG, "PIS (intern) trackings not sent:" + e.getMessage());
        } finally {
            // The connection is released whatever the outcome.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
