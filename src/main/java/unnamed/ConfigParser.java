/*
 * Turns two JSON documents read from input streams into in-memory objects: an engine configuration
 * (EngineConfig) and a set of data version numbers (DataVersions). parseSettings and parseVersion
 * each wrap the stream in a UTF-8 JsonReader, walk one top-level object in a pull loop and store
 * the result in a field that getSettings or getVersionInfo later returns. Each parse starts from a
 * fresh object, so keys missing from the JSON keep that object's own defaults rather than values
 * from an earlier parse. I/O errors leave the parse methods as the original IOException, thrown
 * unchecked.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigParser
{
    /**
     * Holds an empty EngineConfig until readSettings runs, so getSettings never returns null.
     */
    private EngineConfig settings = new EngineConfig();

    /**
     * Returns 1 on every normal completion; failures show up only as exceptions, so the return
     * value carries no other outcome.
     */
    public int parseSettings(InputStream inputStream)
    {
        try
        {
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

            try
            {
                readSettings(reader);
            }
            finally
            {
                // Closing the JsonReader also closes the InputStreamReader and the caller's
                // stream, and the finally block does this even when reading throws.
                reader.close();
            }
        }
        catch (IOException ex)
        {
            // sneakyThrow rethrows the same IOException object without wrapping it; the throw
            // keyword only tells the compiler that this path ends.
            throw sneakyThrow(ex);
        }

        return 1;
    }

    public void readSettings(JsonReader reader) throws IOException
    {
        // Because the object is replaced here, a reference obtained from getSettings before this
        // call keeps the old configuration.
        settings = new EngineConfig();

        // beginObject throws if the document does not start with an object; after it, each loop
        // pass consumes exactly one name and one value, so the reader stays aligned.
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();

            // Names are compared ignoring case, so mapsecret and MAPSECRET both match; every
            // branch after this one also trims surrounding spaces from the name first.
            if (name.equalsIgnoreCase("defaultMapLayer"))
            {
                settings.setDefaultMapLayer(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("mapSecret"))
            {
                settings.setMapSecret(Long.valueOf(reader.nextLong()));
            }
            else if (name.trim().equalsIgnoreCase("mapName"))
            {
                settings.setMapName(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("mapVersion"))
            {
                settings.setMapVersion(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("locationServicesEnabled"))
            {
                // A value the reader cannot convert to the requested type, such as a string where
                // nextBoolean expects true or false, throws and aborts the whole parse.
                settings.setLocationServicesEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("rangingDataCollectionEnabled"))
            {
                settings.setRangingDataCollectionEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("rangingDataUploadURL"))
            {
                settings.setRangingDataUploadUrl(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("rangingDataUploadInterval"))
            {
                // Intervals, pauses, distances and accuracies are read as double and narrowed to
                // float, so 2.5 is stored as 2.5f and very precise values lose digits.
                settings.setRangingDataUploadInterval((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("userLocationDataCollectionEnabled"))
            {
                settings.setUserLocationDataCollectionEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("userLocationDataUploadURL"))
            {
                settings.setUserLocationDataUploadUrl(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("userLocationDataUploadInterval"))
            {
                settings.setUserLocationDataUploadInterval((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("bundleUpdateURL"))
            {
                settings.setBundleUpdateUrl(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("beaconScanInterval"))
            {
                settings.setBeaconScanInterval((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("beaconScanPause"))
            {
                settings.setBeaconScanPause((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("beaconScanPausePoorAccurate"))
            {
                settings.setBeaconScanPausePoorAccurate((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("beaconScanPauseSaveBattery"))
            {
                settings.setBeaconScanPauseSaveBattery((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("parkingModuleEnabled"))
            {
                settings.setParkingModuleEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("mapZone"))
            {
                settings.setMapZone(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("nbbeaconmax"))
            {
                settings.setNbBeaconMax(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("mapViewWatermarkDisplayed"))
            {
                settings.setWatermarkDisplayed(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("myVisitUploadEnabled"))
            {
                settings.setMyVisitUploadEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("exportVisitURL"))
            {
                settings.setExportVisitUrl(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("debugMode"))
            {
                settings.setDebugMode(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("gpsGpsProvider"))
            {
                settings.setGpsProviderEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("gpsNetworkProvider"))
            {
                settings.setNetworkProviderEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("gpsPassiveProvider"))
            {
                settings.setPassiveProviderEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("gpsTimeRefresh"))
            {
                settings.setGpsTimeRefresh((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("gpsDistanceRefresh"))
            {
                settings.setGpsDistanceRefresh((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("gpsBetterLocationCtrl"))
            {
                settings.setGpsBetterLocationCtrl(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("nbCycleTransUpDown"))
            {
                settings.setNbCycleTransUpDown(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("nbCycleTransInOut"))
            {
                settings.setNbCycleTransInOut(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("trackingEnabled"))
            {
                settings.setTrackingEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("trackingDataUploadURL"))
            {
                settings.setTrackingDataUploadUrl(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("trackingDataUploadInterval"))
            {
                // Unlike the other upload intervals, this one is read with nextInt, so a value
                // such as 30.5 makes the reader throw instead of being narrowed.
                settings.setTrackingDataInterval(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("menuMonitorCloseBeaconEnabled"))
            {
                settings.setMenuMonitorCloseBeaconEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("menuDisplayBeaconEnabled"))
            {
                settings.setMenuDisplayBeaconEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("eventStartDate"))
            {
                // The date is handed to EngineConfig as the raw string read from the JSON.
                settings.setEventStartDateFromText(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("eventEndDate"))
            {
                settings.setEventEndDateFromText(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("notificationsUpdateInterval"))
            {
                settings.setNotificationsUpdateInterval(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("ThematicPathwaysEnabled"))
            {
                settings.setThematicPathwaysEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("minimumnbrssi"))
            {
                settings.setMinimumNbRssi(reader.nextInt());
            }
            else if (name.trim().equalsIgnoreCase("maximumGpsAccuracy"))
            {
                settings.setMaximumGpsAccuracy((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("appgmt"))
            {
                settings.setAppGmt(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("eventKey"))
            {
                settings.setEventKey(reader.nextString());
            }
            else if (name.trim().equalsIgnoreCase("searchToolEnabled"))
            {
                settings.setSearchToolEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("stepProviderEnabled"))
            {
                settings.setStepProviderEnabled(reader.nextBoolean());
            }
            else if (name.trim().equalsIgnoreCase("batteryWarningDisabled"))
            {
                settings.setBatteryWarningDisabled(reader.nextBoolean());
            }
            else
            {
                // skipValue consumes the whole value, including any nested object or array, so
                // unknown keys never break the name/value alignment.
                reader.skipValue();
            }
        }
        // Leaves the reader after the closing brace; anything after it in the stream is never
        // read, because parseSettings closes the reader next.
        reader.endObject();
    }

    /**
     * Starts as an empty DataVersions, so getVersionInfo never returns null; readVersion replaces
     * it on each parse.
     */
    private DataVersions versionInfo = new DataVersions();

    public int parseVersion(InputStream inputStream)
    {
        try
        {
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));

            try
            {
                readVersion(reader);
            }
            finally
            {
                reader.close();
            }
        }
        catch (IOException ex)
        {
            throw sneakyThrow(ex);
        }

        return 1;
    }

    private void readVersion(JsonReader reader) throws IOException
    {
        versionInfo = new DataVersions();

        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();
            // Only the exact name dataVersion, case and spacing included, selects the nested
            // object; the keys inside it are matched leniently in readDataVersion.
            if (name.equals("dataVersion"))
            {
                readDataVersion(reader);
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Example: for {dataVersion: {mapVersion: 3, extra: [1, 2]}} the map version is stored as
     * 3.0f, extra is skipped, and the exhibit and core engine versions keep the DataVersions
     * defaults.
     */
    private void readDataVersion(JsonReader reader) throws IOException
    {
        reader.beginObject();
        while (reader.hasNext())
        {
            String name = reader.nextName();

            if (name.trim().equalsIgnoreCase("exhibitVersion"))
            {
                versionInfo.setExhibitVersion((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("coreengineVersion"))
            {
                versionInfo.setCoreEngineVersion((float) reader.nextDouble());
            }
            else if (name.trim().equalsIgnoreCase("mapVersion"))
            {
                // Here mapVersion is read as a number, unlike the settings document, where the key
                // of the same name is read as a string.
                versionInfo.setMapVersion((float) reader.nextDouble());
            }
            else
            {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Returns the held object itself, so changes made through it are seen by later callers until
     * the next readSettings.
     */
    public EngineConfig getSettings()
    {
        return settings;
    }

    public DataVersions getVersionInfo()
    {
        return versionInfo;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // Java erases T, so the cast does nothing at run time and the original exception
        // propagates; T is inferred as an unchecked type at each call site, so no throws clause is
        // needed there, and the RuntimeException return type lets callers write throw
        // sneakyThrow(ex).
        throw (T) thrown;
    }
}
