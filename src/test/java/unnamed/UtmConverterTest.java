package unnamed;

import static org.junit.Assert.assertEquals;

import com.renvotia.CoreEngine.DataManager.bo.PISPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** UTM easting/northing of a zone become longitude (geox) and latitude (geoy). */
@RunWith(RobolectricTestRunner.class)
public class UtmConverterTest {

    @Test
    public void knownPointsComeBackToTheirLatitudeAndLongitude() {
        PISPosition eiffelTower = new PISPosition(448251.8, 5411932.7);
        // The zone is passed as a number, and the result is written into the position itself.
        UtmConverter.utmToLatLng(31.0, eiffelTower);
        // 1e-5 degree of latitude is about 1.1 m.
        assertEquals(48.8582, eiffelTower.get_geoy(), 1e-5);
        assertEquals(2.2945, eiffelTower.get_geox(), 1e-5);

        // In another zone, east of its central meridian (15 E).
        PISPosition stStephensCathedral = new PISPosition(602012.6, 5340386.0);
        UtmConverter.utmToLatLng(33.0, stStephensCathedral);
        assertEquals(48.2085, stStephensCathedral.get_geoy(), 1e-5);
        assertEquals(16.3731, stStephensCathedral.get_geox(), 1e-5);
    }
}
