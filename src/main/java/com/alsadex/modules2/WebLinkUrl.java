/*
 * Resolves the address for one web-link module of an event. refresh loads the WebLinkModule row by
 * id into the public field, and resolveUrl swaps the placeholder tokens in its URL for URL-encoded
 * data from ProfileModule and tokens from Application. Calling ProfileModule.getInstance here also
 * sets ProfileModule's shared event id to this link's event.
 */
package com.alsadex.modules2;

import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.dao.WebLinkModuleDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.WebLinkModule;

import java.net.URLEncoder;

public class WebLinkUrl extends ModuleSource
{
	/**
	 * Set by refresh; null when the id is empty or no row matches.
	 */
	public WebLinkModule webLinkModule;

    private long eventId;
    private String webLinkId;


    /**
     * The tokens are passed to replaceAll as regexes, but they contain only letters and
     * underscores, so they match literally.
     */
    private final String unikParam="__PRMUNIK__";
    private final String idParam="__PRMID__";
    private final String nameParam="__PRMNAME__";
    private final String firstNameParam="__PRMPRENOM__";
    private final String accessParam="__PRMACCESS__";
    private final String refreshParam="__PRMREFRESH__";
    private final String badgeParam="__PRMBADGE__";

    /**
     * With no ids, eventId stays 0 and webLinkId null, so refresh leaves webLinkModule null.
     */
    public WebLinkUrl ()
    {
        super();
        refresh();
    }

	public WebLinkUrl (long eventId , String webLinkId)
	{
		super();
        this.eventId = eventId;
        this.webLinkId = webLinkId;
		refresh();
	}

	public static String getModuleKey() {
		return "weblink";
	}

	@Override
	public void refresh() {
        WebLinkModuleDao webLinkModuleDao = Application.getInstance().getSession(eventId).getWebLinkModuleDao();
		if (!TextUtils.isEmpty(webLinkId))
			webLinkModule = webLinkModuleDao.queryBuilder()
									.where(WebLinkModuleDao.Properties.Id.eq(webLinkId))
									.unique();
		else
			webLinkModule = null;
	}
	
	@Override
	public String getModuleType() {
		return getModuleKey();
	}

	public String getUrlOrEmpty() {
		// Returns "" when there is no row, instead of letting getUrl read a null module.
		return webLinkModule != null ? getUrl() : "";
	}
	
	public String getUrl() {
        // Requires webLinkModule to be set, because a null argument makes resolveUrl read the
        // module's URL.
        return resolveUrl(null);
	}

    /**
     * A null or empty URL returns null. Each token present is replaced by its URL-encoded value,
     * or by "" when there is no profile or the field is empty; if encoding fails, the error is
     * logged and the token stays. For example, "?id=__PRMID__" with id "a b" becomes "?id=a+b".
     */
    public String  resolveUrl(String url){
        if (url == null)
            url = webLinkModule.getUrl();

        LnsEntity entity  = ProfileModule.getInstance(eventId).getProfileEntity();
        boolean hasProfile = (entity != null);

        if (!TextUtils.isEmpty(url)) {
            if (url.contains(unikParam)) {
                try {
                    // URLEncoder output has no '$' or '\\', so replaceAll inserts it unchanged.
                    url = url.replaceAll(unikParam, URLEncoder.encode(hasProfile && !TextUtils.isEmpty(entity.getUnik()) ? entity.getUnik() : "", "UTF-8"));
                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode unik parameter", e);
                }
            }


            if (url.contains(idParam)) {
                try {
                    url = url.replaceAll(idParam, URLEncoder.encode(hasProfile && !TextUtils.isEmpty(entity.getId()) ? entity.getId() : "", "UTF-8"));

                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode mongo id parameter", e);
                }
            }

            if (url.contains(nameParam)) {
                try {
                    url = url.replaceAll(nameParam, URLEncoder.encode(hasProfile && !TextUtils.isEmpty(entity.getName2()) ? entity.getName2() : "", "UTF-8"));

                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode lastname parameter", e);
                }
            }

            if (url.contains(firstNameParam)) {
                try {
                    url = url.replaceAll(firstNameParam, URLEncoder.encode(hasProfile && !TextUtils.isEmpty(entity.getName()) ? entity.getName() : "", "UTF-8"));
                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode firstname parameter", e);
                }
            }


            if (url.contains(accessParam)) {
                try {
                    // The access and refresh tokens depend only on a profile being present, not on
                    // the token text. A null token makes encode throw, which is logged and leaves
                    // the placeholder.
                    url = url.replaceAll(accessParam, URLEncoder.encode(hasProfile ? Application.getInstance().getAccessToken(eventId) : "", "UTF-8"));
                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode accesstoken  parameter", e);
                }
            }

            if (url.contains(refreshParam)) {
                try {
                    url = url.replaceAll(refreshParam, URLEncoder.encode(hasProfile ? Application.getInstance().getRefreshToken(eventId) : "", "UTF-8"));
                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode unik parameter", e);
                }
            }

            if (url.contains(badgeParam)) {
                try {
                    url = url.replaceAll(badgeParam, URLEncoder.encode(hasProfile && !TextUtils.isEmpty(entity.getBadge()) ? entity.getBadge() : "", "UTF-8"));
                } catch (Exception e) {
                    timber.log.Timber.e("Cannot URL encode badge parameter", e);
                }
            }
        } else {
            return null;
        }

		return url;
    }

	@Override
	public String getModuleId() {
		// Returns "" when no row was loaded; getDisplayOption behaves the same way.
		return webLinkModule != null ? webLinkModule.getId() : "";
	}

	public String getDisplayOption() {
		return webLinkModule != null ? webLinkModule.getDisplayOption() : "";
	}
}
