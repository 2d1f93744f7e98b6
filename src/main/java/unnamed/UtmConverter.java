/*
 * Inverse UTM projection: turns a position's easting and northing (x, y) into longitude and
 * latitude and writes them back into the same position, using the footpoint-latitude series. The
 * class is stateless and does all its work in the static method. Positions with non-finite x or y
 * are left unchanged.
 */
package unnamed;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;

public class UtmConverter {

    private static UtmConverter instance = new UtmConverter();

    private UtmConverter()
    {

    }

    // Converts the UTM easting/northing (get_x/get_y) of the given zone into longitude/latitude.
    public static void utmToLatLng(Double zone, PISPosition position){
        // k0 is the UTM scale factor on the central meridian; a and e2 are the WGS84 semi-major
        // axis and first eccentricity squared.
        Double k0=0.9996;
        Double a=6378137.0;
        Double e2=0.00669438;
        Double e, e1, e1sq, M, Cc, Cd, Cm, mu, Cr, Dd;
        e = Math.sqrt(1.0 - e2);
        e1 = (1.0 - e) / (1.0 + e);
        if(position == null){return;}
        if(Double.isNaN(position.get_x()) || Double.isInfinite(position.get_x()) || Double.isNaN(position.get_y()) || Double.isInfinite(position.get_y())){return;}

        // Removes the 500000 false easting. The northing is used unchanged, so it is taken as the
        // distance north of the equator.
        Double x = position.get_x() - 500000.0;
        Double y = position.get_y();
        // Central meridian of the zone: zone 31 gives (30 * 6 - 180) + 3 = 3 degrees.
        Double lng0 = (((zone -1.0) * 6.0)-180.0) + 3.0;


        e1sq = e2 / (1.0 - e2);
        M = y / k0;
        Cc = M / (a * (1.0 - e2/4.0 - 3.0*e2*e2/64.0 - 5.0*Math.pow(e2, 3)/256.0));

        mu = Cc + (3.0*e1/2.0 - 27.0*Math.pow(e1, 3)/32.0)*Math.sin(2.0*Cc)+(21.0*e1*e1/16.0-55.0*Math.pow(e1, 4)/32.0) * Math.sin(4.0*Cc) +(151.0 * Math.pow(e1,3)/96.0)*Math.sin(6.0*Cc);

        Cr = a / Math.sqrt(1-e2 * Math.sin(mu)*Math.sin(mu));
        Cd = Math.tan(mu) * Math.tan(mu);
        Cm = e1sq * Math.cos(mu) * Math.cos(mu);
        Dd = a *(1 - e2) / Math.pow( 1 - e2*Math.sin(mu) *Math.sin(mu), 1.5);

        Double fact1 = Cr * Math.tan(mu) / Dd;
        Double fact2 = x / (Cr*k0);
        Double fact3 = (5.0 +3.0*Cd +10.0* Cm - 4.0* Cm*Cm - 9.0*e1sq);
        Double fact4 = (61.0 + 90.0 * Cd + 298.0* Cm + 45.0*Cd*Cd - 252.0*e1sq -3.0* Cm* Cm);
        Double fact5 = fact2*fact2/2.0 - fact3*Math.pow(fact2, 4)/24.0 + fact4*Math.pow(fact2, 6)/720.0;
        // Latitude and the longitude offset come out in radians and are turned into degrees, and
        // the offset is added to the central meridian.
        Double lat = mu - fact1 * fact5;
        lat = lat *180.0/Math.PI;
        Double fact6 = fact2 - (1.0 + 2.0 * Cd + Cm) * Math.pow(fact2, 3)/6.0;
        Double fact7 = 5.0 - 2.0*Cm + 28.0*Cd - 3.0*Cm*Cm + 8.0*e1sq;
        Double fact8 = (fact6 + (Cd*(24.0*Cd) + fact7)*Math.pow(fact2, 5)/120.0);
        Double lng = fact8/Math.cos(mu);
        lng = lng0 + lng *180.0/Math.PI;

        position.set_geox(lng);
        position.set_geoy(lat);

    }





}
