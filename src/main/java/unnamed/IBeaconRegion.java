/*
 * Builds a circle from a beacon scan record: the center takes the record's map X and Y, with its
 * distance as the third coordinate, and the radius is the record's computed distance.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISScanIBeaconScanRecord;

public class IBeaconRegion extends GeoCircle
{
    private int recordIndex = 0;
    private boolean valid;

    /**
     * Emptiness depends only on whether a mapped record was supplied, not on the center or radius,
     * so a region whose radius became NaN still reports non-empty.
     */
    @Override
    public boolean isEmpty()
    {
        return !valid;
    }

    public IBeaconRegion()
    {
        super();
    }

    public IBeaconRegion(PISScanIBeaconScanRecord record)
    {
        super();
        this.valid = false;

        if (record != null && record.hasMap())
        {
            this.setCenter(new Point2D(record.getMapX(), record.getMapY(), record.getDistance()));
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
