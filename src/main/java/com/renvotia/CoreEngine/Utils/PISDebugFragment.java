/*
 * Shows the buffered PISLogs messages in an on-screen text field as a debug view whenever a scan
 * reports found iBeacons. The fragment inflates its layout and grabs the EditText in
 * onViewCreated. On each notifyIBeaconFound callback it posts work to the UI thread that joins
 * every pending message into one block of text, displays it and then empties the shared PISLogs
 * buffer. The other scan callbacks do nothing.
 */
package com.renvotia.CoreEngine.Utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;
import com.renvotia.pisapplication.R;

import java.util.ArrayList;

import unnamed.IBeaconScanListener;

public class PISDebugFragment extends Fragment implements IBeaconScanListener {

    private EditText beaconListView = null;

    public PISDebugFragment(){

    }

    /**
     * Attaches an empty argument Bundle, so getArguments() returns a non-null Bundle for the new
     * fragment.
     */
    public static PISDebugFragment newInstance() {
        PISDebugFragment fragment = new PISDebugFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.pisdebug_layout, container, false);
    }

    public void onViewCreated (View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Until this runs, beaconListView is null and notifyIBeaconFound skips its update.
        this.beaconListView = (EditText) view.findViewById(R.id.pisdebugfrglistbeacon);

    }


    public void notifyRegionOut(PISScanIBeaconScanRecord record) {

    }

    public void notifyRegionIn(PISScanIBeaconScanRecord record) {
    }


    public void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> listRecords, int quality)
    {
        // The callback can arrive before the view exists or while the fragment is detached, when
        // getActivity() is null; both cases drop the update. The records and quality arguments are
        // not used, and only the log buffer is shown.
        if(this.beaconListView != null && this.getActivity() != null) {

            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> messages = PISLogs.getInstance().get_ListMessage();
                    String formattedMessage = "";

                    if (messages != null) {
                        for (int i = 0; i < messages.size(); i++) {
                            // Each message gets its own trailing newline, so ["a","b"] becomes
                            // "a\nb\n".
                            formattedMessage += messages.get(i) + "\n";
                        }

                        PISDebugFragment.this.beaconListView.setText(formattedMessage);
                        // Clearing after display shows each message once; the next callback
                        // replaces the text with only the messages added since.
                        PISLogs.getInstance().clear_message();
                    }
                }
            });
        }
    }

    public void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> listBeaconFound) {

    }

    public void notifyIBeaconScanQuality(int beaconSize, int quality) {
    }
}
