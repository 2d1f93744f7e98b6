/*
 * Same as IBeaconRegion, except that the center's first two coordinates come from the record's map
 * Z and map radius A values instead of map X and Y.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

public class IBeaconRegionAlt extends GeoCircle
{
    private int recordIndex = 0;
    private boolean valid;

    @Override
    public boolean isEmpty()
    {
        return !valid;
    }

    public IBeaconRegionAlt()
    {
        super();
    }

    public IBeaconRegionAlt(PISScanIBeaconScanRecord record)
    {
        super();
        this.valid = false;

        // Without a record that has a map, valid stays false, the center stays null and the radius
        // stays NaN, so isEmpty returns true.
        if (record != null && record.hasMap())
        {
            this.setCenter(new Point2D(record.getMapZ(), record.getMapRadiusA(), record.getDistance()));
            this.setRadius(record.computeDistance());

            recordIndex = record.getSampleCount();
            valid = true;
        }
    }

    @Override
    public String toString()
    {
        if (this.getCenter() == null)
        {
            return "center:( null )r: " + this.getRadius();
        }
        return "center:( " + this.getCenter().get_x() + " ; " + this.getCenter().get_y() + " )r: " + this.getRadius();
    }
}
