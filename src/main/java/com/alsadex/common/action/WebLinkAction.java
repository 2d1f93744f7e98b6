/*
 * Opens a URL either inside the app or in an external browser, chosen once by the inApp flag given
 * to the constructor. The in-app path builds a WebLinkModuleFragment from the module id, title and
 * URL. The browser path goes through IntentFactory.openWebPage and logs any failure rather than
 * throwing it.
 */
package com.alsadex.common.action;

import android.content.Context;

import com.alsadex.common.dto.fragment.FragmentEntry;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.weblink.WebLinkModuleFragment;
import com.alsadex.utils.IntentFactory;

public class WebLinkAction implements ActionHandler {

    private Context context;
    private String url;
    private String title;
    private long moduleId;
    private boolean inApp;

    public WebLinkAction(Context context, String url, boolean inApp, String title, long moduleId) {

        this.context = context;
        this.url = url;

        this.inApp = inApp;
        this.title = title;
        this.moduleId = moduleId;
    }

    @Override
    public void perform() {
        if (inApp) {
            openInApp();
        } else {
            openInBrowser();
        }
    }

    private void openInApp() {
        WebLinkModuleFragment fragment = WebLinkModuleFragment.newInstance(WebLinkModuleFragment.buildArguments(moduleId, null, title, url, true));
        // The fragment is not shown here; posting the FragmentEntry tagged "weblink" leaves its
        // display to an EventBus subscriber.
        EventBus.getDefault().post(new FragmentEntry(fragment, "weblink"));
    }

    private void openInBrowser() {
        try {
            IntentFactory.openWebPage(context, url);
        } catch (Exception e) {
            timber.log.Timber.w(e, "Unable to launch web activity with address ", url);
        }
    }

}
