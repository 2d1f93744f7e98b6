/*
 * Sends page, ad and event statistics through the com.evtelin Tracker, configured per event by
 * preference keys "xtsd_" and "xtsite_" followed by the current event id. Each tracking method
 * returns early unless isConfigured finds both values non-blank. It then gets a Tracker, sets
 * offline mode to required, and sends a TrackingParams built from its arguments. flushOfflineStats
 * calls Tracker.flush only when canSendStats finds Wi-Fi or a mobile connection other than GPRS or
 * unknown.
 */
package com.alsadex.modules.tracking.screen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.alsadex.Application;
import com.alsadex.utils.StringUtils;
import com.evtelin.TrackingParams;
import com.evtelin.Tracker;
import logging.core.Logger;

@SuppressWarnings("UnusedDeclaration")
public class XitiTracker {

    /**
     * Created once, so later getInstance calls ignore the context they pass.
     */
    private static XitiTracker instance;

    private Context context;

    public static XitiTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (XitiTracker.class) {
                if (instance == null) {
                    instance = new XitiTracker(context);
                }
            }
        }
        return instance;
    }

    private XitiTracker(Context context) {
        this.context = context;
    }

    /**
     * Reassigned by every tracking call and holds the last Tracker obtained.
     */
    private Tracker sender;

    /**
     * The overloads push the last argument into level5: trackPage("3","Home") ends as
     * trackPage("3",null,null,null,"Home").
     */
    public void trackPage(String level1, String level2) {
        trackPage(level1, null, level2);
    }

    public void trackPage(String level1, String level2, String level3) {
        trackPage(level1, level2, null, level3);
    }

    public void trackPage(String level1, String level2, String level3, String level4) {
        trackPage(level1, level2, level3, null, level4);
    }

    public void trackPage(String level1, String level2, String level3, String level4, String level5) {
        if (!isConfigured()) { return; }
        // Create tracker instance against your site
        sender = Tracker.getInstance(context, loadXtsd(), loadXtsite(), level1);
        sender.setOfflineMode(Tracker.OfflineMode.OfflineModeRequired);
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.setSecondaryId(level1);
        // Blank levels 2 to 4 are skipped, and level5 is always appended. Example: "Home", null,
        // "Agenda", "Day1" gives "Home::Agenda::Day1".
        String page = "";
        if (!StringUtils.allBlank(level2)) {
            page += StringUtils.removeAccents(level2) + "::";
        }
        if (!StringUtils.allBlank(level3)) {
            page += StringUtils.removeAccents(level3) + "::";
        }
        if (!StringUtils.allBlank(level4)) {
            page += StringUtils.removeAccents(level4) + "::";
        }
        page += StringUtils.removeAccents(level5);
        trackingParams.setPage(page);
        trackingParams.send();
        Logger.debug("Envoie d'une stat page Xiti");
    }

    public void trackAd(String eventId, boolean isClick, boolean isTablet, String zone, String adTrackParam, String objectUrl) {
        if (!isConfigured()) { return; }
        sender = Tracker.getInstance(context, loadXtsd(), loadXtsite(), eventId);
        sender.setOfflineMode(Tracker.OfflineMode.OfflineModeRequired);
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.setSecondaryId("16");
        String format= "";
        if (isTablet) {
            format = "[768x100]";
        }
        else {
            format = "[1024x66]";
        }
        // Values are wrapped in square brackets, and the event id appears both here and in the
        // Tracker lookup above.
        trackingParams.addActionParams(isClick, false, "[" + adTrackParam + "]", "[" + resolveStatValue(adTrackParam, objectUrl) + "]", "", format, "[" + eventId + "]", "", "[" + StringUtils.removeAccents(zone) + "]", "");
        trackingParams.send();
        Logger.debug("Envoie d'une stat pub Xiti");
    }

    public void trackEvent(String eventName, int level2) {
        if (!isConfigured()) { return; }
        // "14" serves as both the Tracker's last argument and the secondary id.
        sender = Tracker.getInstance(context, loadXtsd(), loadXtsite(), "14");
        sender.setOfflineMode(Tracker.OfflineMode.OfflineModeRequired);
        TrackingParams trackingParams = new TrackingParams();
        trackingParams.setSecondaryId("14");
        trackingParams.setMediaCodes(eventName, String.valueOf(level2));
        trackingParams.send();
    }

    public static boolean isConfigured() {
        // A null default makes a missing key count as blank. The loaders below default to ""
        // instead, and the tracking methods call them only after this check has passed.
        return StringUtils.allNotBlank(Application.getInstance().getPrefs().getString("xtsd_" + Application.getInstance().getCurrentEventId(), null), Application.getInstance().getPrefs().getString("xtsite_" + Application.getInstance().getCurrentEventId(), null));
    }

    private String loadXtsd() {
        return Application.getInstance().getPrefs()
                .getString("xtsd_" + Application.getInstance().getCurrentEventId(), "");
    }

    private String loadXtsite() {
        return Application.getInstance().getPrefs()
                .getString("xtsite_" + Application.getInstance().getCurrentEventId(), "");
    }

    public void flushOfflineStats() {
        if(canSendStats()) {
            Logger.debug("Envoie des stats offline");
            // This local sender shadows the field, so a flush leaves the field unchanged.
            Tracker sender = Tracker.getInstance(context, loadXtsd(), loadXtsite());
            Tracker.flush();
            sender.setOfflineMode(Tracker.OfflineMode.OfflineModeRequired);
        }
    }

    /**
     * Whether a Wi-Fi connection or a mobile connection faster than GPRS is available.
     */
    protected boolean canSendStats() {
        ConnectivityManager connManager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        boolean hasValidNetwork;

        // getActiveNetworkInfo gives null when no network is active, which counts as no network.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            hasValidNetwork = false;
        }
        else {
            hasValidNetwork = true;
        }

        boolean isWifi = false;
        boolean isFastNetwork = false;

        if (hasValidNetwork) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifi = true;
            }
            else {
                // Every mobile subtype except unknown and GPRS counts as fast, including EDGE.
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        break;
                    default:
                        isFastNetwork = true;
                }
            }
        }

        // Equivalent to hasValidNetwork && (isWifi || isFastNetwork).
        return (hasValidNetwork && isWifi) || (hasValidNetwork && isFastNetwork);
    }

    /**
     * "url" yields the authority of objectUrl (host and any port), "menu" yields "1", and any
     * other value yields "". An exception such as a null adTrackParam is logged. The finally block
     * turns null or whitespace-only results into "".
     */
    protected String resolveStatValue(String adTrackParam, String objectUrl) {
        String retour = "";
        Application.getInstance().getCurrentSession();

        try {
            if (adTrackParam.equals("url")) {
                retour = Uri.parse(objectUrl).getAuthority();
            }
            else if (adTrackParam.equals("menu")) {
                retour = "1";
            }
        }
        catch (Exception e) {
            Logger.error("Xiti error: %s", e.getMessage());
        }
        finally {
            if (retour == null || retour.trim().length() == 0) {
                retour = "";
            }
        }
        return retour;
    }
}
