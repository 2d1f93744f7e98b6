/*
 * Shows an event's visit screen as a list of sections: one per enabled module, then notes, then a
 * map chooser when the event has locations, and a map when one is available. loadData builds the
 * adapter and reads the profile's visit sign-in texts. onDataLoaded then binds the list and shows
 * the sign-in banner when the profile module is visible. Attaching queues a visit upload. Later
 * resumes, matching EventIdHolder events and a result with request code 0 and result code 2
 * rebuild the sections on a background thread. The onEventMainThread handlers for login events
 * with the same event id show or dismiss the loading and badge dialogs.
 */
package com.alsadex.modules.myvisit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.EventIdHolder;
import com.alsadex.common.leads.SendMyVisitTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules2.MapSource;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.modules2.VisitProvider;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.VisitHeaderStyle;
import com.alsadex.models.AuthMyVisit;
import com.alsadex.models.LnsModule;
import com.alsadex.models.Visit;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.myvisit.report.MyReportFragment;
import com.alsadex.modules.myvisit.sections.SectionListAdapter;
import com.alsadex.modules.myvisit.sections.VisitSection;
import com.alsadex.services.UploadTaskService;
import com.alsadex.services.V3LoginService;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MyVisitFragment extends GEBasicFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
	private SectionListAdapter adapter;
	private View emptyView;
	/**
	 * Filled lazily by getVisit.
	 */
	private Visit visit;
    /**
     * Set in loadData and read in onDataLoaded. When it is null, the sign-in text and the button
     * label are both set to empty strings.
     */
    private AuthMyVisit authInfo;

    private TextView signinText;
    private Button signinButton;
    /**
     * True between onResume and onPause. A background reload only applies its sections while this
     * is true.
     */
    private boolean resumed;
    /**
     * Set on attach so that the first onResume after attaching skips the async reload. Every later
     * resume reloads.
     */
    private boolean skipNextResume;

    private LinearLayout connectLayout;

	@Override
	public ModuleSource createModel() {
		return getVisitProvider();
	}

	@Override
	public HeaderStyle createThemeSettings() {
		return getHeaderStyle();
	}


	public static MyVisitFragment newInstance() {
		return new MyVisitFragment();
	}
	
	
	@Override
	public void onAttach(Activity activity) {
        skipNextResume = true;
		super.onAttach(activity);
        // Each attach queues the upload at the head of the queue, so reattaching queues it again.
        uploadMyVisit(activity);
	}

    /**
     * Queues the visit upload task and starts the upload service.
     */
    private void uploadMyVisit(Context ctx) {
        UploadTaskManager.getInstance().addTaskFirst(new SendMyVisitTask(getEventId()));
        UploadTaskService.start(ctx);
    }
	
	/**
	 * The body is empty and does not call super, so configuration changes get no handling from
	 * this fragment.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

	}

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
    }

    @Override
    protected boolean isRefreshAllowed() {
        return true;
    }

	@Override
	protected boolean hasThemeBackground() {
		return true;
	}
	
	/**
	 * The visit is read from the provider on first use and then cached. A null result is not
	 * cached, so each call asks the provider again until one is found.
	 */
	public Visit getVisit() {
		if (visit == null) {
			visit = ((VisitProvider)getModel()).getVisit(getEventId());
		}
		
		return visit;
	}

    @Override
    protected String getTitleText() {
        // With no visit the title is an empty string.
        if (getVisit() == null) {
            return "";
        } else {
            return getVisit().getName();
        }
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);

        connectLayout = (LinearLayout) view.findViewById(R.id.profile_myvisit_connect);
        signinText = (TextView) view.findViewById(R.id.profile_calltoaction_signin_textview);
        signinButton = (Button) view.findViewById(R.id.profile_calltoaction_signin_button);
        listView = (ListView) view.findViewById(R.id.listView_list);
        emptyView = view.findViewById(android.R.id.empty);

        connectLayout.setBackgroundColor(getResources().getColor(R.color.ge_profile_myvisit_background_color_reference));
        signinText.setTextColor(getResources().getColor(R.color.ge_profile_text_myvisit_color_reference));
        signinButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_myvisit_background_color_reference));
        signinButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_myvisit_text_color_reference));

        // The sign-in button opens the profile screen, while locked list items open the profile
        // through onItemClick.
        signinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
    }

    @Override
	protected Object loadData() {
        super.loadData();
        List<VisitSection> sections = new ArrayList<VisitSection>();
		VisitHeaderStyle repo = VisitHeaderStyle.getInstance();

        addModuleItems(sections);

        sections.add(new VisitSection.NotesSection(getActivity(), getThemeSettings()));
		
		if (MapSource.hasLnsLocations(getEventId())) {
            sections.add(new VisitSection.MapChooserSection(getActivity(), getFragmentManager(), getThemeSettings()));
		}

        if (MapHdmManager.getForEvent(getEventId()).isAvailable()) {
            sections.add(new VisitSection.MapSection(getEventId(), getActivity(), getFragmentManager(), (VisitProvider)getModel(), getThemeSettings()));
        }
        authInfo = ProfileModule.getInstance(getEventId()).getMyVisit();
		adapter = new SectionListAdapter(getActivity(), sections, repo);
		return null;
	}

    private void addModuleItems(List<VisitSection> sections) {
        // The module list comes from LnsModuleData with a null second argument. A null or empty
        // list adds no sections, and null entries are skipped one by one.
        List<LnsModule> modules = new LnsModuleData(getEventId(), null).getEnabledModules();

        if (!CollectionUtils.isEmpty(modules)) {
            for (LnsModule lnsModule : modules) {
                if (lnsModule != null) {
                    sections.add(new VisitSection.ModuleSection(getEventId(), lnsModule));
                }
            }
        }
    }

    /**
     * Returns at once when the fragment is detached. Unlike loadData, this does not refresh
     * authInfo or create a new adapter; it only swaps the adapter's sections. If the fragment is
     * paused, or loadData has not yet created an adapter, the rebuilt list is dropped.
     */
    private void reloadItemsAsync() {
        // The activity is captured at call time, so the worker thread and the UI post use that
        // instance even if the fragment is later detached.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<VisitSection> sections = new ArrayList<VisitSection>();

                addModuleItems(sections);
                sections.add(new VisitSection.NotesSection(activity, getThemeSettings()));

                if (MapSource.hasLnsLocations(getEventId())) {
                    sections.add(new VisitSection.MapChooserSection(activity, getFragmentManager(), getThemeSettings()));
                }
                if (MapHdmManager.getForEvent(getEventId()).isAvailable()) {
                    sections.add(new VisitSection.MapSection(getEventId(), activity, getFragmentManager(), (VisitProvider)getModel(), getThemeSettings()));
                }

                // Building happens off the UI thread, but the adapter is only touched on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (resumed && adapter != null) {
                            adapter.setSections(sections);
                        }
                    }
                });
            }
        }).start();
    }

    private void openProfile() {
        ((GEMainActivity) getActivity()).launchProfileFragment(LnsModuleData.getModuleTypeName(), false, false);
    }

    @Override
	protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);

        // The banner is only ever made visible here, never hidden, so visibility depends on the
        // layout's default when the profile module is not visible.
        if (ProfileModule.getInstance(getEventId()).isVisible()) {
            connectLayout.setVisibility(View.VISIBLE);
            signinText.setText(authInfo != null ? authInfo.getText() : "");
            signinButton.setText(authInfo != null ? authInfo.getButton() : "");
        }

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The report item is added only when reporting is enabled. It uses the dark or light send
        // icon according to the activity's theme.
        if (((VisitProvider)getModel()).isReportEnabled()) {
            menu.add(0, R.id.menu_repport, 0,  R.string.send_report)
                .setIcon(((GEBaseActivity)getActivity()).getThemedDrawable(
                        R.drawable.ic_action_send_holo_dark,
                        R.drawable.ic_action_send_holo_light))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// This id matches the item added in onCreateOptionsMenu, so it can only be selected
			// when reporting is enabled.
			case R.id.menu_repport:
				openReport();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void openReport() {
		MyReportFragment fragment = new MyReportFragment();
		((GEMainActivity)getActivity()).addFragment(fragment, "repport");
	}


	public VisitHeaderStyle getHeaderStyle() {
		return VisitHeaderStyle.getInstance();
	}

	public VisitProvider getVisitProvider() {
		return VisitProvider.getInstance();
	}

    @Override
    public int getLayoutResId() {
        return R.layout.list_layout;
    }

    @Override
    public void onResume() {
        resumed = true;
        super.onResume();
        // On the first resume after attaching, the flag is cleared instead of reloading. For
        // example, attach followed by resume gives no reload, and a later pause and resume
        // reloads.
        if (!skipNextResume) {
            reloadItemsAsync();
        } else {
            skipNextResume = false;
        }
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A locked section opens the profile screen with both flags true instead of opening the
		// section itself.
		VisitSection section = adapter.getSection(position);
        if (isLockedItem(section)) {
            ((GEMainActivity) getActivity()).launchProfileFragment(LnsModuleData.getModuleTypeName(), true, true);
        } else {
            section.open();
        }
	}

    /**
     * True only when the section has a module whose display value is exactly "lock". For example,
     * "lock" returns true, while "Lock", an empty value or a missing module returns false.
     */
    public boolean isLockedItem(VisitSection section) {
        return section.getModule() != null
                && !TextUtils.isEmpty(section.getModule().getDisplay())
                && section.getModule().getDisplay().equals("lock");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair of request code 0 and result code 2 triggers a reload. Every result still
        // reaches the superclass.
        if (requestCode == 0 && resultCode == 2) {
            reloadItemsAsync();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onInit() {
        super.onInit();


        // Page tracking and the map-visit stat are logged only when a visit with a non-empty id
        // exists.
        if (getVisit() != null && !TextUtils.isEmpty(getVisit().getId())) {
            StatsTracker.getInstance().logMapVisit(getEventId(), getVisit().getId());
            XitiTracker.getInstance(getActivity()).trackPage("2", "Accueil_Myvisit");
        }
    }

    public void dismissBadgeDialog() {
        // Looks the dialog up by tag in the child fragment manager. When no such dialog is
        // showing, nothing happens.
        DialogFragment fragment = (DialogFragment) getChildFragmentManager().findFragmentByTag("dialog_badge");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public void dismissLoadingDialog() {
        DialogFragment fragment = (DialogFragment) getChildFragmentManager().findFragmentByTag("dialog_loading");
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    public void showLoadingDialog() {
        // The dialog is shown under the tag "dialog_loading", which is the tag
        // dismissLoadingDialog looks up.
        LoadingDialog loadingDialog = LoadingDialog.newInstance(null, getString(R.string.loading));
        loadingDialog.show(getChildFragmentManager(), "dialog_loading");
    }


    public void onEventMainThread(V3LoginService.LoginError event) {
        // Events for any other event id are ignored. Both an error and a success close the badge
        // and loading dialogs.
        if (getEventId() == event.getEventId()) {
            dismissBadgeDialog();
            dismissLoadingDialog();
        }
    }

    public void onEventMainThread(V3LoginService.LoginSuccess event) {
        if (getEventId() == event.getEventId()) {
            dismissLoadingDialog();
            dismissBadgeDialog();
        }
    }

    /**
     * When login starts, the badge dialog gives way to the loading dialog, which a later success
     * or error then closes.
     */
    public void onEventMainThread(V3LoginService.LoginStarted event) {
        if (getEventId() == event.getEventId()) {
            dismissBadgeDialog();
            showLoadingDialog();
        }
    }

    /**
     * Any EventIdHolder carrying this event's id triggers a section reload.
     */
    public void onEventMainThread(EventIdHolder event) {
        if (getEventId() == event.getEventId()) {
            reloadItemsAsync();
        }
    }

}
