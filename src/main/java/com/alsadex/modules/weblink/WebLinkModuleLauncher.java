package com.alsadex.modules.weblink;

import com.alsadex.models.WebLinkModule;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.WebLinkUrl;
import com.alsadex.utils.IntentFactory;

/**
 * Opens a web link module as its display option says: in the browser for "browser", in the app
 * otherwise.
 */
public class WebLinkModuleLauncher {

    /**
     * Nothing opens when no web link module matches eventId and moduleId.
     */
    public static void launch(GEMainActivity activity, long eventId, String moduleId) {
        WebLinkUrl webLink = new WebLinkUrl(eventId, moduleId);
        // webLinkModule is read again below for the name, so this check must stay first.
        if (webLink.webLinkModule == null) {
            return;
        }
        // The constant is the receiver, so a null display option opens the module in the app.
        if (WebLinkModule.DISPLAY_OPTION_BROWSER.equals(webLink.getDisplayOption())) {
            IntentFactory.openWebPage(activity, webLink.getUrl());
        } else {
            activity.changeModule(WebLinkModuleFragment.newInstance(WebLinkModuleFragment.buildArguments(
                    eventId, moduleId, webLink.webLinkModule.getName(), null, true)),
                    WebLinkUrl.getModuleKey(), false);
        }
    }
}
