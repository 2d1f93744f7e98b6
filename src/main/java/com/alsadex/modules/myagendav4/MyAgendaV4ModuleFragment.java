/*
 * Shows an agenda module as a locally cached web page inside an authenticated web view. Loading
 * downloads the agenda content only on a high-speed network, with a provider entity and storage
 * permission. onDataLoading shows a non-cancelable progress dialog when a download is needed, and
 * onPageLoaded dismisses it. Once a token is ready, the cached index.html is loaded with login
 * parameters in its hash fragment. Matching deep links are routed before the parent handles a URL.
 */
package com.alsadex.modules.myagendav4;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaLnsProvider;
import com.alsadex.colors.DefaultHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.mappers.leads.MyAgendaMapper;
import com.alsadex.models.MyAgendaV4Module;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.authwebview.AuthWebviewFragment;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.NetworkUtils;

import java.io.File;

/**
 * Fragment that shows the MyAgenda V4 module in an authenticated web view.
 */
public class MyAgendaV4ModuleFragment extends AuthWebviewFragment {

	/**
	 * Cached result of loadModule; stays null until a non-empty module id yields a record.
	 */
	private MyAgendaV4Module module;

	@Override
	protected Object loadData() {
        return downloadAgenda();
	}

	/**
	 * Returns true only when a download was started; any failed condition gives false.
	 */
	protected Boolean downloadAgenda() {
        // The parent's loading runs on every call, before the download checks, and its result is
        // discarded.
        super.loadData();
        if(NetworkUtils.isHighSpeedNetwork() && MyAgendaLnsProvider.getInstance().getLnsEntity() != null) {
            if (hasStoragePermission()) {
                MyAgendaMapper.download(MyAgendaLnsProvider.getInstance().getLnsEntity().getId());
                return true;
            }
        }
        return false;
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    public DefaultHeaderStyle getHeaderStyle() {
        return DefaultHeaderStyle.getInstance();
    }

    @Override
	public ModuleSource createModel() {
        return newLoader();
	}

    public MyAgendaLnsProvider newLoader() {
        return new MyAgendaLnsProvider();
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the hosting activity to portrait for as long as this fragment is created.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static MyAgendaV4ModuleFragment newInstance(Bundle args) {
    	MyAgendaV4ModuleFragment fragment = new MyAgendaV4ModuleFragment();
    	// A null bundle becomes an empty one, so the fragment always has arguments set.
    	if (args == null) {
    		args = new Bundle();
    	}
		fragment.setArguments(args);
		return fragment;
    }

	/**
	 * Loads the module once from the event session's DAO and reuses it; an empty id leaves it
	 * null.
	 */
	private MyAgendaV4Module loadModule() {
		if(module != null) {
			return module;
		}

		String moduleId = getModuleId();

		if(!TextUtils.isEmpty(moduleId)) {
			module = Application.getInstance().getSession(getEventId()).getMyAgendaV4ModuleDao().load(moduleId);
		}

		return module;
	}

    @Override
    protected String getTitleText() {
    	// Relies on loadModule returning a record; with an empty module id this call would throw.
    	return loadModule().getName();
    }

    @Override
    protected void onDataLoading() {
        // Uses the same network and entity checks as downloadAgenda, plus needsDownload, so the
        // dialog appears only when new content must be fetched.
        if(NetworkUtils.isHighSpeedNetwork() && MyAgendaLnsProvider.getInstance().getLnsEntity() != null) {
            if (MyAgendaMapper.needsDownload(MyAgendaLnsProvider.getInstance().getLnsEntity().getId())) {
                progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
                progressDialog.setMessage(getResources().getString(R.string.update_in_progress));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);

        // The dialog exists only if onDataLoading created it, so it can be null here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean handleUrl(WebView view, String url) {
        DeepLinkRouter router = DeepLinkRouter.fromString(url);
        // A matching deep link is opened in the activity and its result becomes the handled flag.
        if (router.matches()) {
            return router.open(getActivity());
        }
        return super.handleUrl(view, url);
    }

    @Override
    public void onTokenReady(String gemregToken) {
        String accessToken = token;
        String cacheDir = "file://" + Application.getInstance().getCacheDir().getAbsolutePath() +
                File.separator + getModuleId();

        String deviceId = DeviceInfo.getDeviceId();

        String url = cacheDir + "/index.html";
        // Parameters travel in the URL fragment, in a fixed order of language, event, device, both
        // tokens and platform, for the local page to read.
        String param = "#" + Application.getInstance().getLangsMap(getEventId()) + "/event/" + getEventId() + "/autologin/deviceId/" + deviceId + "/accessToken/" + accessToken + "/refreshToken/" + defaultId + "/platform/android";

        loadLocalPage(url, param);
    }

    @Override
    public void onCaptureUrl(Context context, String url) {
        // Only this exact URL triggers the expired-session screen; every other captured URL is
        // ignored.
        if (url.equals("acs://rdv.myeventsportal.com/expire")) {
            showSessionExpired(context);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();

        // The entry is logged only when a module id is present.
        if (getModuleId() != null) {
            StatsTracker.getInstance().logOptionEntry(getEventId(), getModuleId());
        }
    }
}
