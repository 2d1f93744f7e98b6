/*
 * Builds the leads module home screen as a two-column grid of colored tiles for scan, leads,
 * qualifier and export, each placed only when its settings enable it, plus an optional sync status
 * bar pinned to the bottom. bindAdvertViews must run before loadAdverts, because it measures the
 * screen and inflates the tiles that loadAdverts sizes and places row by row. While the
 * ARGS_SHOULD_SYNC argument is true, all four tile clicks do nothing. The sync bar compares
 * synchronized encounters with all non-deleted ones and uploads in the background when tapped.
 * onResume handles a finished QR scan and a deferred export.
 */
package com.alsadex.modules.leads;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.timing.Refreshable;
import com.alsadex.common.dto.timing.TimedCount;
import com.alsadex.common.leads.LeadsSyncTask;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.views.layouts.LeadsHomeButton;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.services.UploadTaskService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.NetworkUtils;

import java.util.List;

public class LeadsModuleFragment extends LeadsBasicFragment implements Refreshable, LeadsLeadsDetailsFragment.LeadsDetailsListener {

    public LayoutInflater inflater;
    private LinearLayout verticalContainer;
    private RelativeLayout moduleContainer;
    private FrameLayout scanLayout;
    private FrameLayout leadsLayout;
    private FrameLayout qualifierLayout;
    private FrameLayout exportLayout;
    private FrameLayout syncLayout;
    private TextView scanButton;
    public TextView leadsButton;
    /**
     * Null until bindAdvertViews finds it; updateLeadsCounter skips the update while it is null.
     */
    public TextView leadsCounter;
    public TextView qualifierButton;
    public TextView exportButton;

    private ImageView syncIcon;
    private TextView syncStatusText;
    private TextView syncCounter;
    private ImageView syncStatusIcon;
    /**
     * Most recent task started from the sync bar, or null before the first tap; cancelSync stops
     * it before a QR scan starts.
     */
    AsyncTask<Void, Void, Integer> syncTask;

    /**
     * Set when storage permission is granted; onResume clears it and runs the export, so the
     * dialog opens from onResume and not from inside the permission callback.
     */
    boolean exportPending;

    public static LeadsModuleFragment newInstance(String moduleId) {
        return newInstance(moduleId, false);
    }

    /**
     * With shouldSync true, showSyncDialog starts the upload service behind a progress dialog, and
     * the tile clicks stay blocked until the flag is cleared.
     */
    public static LeadsModuleFragment newInstance(String moduleId, boolean shouldSync) {
        LeadsModuleFragment f = new LeadsModuleFragment();
        Bundle bundle = createModuleArgs(moduleId);
        bundle.putBoolean("ARGS_SHOULD_SYNC", shouldSync);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.leads_fragment_home;
    }

    /**
     * Display size in pixels, filled in bindAdvertViews; addHomeLayout derives every tile's width
     * and height from it.
     */
    private Point screenSize;

    @Override
    protected void bindAdvertViews(View root) {
        super.bindAdvertViews(root);

        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenSize = new Point();
        display.getSize(screenSize);

        moduleContainer = (RelativeLayout) root.findViewById(R.id.moduleContainer);
        verticalContainer = (LinearLayout) root.findViewById(R.id.linearLayoutVertical);

        inflater = getActivity().getLayoutInflater();

        // Tiles are inflated without a parent, so they have no layout params until addHomeLayout
        // assigns them.
        scanLayout = (FrameLayout) inflater.inflate(R.layout.leads_framelayout_home_scan, null);
        leadsLayout = (FrameLayout) inflater.inflate(R.layout.leads_framelayout_home_leads, null);
        leadsCounter = (TextView) leadsLayout.findViewById(R.id.textview_leads_counter);
        qualifierLayout = (FrameLayout) inflater.inflate(R.layout.leads_framelayout_home_qualifier, null);
        exportLayout = (FrameLayout) inflater.inflate(R.layout.leads_framelayout_home_export, null);
        syncLayout = (FrameLayout) inflater.inflate(R.layout.leads_framelayout_sync_status, null);

        LeadsLeadsFragment.attachModule(this);


    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();

        // One spacing unit of 4dp in pixels; at density 2.0 this is 8 px.
        unitSize = (int) (4 * getActivity().getResources().getDisplayMetrics().density);

        verticalContainer.setPadding(unitSize * 3, unitSize * 3, unitSize * 3, unitSize * 3);

        // addHomeLayout uses the parity of this count to decide whether a tile starts a new row,
        // so placement must begin from zero.
        visibleButtonCount = 0;

        if (getModel().getScanSettings().getEnabled()) {

            LeadsSettingsScan scanSettings = getModel().getScanSettings();

            // addHomeLayout must come before addHomeButton: for the leads tile, addHomeButton
            // reads the background color set here. The count is incremented only after both calls,
            // so addHomeLayout sees the number of tiles placed before this one.
            addHomeLayout(scanLayout, scanSettings.getBackground());
            scanButton = addHomeButton(scanLayout, scanSettings.getName(), scanSettings.getColor(), false, scanClickListener);
            visibleButtonCount++;
        }

        if (getModel().getLeadsSettingsLeads().getEnabled()) {
            LeadsSettingsLeads leadsSettings = getModel().getLeadsSettingsLeads();

            addHomeLayout(leadsLayout, leadsSettings.getBackground());
            leadsButton = addHomeButton(leadsLayout, leadsSettings.getName(), leadsSettings.getColor(), true, leadsClickListener);
            visibleButtonCount++;
            updateLeadsCounter();
        }

        if (getModel().getQualifierSettings().getEnabled()) {
            LeadsSettingsQualifier qualifierSettings = getModel().getQualifierSettings();

            addHomeLayout(qualifierLayout, qualifierSettings.getBackground());
            qualifierButton = addHomeButton(qualifierLayout, qualifierSettings.getName(), qualifierSettings.getColor(), false, qualifierClickListener);
            visibleButtonCount++;
        }

        if (getModel().getExportSettings().getEnabled()) {
            LeadsSettingsExport exportSettings = getModel().getExportSettings();

            addHomeLayout(exportLayout, exportSettings.getBackground());
            exportButton = addHomeButton(exportLayout, exportSettings.getName(), exportSettings.getColor(), false, exportClickListener);
            visibleButtonCount++;
        }

        // With an odd number of tiles, the last row holds a single fixed-width tile; a weight-1
        // Space takes the remaining width. For example, with three tiles the rows are [scan,
        // leads] and [qualifier, space].
        if (visibleButtonCount % 2 == 1) {
            int runningCount = verticalContainer.getChildCount();
            LinearLayout horizontalContainer = (LinearLayout) verticalContainer
                    .getChildAt(runningCount - 1);
            Space space = new Space(getActivity());
            space.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            horizontalContainer.addView(space);
        }

        // Synchro settings may be absent, so null is checked before reading enabled.
        if (getModel().getSynchroSettings() != null && getModel().getSynchroSettings().getEnabled()) {
            showSyncStatus();
        }

        // When showDisclaimerIfNeeded returns false the sync dialog is shown now; otherwise
        // acceptDisclaimer shows it later.
        if (!showDisclaimerIfNeeded()) {
            showSyncDialog();
        }
    }

    int unitSize;
    /**
     * Number of tiles placed so far; even means the next tile opens a new row, odd means it joins
     * the last row.
     */
    int visibleButtonCount = 0;

    public void addHomeLayout(FrameLayout homeLayout, String bgColor) {

        int runningCount = verticalContainer.getChildCount();
        LinearLayout horizontalContainer;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        // Half the screen minus five units leaves room for margins and padding. With a width of
        // 1080 px and unit 8: 540 − 40 = 500; each tile plus its 8 px side margins takes 516, two
        // take 1032, and the 24 px container padding on each side brings the total to 1080.
        int layoutWidth = screenSize.x / 2 - 5 * unitSize;
        int layoutHeight;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait a tile is 80% as tall as it is wide, e.g. 400 px for a 500 px width.
            layoutHeight = (int) (0.8 * layoutWidth);
        } else {
            int actionBarHeight = 0;
            TypedValue tv = new TypedValue();
            // In landscape two rows share the height left after the action bar, which counts as 0
            // if the theme does not resolve it. With a height of 1080, an action bar of 112 and
            // unit 8: 968 / 2 − 40 = 444.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }
            layoutHeight = (screenSize.y - actionBarHeight) / 2 - 5 * unitSize;
        }
        params.width = layoutWidth;
        params.height = layoutHeight;

        params.setMargins(unitSize, unitSize, unitSize, unitSize);
        homeLayout.setLayoutParams(params);
        // Color.parseColor throws IllegalArgumentException for a malformed color string.
        homeLayout.setBackgroundColor(Color.parseColor(bgColor));

        // At an odd count, the previous tile opened the last row, so this tile joins it as the
        // right-hand cell.
        if (visibleButtonCount % 2 == 0) {
            horizontalContainer = new LinearLayout(getActivity());
            horizontalContainer.setOrientation(LinearLayout.HORIZONTAL);
            horizontalContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            verticalContainer.addView(horizontalContainer);
        } else {
            horizontalContainer = (LinearLayout) verticalContainer
                    .getChildAt(runningCount - 1);
        }
        horizontalContainer.addView(homeLayout);
    }

    /**
     * Expects child 0 of the tile to be a LeadsHomeButton and returns it as a TextView, which the
     * caller stores in the matching button field.
     */
    public TextView addHomeButton(FrameLayout homeLayout, String buttonText, String color, boolean showCounter, View.OnClickListener clickListener) {

        LeadsHomeButton button = (LeadsHomeButton) homeLayout.getChildAt(0);

        button.setText(buttonText);
        button.setTextColor(Color.parseColor(color));

        if (showCounter) {
            // show the leads counter
            leadsCounter.setVisibility(View.VISIBLE);
            // The counter text takes the tile's background color; the ColorDrawable cast relies on
            // addHomeLayout having set that plain color first.
            leadsCounter.setTextColor(((ColorDrawable) leadsLayout.getBackground()).getColor());
        }

        button.setOnClickListener(clickListener);

        return button;
    }

    /**
     * Adds the sync bar to the bottom of moduleContainer; each call adds syncLayout again.
     */
    private void showSyncStatus() {

        bindSyncStatus();

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        syncLayout.setLayoutParams(params);

        moduleContainer.addView(syncLayout);
    }

    /**
     * Also called from cancelSync, so that after a cancelled sync the name, the counter and the
     * indicator are restored from settings and fresh counts.
     */
    private void bindSyncStatus() {

        LeadsSettingsSynchro settings = getModel().getSynchroSettings();

        if (settings == null) {
            syncLayout.setVisibility(View.GONE);
        } else {
            syncIcon = (ImageView) syncLayout.findViewById(R.id.imageview_sync_icon);
            syncStatusText = (TextView) syncLayout.findViewById(R.id.textview_sync_status);
            syncCounter = (TextView) syncLayout.findViewById(R.id.textview_sync_counter);
            syncStatusIcon = (ImageView) syncLayout.findViewById(R.id.imageview_sync_status);

            if (!TextUtils.isEmpty(settings.getBackground())) {
                syncLayout.setBackgroundColor(ColorUtils.parseOpaqueColor(settings.getBackground(), 0));
            }

            if (!TextUtils.isEmpty(settings.getName())) {
                syncStatusText.setText(settings.getName());
            }

            // Synced encounters are a subset of all non-deleted ones, so the counter reads e.g.
            // "3/5" with a red indicator, "5/5" with green, and "0/0" with green when there are no
            // leads.
            int synced = countSynchronizedLeads();
            int count = countAllLeads();
            String countString = synced + "/" + count;
            syncCounter.setText(countString);
            syncStatusText.setTextColor(ColorUtils.parseOpaqueColor(settings.getColor(), 0));
            syncCounter.setTextColor(ColorUtils.parseOpaqueColor(settings.getColor(), 0));

            // The icon drawable is tinted in place with the settings color, then set back on the
            // view.
            Drawable syncIconDrawable = syncIcon.getDrawable();
            ColorUtils.setDrawableColor(syncIconDrawable, ColorUtils.parseOpaqueColor(settings.getColor(), 0));
            syncIcon.setImageDrawable(syncIconDrawable);

            setSyncIndicator(synced == count);

            syncLayout.setOnClickListener(syncClickListener);

            syncStatusIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needed for onCreateOptionsMenu to be called for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * AsyncTask.cancel(true) interrupts the background thread and skips onPostExecute, so this
     * method restores the bar's text, clickability and animation itself.
     */
    private void cancelSync() {
        if (syncTask != null) {
            syncTask.cancel(true);
            bindSyncStatus();
            syncLayout.setEnabled(true);
            syncLayout.setClickable(true);
            if (syncIcon.getAnimation() != null) {
                syncIcon.getAnimation().cancel();
            }
        }
    }

    /**
     * Same white dot tinted green for synced and red otherwise.
     */
    private void setSyncIndicator(boolean synced) {
        Drawable indicator = ContextCompat.getDrawable(getActivity(), R.drawable.white_dot);
        if (synced) {
            ColorUtils.setDrawableColor(indicator, Color.GREEN);
        } else {
            ColorUtils.setDrawableColor(indicator, Color.RED);
        }
        syncStatusIcon.setImageDrawable(indicator);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after QrCodeActivity reports a finished scan; the flag is reset at the end, so
        // a later resume does not repeat the work.
        if (QrCodeActivity.isFinishRequested()) {

            String qrResult = getModel().getQrCodeLabel();

            // Details open only when no details screen is in progress, i.e. the state is still
            // NONE, which startQrScan set before launching the scanner.
            if (!TextUtils.isEmpty(qrResult) && LeadsLeadsDetailsFragment.detailsState == LeadsLeadsDetailsFragment.LeadsDetailsState.NONE) {

                openDetailsWithMode(qrResult, isVCard(), true, this);
            }

            // The toast only warns about a slow network; the encounter is still sent below.
            if (!NetworkUtils.isHighSpeedNetwork()) {
                Toast.makeText(getActivity(), getResources().getText(R.string.leads_not_synchronized), Toast.LENGTH_LONG).show();
            }

            LeadsEncounter encounter;
            // A vCard QR result is looked up as an encounter id; any other result is looked up as
            // a badge.
            if (getModel().isVCardQrCode()) {
                encounter = getModel().getEncounterById(qrResult);
            } else {
                encounter = getModel().getEncounterByBadge(qrResult);
            }

            LeadsSyncTask.sendEncounter(encounter, getEventId());

            QrCodeActivity.setFinishRequested(false);
        }

        // Runs on every resume, so leads added or removed elsewhere show up in the counter.
        updateLeadsCounter();

        if (exportPending) {
            exportPending = false;
            exportLeads();
        }
    }

    /**
     * Counts encounters that are synchronized and not deleted, where an IsDeleted of null counts
     * as not deleted; a null or empty result gives 0.
     */
    private static int countSynchronizedLeads() {
        List<LeadsEncounter> isSynched = Application.getInstance()
                .getSession(Application.getInstance().getCurrentEventId())
                .getLeadsEncounterDao()
                .queryBuilder()
                .where(LeadsEncounterDao.Properties.IsSynchronized.eq(true))
                .whereOr(LeadsEncounterDao.Properties.IsDeleted.eq(false), LeadsEncounterDao.Properties.IsDeleted.isNull())
                .build().list();
        if (!CollectionUtils.isEmpty(isSynched)) {
            return isSynched.size();
        }
        return 0;
    }

    /**
     * Same deletion filter as countSynchronizedLeads without the sync condition, so the synced
     * count never exceeds this one.
     */
    private static int countAllLeads() {
        List<LeadsEncounter> allIds = Application.getInstance()
                .getSession(Application.getInstance().getCurrentEventId())
                .getLeadsEncounterDao()
                .queryBuilder()
                .whereOr(LeadsEncounterDao.Properties.IsDeleted.eq(false), LeadsEncounterDao.Properties.IsDeleted.isNull())
                .build().list();
        if (!CollectionUtils.isEmpty(allIds)) {
            return allIds.size();
        }
        return 0;
    }

    public void updateLeadsCounter() {
        if (leadsCounter != null) {
            leadsCounter.setText(String.valueOf(countAllLeads()));
        }
    }

    // *****************************************************************************************************************************************
    // -----------------------------------------------------------------------------------------------------------------------------------------
    // *****************************************************************************************************************************************
    // LISTENERS
    // *****************************************************************************************************************************************
    // -----------------------------------------------------------------------------------------------------------------------------------------
    // *****************************************************************************************************************************************

    private View.OnClickListener scanClickListener = new View.OnClickListener() {
        // Scan, leads, qualifier and export clicks all do nothing when arguments are missing or
        // ARGS_SHOULD_SYNC is still true.
        @Override
        public void onClick(View v) {
            if (getArguments() != null && !getArguments().getBoolean("ARGS_SHOULD_SYNC", false)) {
                startQrScan();
            }
        }
    };

    private View.OnClickListener leadsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs even when the click is blocked below.
            getActivity().invalidateOptionsMenu();

            if (getArguments() != null && !getArguments().getBoolean("ARGS_SHOULD_SYNC", false)) {

                LeadsLeadsFragment fragment = new LeadsLeadsFragment();
                fragment = LeadsLeadsFragment.newInstance(getModuleId());

                ((GEMainActivity) getActivity()).addFragment(fragment, "fragment_lead_list");
            }
        }
    };

    private View.OnClickListener qualifierClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getArguments() != null && !getArguments().getBoolean("ARGS_SHOULD_SYNC", false)) {

                LeadsQualifierFragment leadsQualifierFragment = new LeadsQualifierFragment();
                leadsQualifierFragment = leadsQualifierFragment.newInstance(getModuleId());

                ((GEMainActivity) getActivity()).addFragment(leadsQualifierFragment, "fragment_qualifiers_list");
            }
        }
    };

    private View.OnClickListener exportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getArguments() != null && !getArguments().getBoolean("ARGS_SHOULD_SYNC", false)) {

                exportLeads();
            }
        }
    };

    /**
     * Each tap builds a new task; onPreExecute disables the bar, so a second tap cannot start
     * another sync while one runs.
     */
    private View.OnClickListener syncClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            syncTask = new AsyncTask<Void, Void, Integer>() {

                private RotateAnimation rotateAnimation;

                @Override
                protected void onPreExecute() {
                    syncLayout.setEnabled(false);
                    syncLayout.setClickable(false);

                    // Full turn about the icon's center every second, repeated with linear speed
                    // until cancelled.
                    rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(1000);
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                    rotateAnimation.setInterpolator(new LinearInterpolator());
                    syncIcon.setAnimation(rotateAnimation);

                    syncStatusText.setText(getResources().getString(R.string.synchronizing));
                    setSyncIndicator(false);
                }

                @Override
                protected Integer doInBackground(Void... params) {
                    return synchronize(params);
                }

                protected Integer synchronize(Void... params) {

                    int status;

                    try {
                        // An interruption, for example from cancel(true), is only logged and the
                        // request is still sent.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A status of 1 means the request succeeded; only then is the response parsed,
                    // and the parse result becomes the final status.
                    status = LeadsSyncTask.sendLeadsRequest(getActivity(), getEventId(), "");

                    if (status == 1) {
                        status = LeadsSyncTask.parseLeadsResponse();
                    }

                    return status;
                }

                @Override
                protected void onPostExecute(Integer status) {
                    onSyncFinished(status);
                }

                protected void onSyncFinished(Integer status) {

                    // The task can finish after the fragment is detached; then it leaves views,
                    // resources and the model untouched.
                    if (isAdded()) {

                        rotateAnimation.cancel();

                        syncLayout.setEnabled(true);
                        syncLayout.setClickable(true);

                        LeadsSettingsSynchro syncSettings = getModel().getSynchroSettings();
                        if (syncSettings != null && !TextUtils.isEmpty(syncSettings.getName())) {
                            syncStatusText.setText(syncSettings.getName());
                        }

                        // Status 1 turns the indicator green and reattaches the fragment; any
                        // other value turns it red and shows a toast.
                        setSyncIndicator(status == 1);

                        if (status == 1) {
                            reattachFragment();
                        } else {
                            Toast.makeText(getContext(), R.string.leads_not_synchronized, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            };

            syncTask.execute();
        }
    };

    /**
     * Without camera permission this asks for it, and onRequestPermissionsResult calls back here
     * once it is granted. With permission it stops any running sync, resets the details state, and
     * launches the scanner with the latest QR code type.
     */
    private void startQrScan() {
        String permission = android.Manifest.permission.CAMERA;
        int hasPermission = ContextCompat.checkSelfPermission(getActivity(), permission);

        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // request code 6: camera permission for the QR scan
            requestPermissions(new String[]{permission}, GEMainActivity.MY_PERMISSIONS_REQUEST_LEADS_CAMERA);
        } else {
            cancelSync();

            LeadsLeadsDetailsFragment.detailsState = LeadsLeadsDetailsFragment.LeadsDetailsState.NONE;

            Intent qrCodeIntent = new Intent(getActivity(), QrCodeActivity.class);
            qrCodeIntent.putExtra("qrCodeType", getModel().getLatestQrCode().getType());
            qrCodeIntent.putExtra("fromLeads", true);
            startActivityForResult(qrCodeIntent, 0);
        }
    }

    /**
     * Both storage permissions are needed; the tag lookup keeps a second export dialog from
     * stacking on one already shown.
     */
    private void exportLeads() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean allPermissionsGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        if (allPermissionsGranted) {
            if (getFragmentManager().findFragmentByTag("leads_export_dialog") == null) {
                LeadsExportDialogFragment dialogFragment = LeadsExportDialogFragment.newInstance();
                dialogFragment.show(getFragmentManager(), "leads_export_dialog");
            }
        } else {
            // request code 9: storage permissions for the export
            requestPermissions(permissions, GEMainActivity.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an empty or denied result ends here with no
        // action.
        if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        switch (requestCode) {
            case GEMainActivity.MY_PERMISSIONS_REQUEST_LEADS_CAMERA:
                startQrScan();
                break;
            case GEMainActivity.MY_PERMISSIONS_REQUEST_EXTERNAL_STORAGE:
                // Storage only sets the flag; onResume performs the export.
                exportPending = true;
                break;
            default:
                // other requests don't concern us
                break;
        }
    }

    /**
     * Refreshable callers only get the leads counter recounted.
     */
    @Override
    public void refresh() {
        updateLeadsCounter();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Acts only when timedCount.flag is set: it dismisses the progress dialog and clears
     * ARGS_SHOULD_SYNC, which unblocks the tiles. A count of 1 reattaches the fragment, and any
     * other count shows an error toast.
     */
    public void onEventMainThread(TimedCount timedCount) {

        if (timedCount.flag) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            getArguments().putBoolean("ARGS_SHOULD_SYNC", false);

            if (timedCount.count != 1) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.error) + " : " + getResources().getString(R.string.leads_not_synchronized),
                        Toast.LENGTH_SHORT).show();
            } else {
                reattachFragment();
            }
        }
    }

    /**
     * The sync dialog waits for the disclaimer to be accepted when loadAdverts did not show it.
     */
    @Override
    public void acceptDisclaimer() {
        super.acceptDisclaimer();
        showSyncDialog();
    }

    private void showSyncDialog() {
        // Shown only while ARGS_SHOULD_SYNC is true. Cancel just dismisses the dialog, and the
        // dismiss listener clears the flag, so the tiles respond again even if the upload service
        // is still running.
        if (getArguments() != null && getArguments().getBoolean("ARGS_SHOULD_SYNC", false)) {
            final ProgressDialogBuilder builder = new ProgressDialogBuilder(getActivity());
            progressDialog = builder.createDialog();
            progressDialog.setMessage(getResources().getString(R.string.synchronizing));
            progressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressDialog.dismiss();
                }
            });

            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    getArguments().putBoolean("ARGS_SHOULD_SYNC", false);
                }
            });
            progressDialog.show();
            // The service gets the application context, not the activity.
            UploadTaskService.start(Application.getInstance().getApplicationContext());
        }
    }
}
