/*
 * Singleton for the badge module. It looks up the current event's badge configuration, requests
 * badge data for a reference, parses "techevent" replies from XML into BadgeData and saves the
 * result. fetchBadgeModule drives the flow: getBadge, then the requester, then parseBadgeResult,
 * then save. Failures reach the caller either as a GoomeoException carrying a localized message or
 * as a null result. showSubmitDialog is the UI entry point: it collects a badge id and hands it to
 * a BadgeLoadTask.
 */
package com.alsadex.modules2;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.BadgeDialog;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.dao.BadgeDao;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.Badge;
import com.alsadex.modules.badge.BadgeData;
import com.alsadex.modules.badge.BadgeParser;
import com.alsadex.modules.badge.XmlTextHandler;
import com.alsadex.modules.badge.scan.BadgeLoadTask;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.BadgeRequester;
import com.alsadex.utils.StreamUtils;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import logging.core.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class BadgeModule extends ModuleSource {
	
	private static BadgeModule instance;	
	
	/**
	* Return the instance of the BadgeModule
	* @return the instance of the BadgeModule
	*/
	public static BadgeModule getInstance() {
		if (needsNewInstance(instance)) {
			synchronized (BadgeModule.class) {
				if (needsNewInstance(instance)) {
					instance = new BadgeModule();
				}
			}
		}
		return instance;
	}
	
	protected BadgeModule() {
	}
	
	public static String getModuleName() {
		return "badge";
	}
	
	@Override
	public String getModuleType() {		
		return getModuleName();
	}
	
	public Badge getBadge() {
		// Fetches the badge configuration row for the current event; it is null when none exists,
		// and unique() throws if several match.
		return Application.getInstance().getCurrentSession().getBadgeDao().queryBuilder().where(BadgeDao.Properties.Evt_id.eq(Application.getInstance().getCurrentEventId())).unique();
	}

    /**
     * Fetch the badge data for the given reference
     * @param badgeReference badge reference
     * @return the BadgeData
     * @throws GoomeoException on network or badge errors
     */
    public BadgeData fetchBadgeModule(String badgeReference) throws GoomeoException {
        // The method returns null when no badge is configured, when the requester fails with
        // RequesterException, or when the badge type is not "techevent".
        BadgeData badgeData = null;
        Badge badge = getBadge();

        if(badge!= null) {
            InputStream stream = null;
            BadgeRequester requester = new BadgeRequester(badge);

            try {
                stream = requester.ask(Application.getInstance().getCurrentEventId(), badgeReference);
            } catch (RequesterException rE) {
                // A RequesterException is only logged, which leaves stream null so the method
                // returns null. A NetworkException instead becomes a GoomeoException with the
                // network message.
                Logger.d(rE, "RequesterException on BadgeModuleProvider.retrieveInfos");
            } catch (NetworkException nE) {
                throw new GoomeoException(Application.getInstance().getString(R.string.error_network_small), nE);
            }
            if(stream==null) {
                return badgeData;
            }
            if(badge.getType().equals("techevent"))
                badgeData = parseBadgeResult(badge, stream);
            // The result is saved under the reference passed in, and only after parsing succeeded,
            // because the parser throws on error replies.
            if(badgeData != null)
                badgeData.save(badgeReference);

        }

        return badgeData;
    }

    /**
     * Reduces the XML reply to one text value through XmlTextValueHandler, checks it against error
     * words, and passes any other value to TechEventBadgeParser.
     */
    private BadgeData parseBadgeResult(Badge module, InputStream stream) throws GoomeoException {
        String text = null;

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser newSAXParser = factory.newSAXParser();
            XMLReader xmlReader_ = newSAXParser.getXMLReader();
            XmlTextHandler handler = new XmlTextHandler.XmlTextValueHandler();
            xmlReader_.setContentHandler(handler);
            InputSource is = new InputSource(stream);
            xmlReader_.parse(is);
            text = handler.getText();
        } catch (Exception e) {
            // The parse failure is logged along with the stream contents; text stays null, so the
            // next check turns it into the unknown-error exception.
            Logger.d(e, "Exception while parsing badge result: %s", StreamUtils.readToString(stream));
        }

        // The checks run in order: null or "ERROR" gives the unknown-error message, "AUTHERROR"
        // gives the auth message, "NOTEXIST" gives the not-exist message, and any other text is
        // parsed as badge data.
        if(text==null||text.equals("ERROR")){
            throw new GoomeoException(Application.getInstance().getString(R.string.error_unknown_try_later));
        }

        else if(text.equals("AUTHERROR")){
            throw new GoomeoException(Application.getInstance().getString(R.string.error_auth));
        }

        else if(text.equals("NOTEXIST")){
            throw new GoomeoException(Application.getInstance().getString(R.string.badge_error_notexist));
        }

        BadgeParser.TechEventBadgeParser techEventBadgeParser = new BadgeParser.TechEventBadgeParser();

        return techEventBadgeParser.parse(text);
    }
	
	/**
	 * Reset the singleton instance
	 */
	public static void reset(){
		instance = null;
	}
	
	public String getStoredBadgeId() {		
		SharedPreferences preferences = Application.getInstance().getPrefs();
		// The key carries the current event id, so event 42 reads "badge_id_evt42"; the result is
		// null when nothing is stored.
		return preferences.getString(String.format("badge_id_evt%1$s", Application.getInstance().getCurrentEventId()), null);		
	}
	
	public void showSubmitDialog(final FragmentActivity activity, String windowSubject, final BadgeLoadTask.ResultCallback2<GoomeoException> callback){

		// The badge entry is logged when the dialog opens, before the user submits anything.
		StatsTracker.getInstance().logBadgeEntry(Application.getInstance().getCurrentEventId());		
		
		final BadgeDialog badgeDialog = BadgeDialog.newInstance("Badge", windowSubject);

		badgeDialog.setNegativeButton(Application.getInstance().getString(R.string.cancel), new CustomDialog.ButtonListener() {
			@Override
			public void onClick(Dialog dialog) {
				dialog.dismiss();
			}
		});

		badgeDialog.setPositiveButton(Application.getInstance().getString(R.string.submit), new CustomDialog.ButtonListener() {
			@Override
			public void onClick(Dialog dialog) {
				// With a null or empty id the click does nothing and the dialog stays open.
				// Otherwise a BadgeLoadTask gets the id as its only argument, sends errors to
				// callback, and the dialog closes.
				if(badgeDialog.getBadgeId()!=null&&badgeDialog.getBadgeId().length()>0){
					BadgeLoadTask theTask = new BadgeLoadTask(activity, false);
					theTask.setErrorListener(callback);
					theTask.executeTask(new String[]{badgeDialog.getBadgeId().toString()});

					dialog.dismiss();
				}  
			}
		});
		badgeDialog.show(activity.getSupportFragmentManager(), "badge_dialog");
	}	
}
