/*
 * Callback contract for beacon scans: filtered lists with a quality value, quality and cycle
 * reports, and raw scan lists.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

import java.util.ArrayList;

public interface IBeaconScanListener {

    void notifyIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list, int quality);

    void notifyIBeaconScanQuality(int quality, int cycle);

    void notifyRawIBeaconFound(ArrayList<PISScanIBeaconScanRecord> list);
}
