/*
 * Packages beacon scan results and scan quality figures into Intents and sends them through
 * LocalBroadcastManager, so only receivers registered in the same process get them. Each method
 * builds one Intent with the DEFAULT category and its own action, attaches its data as extras and
 * sends it at once.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;

public class BeaconBroadcaster {

    private static final String TAG = BeaconBroadcaster.class.getSimpleName();

    private LocalBroadcastManager broadcastManager;

    public BeaconBroadcaster(Context context){
        // LocalBroadcastManager.getInstance returns one shared manager per process, so every
        // instance of this class sends through the same manager.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }



    public void broadcastIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list, int refreshQuality){
        if(list!=null){
            // LocalBroadcastManager hands the Intent to receivers in-process without parceling, so
            // receivers would otherwise see the caller's own list object. The copy keeps the
            // caller's later additions or removals out of what receivers read, though the records
            // themselves are still shared. A null list sends nothing.
            ArrayList<PISScanIBeaconScanRecord> listCopy = new ArrayList<PISScanIBeaconScanRecord>(list);

            Intent localIntent = new Intent();

            localIntent.addCategory("android.intent.category.DEFAULT");
            localIntent.setAction("com.renvotia.CoreEngine.ScanIBeacon.SCAN_READY");
            localIntent.putParcelableArrayListExtra("com.renvotia.CoreEngine.ScanIBeacon.LIST_SCAN", listCopy);

            localIntent.putExtra("com.renvotia.CoreEngine.ScanIBeacon.QUALITY_SCAN", refreshQuality);

            broadcastManager.sendBroadcast(localIntent);
        }
    }


    /**
     * macQuality travels under the CYCLE_SCAN key, while quality uses the same QUALITY_SCAN key as
     * the SCAN_READY broadcast.
     */
    public void broadcastScanQuality(int quality, int macQuality){
        Intent localIntent = new Intent();

        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.setAction("com.renvotia.CoreEngine.ScanIBeacon.SCAN_QUALITY");

        localIntent.putExtra("com.renvotia.CoreEngine.ScanIBeacon.QUALITY_SCAN", quality);

        localIntent.putExtra("com.renvotia.CoreEngine.ScanIBeacon.CYCLE_SCAN", macQuality);

        broadcastManager.sendBroadcast(localIntent);
    }


    public void broadcastRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> myArrayList){
        // There is no null check here, so the list must be non-null or the ArrayList copy
        // constructor throws NullPointerException. No quality extra is attached to this action.
        ArrayList<PISScanIBeaconScanRecord> listCopy = new ArrayList<PISScanIBeaconScanRecord>(myArrayList);

        Intent localIntent = new Intent();

        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.setAction("com.renvotia.CoreEngine.ScanIBeacon.RAWSCAN_READY");
        localIntent.putParcelableArrayListExtra("com.renvotia.CoreEngine.ScanIBeacon.LIST_SCAN", listCopy);

        broadcastManager.sendBroadcast(localIntent);
    }


}
