/*
 * Keeps three float versions (exhibit, core engine and map) and stores them in a private
 * SharedPreferences file named after the app package plus dataVersionPrefsKey, with -1 meaning a
 * version is unknown. saveToPreferences only raises a stored version, unless nothing has been
 * saved yet. loadFromPreferences returns null until a save has set the saved flag.
 * clearPreferences resets the file, so the next save writes every value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Données sur les versions des exhibits, du core engine et de la map
 */
public class DataVersions {

    /* Clés de paramètre de données */
    protected static String dataVersionPrefsKey = "pisDataVersionConfigPreferencesKey"; // Enregistrement des versions
    protected static String exhibitVersionKey = "pisExhibitVersionKey";
    protected static String coreEngineVersionKey = "pisCoreengineVersionKey";
    /**
     * Same key text as EngineConfig's mapVersionKey, but the two classes use different preference
     * file names, so the two values never collide.
     */
    protected static String mapVersionKey = "pisMapVersionKey";
    /**
     * Set to true at the end of each save and to false by clearPreferences. Load checks it first,
     * and save uses it to force the first write of each version.
     */
    protected static String isDataVersionSavedKey = "pisIsDataVersionSavedKey";

    float exhibitVersion;
    float coreEngineVersion;
    float mapVersion;

    /**
     * Constructor
     */
    public DataVersions() {
        resetVersions();
    }

    /***
     * Constructor par copie
     * @param copyFrom
     */
    public DataVersions(DataVersions copyFrom) {
        // resetVersions runs first, although all three fields are then overwritten from copyFrom.
        resetVersions();
        setExhibitVersion(copyFrom.getExhibitVersion());
        setCoreEngineVersion(copyFrom.getCoreEngineVersion());
        setMapVersion(copyFrom.getMapVersion());
    }

    /**
     * Réinitialisation des informations de version
     */
    private void resetVersions() {
        setExhibitVersion(-1);
        setCoreEngineVersion(-1);
        setMapVersion(-1);
    }

    /**
     * Sauvegarde des informations de versions via les préférences Android
     * @param context
     */
    public void saveToPreferences(Context context) {
        // Récupération des préférences
        SharedPreferences prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + dataVersionPrefsKey,
                Context.MODE_PRIVATE);

        // A version is stored when it is strictly greater than the stored one (a missing key reads
        // as -1) or when the saved flag is still false. Example: with a stored exhibit version of
        // 2.0 and the flag set, saving 1.5 keeps 2.0 and saving 3.0 stores 3.0; after
        // clearPreferences, saving 1.5 stores 1.5.
        if(getExhibitVersion() > prefs.getFloat(exhibitVersionKey, -1) ||
                !prefs.getBoolean(isDataVersionSavedKey, false)) {
            prefs.edit().putFloat(exhibitVersionKey, getExhibitVersion()).apply();
        }
        if(getCoreEngineVersion() > prefs.getFloat(coreEngineVersionKey, -1) ||
                !prefs.getBoolean(isDataVersionSavedKey, false)) {
            prefs.edit().putFloat(coreEngineVersionKey, getCoreEngineVersion()).apply();
        }
        if(getMapVersion() > prefs.getFloat(mapVersionKey, -1) ||
                !prefs.getBoolean(isDataVersionSavedKey, false)) {
            prefs.edit().putFloat(mapVersionKey, getMapVersion()).apply();
        }
        // The flag is written only after the three checks, so all three see the same flag value.
        // Each write above uses its own editor, applied asynchronously.
        prefs.edit().putBoolean(isDataVersionSavedKey, true).apply();
    }

    public static void clearPreferences(Context context) {
        SharedPreferences.Editor prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + dataVersionPrefsKey,
                Context.MODE_PRIVATE).edit();
        // Resets all three versions to -1 and the flag to false in one batch, so
        // loadFromPreferences returns null until the next save.
        prefs.putFloat(exhibitVersionKey, -1)
                .putFloat(coreEngineVersionKey, -1)
                .putFloat(mapVersionKey, -1)
                .putBoolean(isDataVersionSavedKey, false)
                .apply();
    }

    public static DataVersions loadFromPreferences(Context context) {
        DataVersions dataVersions = null;

        SharedPreferences prefs = context.getSharedPreferences(
                context.getApplicationInfo().packageName + "." + dataVersionPrefsKey,
                Context.MODE_PRIVATE);

        // With the flag false, null is returned even if version keys are present in the file.
        if(!prefs.getBoolean(isDataVersionSavedKey, false)) return null;

        dataVersions = new DataVersions();
        dataVersions.setExhibitVersion(prefs.getFloat(exhibitVersionKey, -1));
        dataVersions.setCoreEngineVersion(prefs.getFloat(coreEngineVersionKey, -1));
        dataVersions.setMapVersion(prefs.getFloat(mapVersionKey, -1));

        return dataVersions;
    }

    public float getExhibitVersion() {
        return exhibitVersion;
    }

    public void setExhibitVersion(float exhibitVersion) {
        this.exhibitVersion = exhibitVersion;
    }

    public float getCoreEngineVersion() {
        return coreEngineVersion;
    }

    public void setCoreEngineVersion(float coreEngineVersion) {
        this.coreEngineVersion = coreEngineVersion;

    }

    public float getMapVersion() {
        return mapVersion;
    }

    public void setMapVersion(float mapVersion) {
        this.mapVersion = mapVersion;
    }

    @Override
    public String toString() {
        return "VERSIONS DATA \n" +
                "Exhibit: " + exhibitVersion + "\n" +
                "CoreEngine: " + coreEngineVersion + "\n" +
                "Map:" + mapVersion + "\n";
    }
}
