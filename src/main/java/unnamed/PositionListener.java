/*
 * Callbacks through which PositionFusion publishes results. Fused and beacon fixes come with the
 * current beacon record and scan quality, system and step fixes come alone, and the collect
 * callback gets the beacon fix before map matching.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;
import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

public interface PositionListener {
    public void notifyNewPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality);
    public void notifyNewIBeaconPosition(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality);
    public void notifyNewSystemPosition(PISPosition position);
    public void notifyNewStepPosition(PISPosition position);
    public void notifyNewIBeaconPositionToCollect(PISPosition position, PISScanIBeaconScanRecord currentBeacon, int scanQuality);
}
