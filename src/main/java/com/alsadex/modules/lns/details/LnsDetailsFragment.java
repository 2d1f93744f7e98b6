/*
 * Shows one list entity's details: a header, a row of marker icons, a list of fields, a bottom bar
 * of actions, an optional social bar, and overlays for the audio headphone hint and the guide-me
 * tutorial. Arguments built by the static factories identify the module and entity; once the base
 * class delivers the field list to onDataLoaded, the adapter, header, bottom bar, menu and social
 * bar are filled in that order. Scrolling the list moves the header and markers together through
 * the top margins that the header's size callback stores. Event-bus handlers at the bottom react
 * to text selections (annotations), favourites, comments, map requests and guide-me progress.
 * Several views are held in static fields so the static showAudioGuide and hideBottomBar can reach
 * the views of the most recently bound fragment.
 */
package com.alsadex.modules.lns.details;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.banner.widget.MessageBanner;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.annotations.AnnotationNoteHolder;
import com.alsadex.common.dto.misc.LabeledText;
import com.alsadex.common.dto.misc.OwnedRows;
import com.alsadex.common.dto.misc.ToggleFlag;
import com.alsadex.common.requests.ActivityResult;
import com.alsadex.common.requests.CommentRequest;
import com.alsadex.common.dto.session.EmptySession;
import com.alsadex.common.dto.view.ViewBinding;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.dialogs.WebViewDialog;
import com.alsadex.common.ui.dialogs.lns.AnnotationNoteDialog;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ui.socialbar.SocialBarController;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.entities.Coordinate;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsMarker;
import com.alsadex.models.LnsSection;
import com.alsadex.models.LnsSettings;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.LnsEditor;
import com.alsadex.modules.lns.LnsNoteUtils;
import com.alsadex.modules.lns.MapViewActivity;
import com.alsadex.modules.lns.details.actions.BaseLnsAction;
import com.alsadex.modules.lns.details.actions.TocAction;
import com.alsadex.modules.lns.details.adapters.AudioguideDelegateAdapter;
import com.alsadex.modules.lns.details.adapters.LnsBaseAdapter;
import com.alsadex.modules.lns.details.ui.BottomBarView;
import com.alsadex.modules.lns.details.ui.LnsHeaderView;
import com.alsadex.modules.lns.details.ui.QuickReturnStickyListView;
import com.alsadex.modules.lns.list.LnsListFragment;
import com.alsadex.services.GuideMeService;
import com.alsadex.services.social.RefreshSocialService;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DisplayUtils;

import java.util.List;

public class LnsDetailsFragment extends BaseLnsDetailsFragment implements AbsListView.OnScrollListener {
    /**
     * Built in onDataLoaded; null until the first data arrives, so every use outside that path
     * checks it first.
     */
    protected LnsBaseAdapter adapter;

    /**
     * Holds one icon per matched marker code; its top margin follows the header height and the
     * list scroll.
     */
    protected LinearLayout markersLayout;

    public static LnsDetailsFragment newInstance(Bundle arguments) {
        LnsDetailsFragment fragment = new LnsDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Social bar defaults to off with no parameters when the module has no settings; no initial
     * field is passed, so the field id argument becomes 0.
     */
    public static LnsDetailsFragment newInstanceForEntity(LnsEntity entity, String catIcon) {
        LnsSettings settings = entity.getLnsModule().getLnsSettings();
        boolean socialBarEnabled = false;
        String socialBarParams = null;

        if (settings != null) {
            socialBarEnabled = BooleanUtils.isTrue(settings.getSocialBarActivated());
            socialBarParams = settings.getSocialBarParams();
        }

        return newInstance(buildArguments(entity.getIdModule(), entity.getId(), null, socialBarEnabled, socialBarParams, catIcon));
    }

    /**
     * Set as a side effect of buildArguments and read in onDataLoaded, so a fragment shows the
     * icon passed to the most recent factory call rather than the copy saved in its arguments.
     */
    private static String catIcon;

    private static Bundle buildArguments(String lnsModuleId, String entityId, Long initialFieldId, boolean socialBarEnabled, String socialBarParams, String catIcon) {
        LnsDetailsFragment.catIcon = catIcon;
        return buildArgumentsFull(lnsModuleId, entityId, initialFieldId, socialBarEnabled, socialBarParams, false, false, catIcon);
    }

    /**
     * A null initialFieldId is stored as 0, so getFieldIdArgument sees the key as present and
     * returns 0 instead of null for fragments built here.
     */
    private static Bundle buildArgumentsFull(String lnsModuleId, String entityId, Long initialFieldId, boolean socialBarEnabled, String socialBarParams, boolean matchesQrCode, boolean matchesNfc, String catIcon) {
        Bundle arguments = new Bundle();
        arguments.putString("key_lns_module_id", lnsModuleId);
        arguments.putString("key_entity_id", entityId);
        arguments.putLong("key_field_id", initialFieldId == null ? 0 : initialFieldId);
        arguments.putBoolean("key_socialbar_activated", socialBarEnabled);
        arguments.putString("key_socialbar_params", socialBarParams);
        arguments.putBoolean("key_qrcode", matchesQrCode);
        arguments.putBoolean("key_nfc", matchesNfc);
        arguments.putString("key_catIcon", catIcon);
        return arguments;
    }

    @Override
    public LnsModuleButton createThemeSettings() {
        // Theme settings come from pauseAdverts, whose only override is the header background.
        return pauseAdverts();
    }

    private ProgressDialog guideMeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept until bindAdvertViews, which runs later and restores the headphone overlay
        // visibility from it.
        this.savedInstanceBundle = savedInstanceState;
    }

    protected String actionBarTitle;
    protected QuickReturnStickyListView listView;
    /**
     * Static so the static showAudioGuide and hideBottomBar can use them; each new bind overwrites
     * them.
     */
    protected static LnsHeaderView headerView;
    protected static BottomBarView bottomBarView;
    protected Button editProfileButton;
    /**
     * Computed once in bindAdvertViews from isRefreshAllowed and shared by all instances.
     */
    public static boolean editProfileVisible;

    public static FragmentManager fragmentManager;

    public static LinearLayout headphoneLayout;
    public static LinearLayout guideMeFirstLaunchLayout;
    public static LinearLayout guideMeSuccessLayout;

    public static Button headphoneConfirmButton;
    public static Button guideMeFirstLaunchConfirmButton;

    public ViewStub audioHeadphoneStub;
    public ViewStub guideMeFirstLaunchStub;
    public ViewStub guideMeSuccessStub;

    private SocialBarController socialBar;

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        actionBarTitle = "";
        markersLayout = (LinearLayout) view.findViewById(R.id.lns_details_markers);
        listView = (QuickReturnStickyListView) view.findViewById(R.id.listview_lns_details);
        headerView = (LnsHeaderView) view.findViewById(R.id.lns_details_header_view);
        // The header reports its size here: markers sit right under the header, and the list
        // starts below both. With a 300 px header and 40 px of markers, markers get a 300 px
        // margin and the list 340 px.
        headerView.setOnSizeChangedInterface(new LnsHeaderView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(LnsHeaderView view, int w, int h, int oldw, int oldh) {
                int headerTopMargin = headerView.getHeight();
                setMarkersTopMargin(headerTopMargin);
                setListTopMargin(headerView.getHeight() + markersLayout.getHeight());
            }
        });
        headerView.setVisibility(View.VISIBLE);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        // The social bar panel exists only in the social bar layout chosen by getLayoutResId, so
        // the controller is created only in that case.
        if (isSocialBarEnabled()) {
            socialBar = new SocialBarController((AppCompatActivity) getActivity(), getThemeSettings(),
                    view.findViewById(R.id.slidinguppanellayout),
                    getEventId(), getModuleId(), getEntityId());
        }

        guideMeFirstLaunchStub = (ViewStub)view.findViewById(R.id.lns_details_tutorial_guide_me_first_launch);
        guideMeSuccessStub = (ViewStub)view.findViewById(R.id.lns_details_tutorial_guide_me_success);
        audioHeadphoneStub = (ViewStub)view.findViewById(R.id.lns_details_audio_use_headphone);

        // Stubs are inflated at once so the overlay layouts and buttons below can be found by id
        // and are never null later.
        guideMeFirstLaunchStub.inflate();
        guideMeSuccessStub.inflate();
        audioHeadphoneStub.inflate();

        headphoneLayout = (LinearLayout) view.findViewById(R.id.linearLayout_lns_audio_use_headphone);
        guideMeFirstLaunchLayout = (LinearLayout) view.findViewById(R.id.linearLayout_lns_tutorial_guide_me_first_launch);
        guideMeSuccessLayout = (LinearLayout) view.findViewById(R.id.linearLayout_lns_tutorial_guide_me_success);

        headphoneConfirmButton = (Button)view.findViewById(R.id.button_headphone_confirm);
        guideMeFirstLaunchConfirmButton = (Button)view.findViewById(R.id.button_guide_me_first_launch_confirm);

        // Only GONE and VISIBLE are applied; any other stored value leaves the inflated default.
        if ((savedInstanceBundle != null) && (headphoneLayout != null)) {
            int visibility = savedInstanceBundle.getInt("headphone_visibility");
            if (visibility == View.GONE) headphoneLayout.setVisibility(View.GONE);
            if (visibility == View.VISIBLE) headphoneLayout.setVisibility(View.VISIBLE);
        }

        bottomBarView = (BottomBarView)view.findViewById(R.id.bottom_bar_view);
        editProfileButton = (Button) view.findViewById(R.id.edit_profile_btn);
        // Static, so the last bound fragment decides the value for every reader.
        editProfileVisible = isRefreshAllowed();

        fragmentManager = getFragmentManager();

        // Created here so the dismiss calls in onDestroy and the guide-me event handler always
        // have a dialog object.
        guideMeDialog = new ProgressDialogBuilder(getActivity()).createDialog();
    }

    /**
     * For each marker code on the entity, in the entity's order, adds the icon of the first module
     * marker with the same code; codes with no match add nothing, and a code listed twice adds two
     * icons.
     */
    private void addMarkerIcons() {
        List<String> markers = getEntity().getMarkers();
        List<LnsMarker> lnsMarkers = getEntity().getLnsModule().getLnsMarkerList();

        // With no module markers or no entity markers the layout keeps its existing visibility and
        // gets no icons, so setMarkersTopMargin later skips updating it.
        if(lnsMarkers != null && lnsMarkers.size() > 0 && markers != null && markers.size() > 0) {
            markersLayout.setVisibility(View.VISIBLE);

            markersLayout.setPadding(DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(4), DisplayUtils.dpToPx(12), DisplayUtils.dpToPx(4));

            for (String marker : markers) {
                for (LnsMarker m : lnsMarkers) {
                    if (m.getCode().equals(marker)) {
                        ImageView iconView = new ImageView(getActivity());

                        // Icons are loaded asynchronously and resized to 16 dp square; each gets 2
                        // dp of padding on all sides.
                        ImageLoader.getPicasso(getActivity()).load(m.getUrl()).resize(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16)).into(iconView);

                        iconView.setPadding(DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2));

                        markersLayout.addView(iconView);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null releases the adapter's field list when the fragment goes away.
        if(adapter != null) adapter.setNewData(null);
        // Closed with the fragment, so its delayed dismiss finds it closed already.
        if (guideMeDialog != null) guideMeDialog.dismiss();
    }

    /**
     * Returns the module's theme with a header background chosen per entity: a transparent
     * drawable when the entity has no header image, otherwise a top-to-bottom gradient from a
     * partly transparent white (light action bar) or black down to fully transparent.
     */
    public LnsModuleButton pauseAdverts() {
        return new LnsModuleButton(getModuleId()) {
            @Override
            public Drawable getHeaderBackground() {
                final Drawable drawable;

                if (TextUtils.isEmpty(getEntity().getHeaderImage())) {
                    drawable = ContextCompat.getDrawable(getActivity(), R.drawable.transparent);
                } else {
                    final boolean isActionBarLight = ((GEBaseActivity) getRootFragment().getActivity()).isActionBarLight();

                    final int color1 = isActionBarLight ? 0x77ffffff : 0x77000000;
                    final int color2 = 0x00000000;

                    drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{color1, color2});
                }
                return drawable;
            }
        };
    }

    @Override
    protected boolean isRefreshAllowed() {
        // True when there is no entity or it is not the user's own profile, and only for modules
        // of type "info" or "social-feed".
        return (getEntity() == null || !getEntity().getIsmyprofile()) && ("info".equals(getModule().getType()) || "social-feed".equals(getModule().getType()));
    }

    @Override
    protected boolean hasThemeBackground() {
        return true;
    }

    @Override
    public boolean isConnected() {

        if (socialBar != null) {
            return socialBar.collapsePanel();
        } else {
            if(headphoneLayout.getVisibility() == View.VISIBLE) {
                headphoneLayout.setVisibility(View.GONE);
            } else {
                // When both guide-me overlays are open, one call closes both, restores the bottom
                // bar and clears the first-launch flag so the tutorial is not shown again.
                if (guideMeSuccessLayout.getVisibility() == View.VISIBLE && guideMeFirstLaunchLayout.getVisibility() == View.VISIBLE) {
                    guideMeSuccessLayout.setVisibility(View.GONE);
                    showBottomBar();
                    guideMeFirstLaunchLayout.setVisibility(View.GONE);
                    Application.getInstance().setGuideFirstLaunch(false);
                } else if (guideMeSuccessLayout.getVisibility() == View.VISIBLE) {
                    guideMeSuccessLayout.setVisibility(View.GONE);
                    showBottomBar();
                } else if (guideMeFirstLaunchLayout.getVisibility() == View.VISIBLE) {
                    guideMeFirstLaunchLayout.setVisibility(View.GONE);
                    Application.getInstance().setGuideFirstLaunch(false);
                } else {
                    // Nothing was left to close, so the list fragment's loading flag is reset
                    // before reporting false.
                    LnsListFragment.loading = false;
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    protected AdapterView getScrollableView() {
        return listView.getWrappedList();
    }

    @Override
    public int getLayoutResId() {
        // The social bar layout holds the sliding panel that bindAdvertViews passes to the social
        // bar controller.
        return isSocialBarEnabled() ? R.layout.lns_details_socialbar_layout : R.layout.lns_details_layout;
    }

    protected Long getFieldIdArgument() {
        // Returns null only when the arguments lack the key; factories here always write it, using
        // 0 for no field.
        return getArguments().containsKey("key_field_id") ? getArguments().getLong("key_field_id") : null;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<LnsField> items = (List<LnsField>) data;
        // The data can arrive after the fragment was detached; without an activity none of the
        // views can be set up, so the result is dropped.
        if (getActivity() == null) {
            return;
        }
        addMarkerIcons();

        // The adapter gets the current list top margin right away because the header may already
        // have reported its size before the data arrived.
        adapter = new LnsBaseAdapter(getActivity(), items, ((LnsModuleData) getModel()).hasStabiloAction(getEntityStructureId(entity)), getEntity(), getThemeSettings(), false);
        adapter.setCurrentTopMargin(getListTopMargin());
        headerView.bind(getThemeSettings(), getEntity(), firstActionItems, ((AppCompatActivity) getActivity()).getSupportActionBar(), getEntityType(), catIcon);
        headerView.setVisibility(View.VISIBLE);

        bottomBarView.setValues(getThemeSettings());

        listView.setAdapter(adapter);
        // Restoring the saved position first lets scrollToField override it when a field id was
        // passed and the list has rows.
        restoreScrollPosition(listView.getWrappedList());

        if (adapter.getCount() > 0) {
            scrollToField(getFieldIdArgument());
        }

        if (!CollectionUtils.isEmpty(secondActions)) {
            getActivity().invalidateOptionsMenu();            // Required to trigger onCreateOptionsMenu, after data is avail.
        }

        // Bottom bar actions and the social bar flags and comments come from the base class, which
        // has filled them by the time data is delivered here.
        bottomBarView.setActions(thirdActionItems);

        if (isSocialBarEnabled()) {
            socialBar.setActions(getSocialBarFlags());
            if (!CollectionUtils.isEmpty(comments)) {
                socialBar.setComments(comments);
            }
            // Asks the service to fetch fresh social data for this event, module and entity each
            // time data is loaded.
            RefreshSocialService.startRefresh(getActivity(), getEventId(), getModuleId(), getEntityId());
        }
        listView.setVisibility(View.VISIBLE);
        super.onDataLoaded(data);

        // The first-launch tutorial appears only when the module defines a guide-me action and the
        // application flag is still set; closing the tutorial clears that flag.
        if(!TextUtils.isEmpty(getGuideMeActionName()) && Application.getInstance().isGuideFirstLaunch()) {
            showGuideMeFirstLaunch();
        }
    }

    /**
     * Returns the name of the first structure action of type "guideMe", or null when there is none
     * or the list is empty.
     */
    private String getGuideMeActionName() {
        final List<LnsAction> actions = getModule().getLnsStructure().getLnsActionList();

        if (!CollectionUtils.isEmpty(actions)) {
            for (final LnsAction action : actions) {
                if (action.getType().equals("guideMe")) {
                    return action.getName();
                }
            }
        }
        return null;
    }

    /**
     * Saves the selected text of the bound view as a highlight (index 1) or a note. Example: a
     * selection from 5 to 12 stores offset 5, the seven selected characters and length 7, and
     * spans the same range in the view.
     */
    private void saveAnnotation(ViewBinding binding, String note, LnsField field) {
        if (getEntity() != null) {
            // A visit must exist before its id is read from the entity below.
            ensureVisit();
            TextView view = binding.view;
            Spannable spannable = (Spannable) view.getText();
            MvLnsAnnotationNote mvNote = new MvLnsAnnotationNote(LnsNoteUtils.newUuid());
            mvNote.setFieldId(field.getId());
            mvNote.setVisitId(entity.getSingleVisit().getId());
            mvNote.setStabilo(binding.index == 1);
            mvNote.setOffsetStart(view.getSelectionStart());
            mvNote.setText(spannable.subSequence(view.getSelectionStart(), view.getSelectionEnd()).toString());
            mvNote.setLength(mvNote.getText().length());
            mvNote.setNote(note);
            mvNote.setTimestamp(System.currentTimeMillis());
            // The span is applied to the live text before storing, so the highlight shows without
            // waiting for the reload.
            spannable.setSpan(LnsNoteUtils.createNoteSpan(mvNote.getStabilo(),
                            mvNote),
                    view.getSelectionStart(), view.getSelectionEnd(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // The note is stored under a new uuid, replacing any row with the same key; the empty
            // session event then triggers the reload handled further down.
            Application.getInstance().getCurrentSession().getMvLnsAnnotationNoteDao().insertOrReplace(mvNote);
            EventBus.getDefault().post(new EmptySession());
            if (Boolean.TRUE.equals(mvNote.getStabilo())) {
                StatsTracker.getInstance().logNoteStabilo(getEventId(), getEntityId());
            }
            else {
                StatsTracker.getInstance().logNoteAnnotation(getEventId(), getEntityId());
            }
        }
    }

    /**
     * Creates the entity's visit when needed; with no entity it does nothing, and callers that
     * then read the visit depend on the entity being set.
     */
    private void ensureVisit() {
        if (getEntity() != null) {
            entity.createVisitIfNeeded();
        }
    }

    /**
     * Builds an unsaved note from the current selection (no uuid, not a highlight, no note text)
     * and opens the note dialog with it for the user to complete.
     */
    public void onAnnotationRequested(ViewBinding binding) {
        TextView view = binding.view;

        CharSequence pickedText = view.getText().subSequence(view.getSelectionStart(), view.getSelectionEnd());
        MvLnsAnnotationNote mvNote = new MvLnsAnnotationNote();
        mvNote.setFieldId(binding.lnsField.getId());
        ensureVisit();
        mvNote.setVisitId(entity.getSingleVisit().getId());
        mvNote.setStabilo(false);
        mvNote.setLength(pickedText.length());
        mvNote.setText(pickedText.toString());
        mvNote.setOffsetStart(view.getSelectionStart());
        mvNote.setTimestamp(System.currentTimeMillis());
        showAnnotationNoteDialog(mvNote);
    }

    private void showAnnotationNoteDialog(MvLnsAnnotationNote mvNote) {
        AnnotationNoteDialog dialog = AnnotationNoteDialog.newInstance(mvNote);
        dialog.show(getFragmentManager(), "tag_annotationnotedialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater2) {
        // Each action gets the next item id in list order, so an item's id equals its index in
        // secondActionItems, which onOptionsItemSelected relies on. Actions that need login become
        // sub-menus filled by the action; all others are plain items kept in the overflow and
        // ordered by priority.
        if (secondActionItems != null) {
            int itemId = 0;
            for (BaseLnsAction item : secondActionItems) {
                if (item instanceof TocAction) {
                    ((TocAction) item).addToMenu(menu, itemId);
                    itemId++;
                } else if (item.isLoginRequired()) {
                    SubMenu submenu = menu.addSubMenu(Menu.NONE, itemId, item.getAction().getPrio(), item.getTitle());
                    submenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    item.addMenuItems(submenu);
                    itemId++;
                } else {
                    MenuItem menuItem = menu.add(Menu.NONE, itemId, item.getAction().getPrio(),
                            item.getTitle());
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    itemId++;
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only ids inside the action list map to actions; an action needing login is not run from
        // here, so its selection falls through to the base class.
        if ((secondActionItems != null) && (!secondActionItems.isEmpty())
                && (item.getItemId() >= 0) && (item.getItemId() < secondActionItems.size())) {
            BaseLnsAction action = secondActionItems.get(item.getItemId());
            if (action != null) {
                if (!action.isLoginRequired()) {
                    action.perform();
                    return true;
                }
            }
        }

        if (item.getItemId() == android.R.id.home) {
            // Going up resets the list fragment's loading flag before the base class handles
            // navigation.
            LnsListFragment.loading = false;
        }

        return super.onOptionsItemSelected(item);
    }

    private int listTopMargin;

    /**
     * A changed margin is passed to the adapter and the list redrawn; the same value leaves the
     * list untouched.
     */
    public void setListTopMargin(int topMargin) { // called from HeaderView on size change!
        if (listTopMargin != topMargin) {
            listTopMargin = topMargin;
            if (adapter != null) {
                adapter.setCurrentTopMargin(getListTopMargin());
                adapter.notifyDataSetChanged();
            }
        }
    }

    public int getListTopMargin() {
        return listTopMargin;
    }

    private int markersTopMargin;

    public void setMarkersTopMargin(int topMargin) {
        if (markersTopMargin != topMargin) {
            markersTopMargin = topMargin;
            // The layout only moves when icons were added; the value is stored either way and used
            // as the base in offsetMarkersBy. The parent must be a FrameLayout for the cast to
            // hold.
            if (markersLayout.getChildCount() > 0) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) markersLayout.getLayoutParams();
                params.topMargin = markersTopMargin;
                markersLayout.setLayoutParams(params);
            }
        }
    }

    public int getMarkersTopMargin() {
        return markersTopMargin;
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        // Before Ice Cream Sandwich the list's action color is set from the theme's action bar
        // color.
        if (!DeviceInfo.isIcsOrLater()) {
            listView.setActionsColor(((LnsModuleButton) getThemeSettings()).getActionBarColor());
        }

        if (isSocialBarEnabled()) {
            socialBar.applyStyle(getThemeSettings(), ((GEBaseActivity) getActivity()).isActionBarLight());
        }
    }

    @Override
    public void onResume() {
        // The social bar header is refreshed before the base class resumes.
        if (socialBar != null) {
            socialBar.refreshHeader();
        }
        super.onResume();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(((LnsModuleButton) getThemeSettings()).getActionBarColor()));
            // Restores the title saved in onPause; it is empty until the first pause.
            actionBar.setTitle(actionBarTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null && actionBar.getTitle() != null) {
            // The current title is kept so onResume can set it again after another screen changes
            // it.
            actionBarTitle = actionBar.getTitle().toString();
        }

        if (socialBar != null) {
            socialBar.hideLoading();
        }
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // The listener is set on the list directly; the fragment's own scroll callbacks forward to
        // the same object.
        stickyScrollListener = new StickyScrollListener();

        listView.setAreHeadersSticky(false);
        listView.setOnScrollListener(stickyScrollListener);
    }

    /**
     * Scrolls so the field's row sits below the action bar, the header actions and the markers; a
     * null id or a field not found (negative position) leaves the list where it is.
     */
    private void scrollToField(final Long fieldId) {
        if (fieldId != null) {
            int position = adapter.getFieldPositionForField(fieldId);
            if (position >= 0) {
                listView.setSelectionFromTopWithPadding(position,
                        getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material) + headerView.getActionsHeight() + markersLayout.getMeasuredHeight());
                listView.setSelected(false);
            }
        }
    }

    /**
     * Same offset as scrollToField, but the position from the adapter is used without a check.
     */
    private void scrollToSection(final LnsSection section) {
        final int position = adapter.getFieldPositionForSection(section);
        listView.setSelectionFromTopWithPadding(position,
                getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material) + headerView.getActionsHeight() + markersLayout.getMeasuredHeight());
        listView.setSelected(false);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        stickyScrollListener.onScrollStateChanged(view, scrollState);
    }

    private StickyScrollListener stickyScrollListener;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        stickyScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    class StickyScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // While the first row is visible, scrollY is how far it has moved past the list
            // padding: with no padding and a row top of -40 px it is -40, moving header and
            // markers up by 40 px. Once the first row is gone, Integer.MIN_VALUE pushes them fully
            // out of view.
            final int scrollY;

            View child = view.getChildAt(0);

            // With no rows laid out there is nothing to measure, so header and markers stay put.
            if (child != null) {
                if (firstVisibleItem == 0) {
                    scrollY = child.getTop() - listView.getPaddingTop();
                } else {
                    scrollY = Integer.MIN_VALUE;
                }

                offsetMarkersBy(scrollY);
                headerView.setCurrentTranslationY(scrollY);
            }
        }
    }

    /**
     * Adds the scroll offset to the stored marker margin. Example: a 300 px margin and -40 px
     * scroll give 260 px; with Integer.MIN_VALUE the margin becomes hugely negative and the
     * markers leave the screen.
     */
    private void offsetMarkersBy(int scrollY) {
        int top = getMarkersTopMargin() + scrollY;

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) markersLayout.getLayoutParams();
        params.topMargin = top;
        markersLayout.setLayoutParams(params);
    }

    public void onEventMainThread(ViewBinding binding) {
        if (binding.index == 1) {
            // Save annotation without a note
            saveAnnotation(binding, null, binding.lnsField);
        } else {
            // Add note to annotation
            onAnnotationRequested(binding);
        }
    }

    public void onEventMainThread(AnnotationNoteHolder annotationNoteHolder) {
        showAnnotationNoteDialog(annotationNoteHolder.annotationNote);
    }

    /**
     * Reloads the visible fields after an annotation is stored and hands them to the adapter;
     * adapter must already be set by onDataLoaded.
     */
    public void onEventMainThread(EmptySession session)        // Refresh when annotation is taken
    {
        entity.refresh();
        entity.resetLnsFieldList();
        final List<LnsField> items = ((LnsModuleData) getModel()).listVisibleFields(getEntityId(), getModule());

        adapter.setNewData(items);
    }

    /**
     * After an edit, the "fav" actions in header and bottom bar are refreshed, and the menu is
     * rebuilt so it reflects the new state.
     */
    public void onEventMainThread(LnsEditor.LnsUpdateEvent e) {
        headerView.refreshActionsOfType("fav");
        bottomBarView.triggerActionByType("fav");
        getActivity().invalidateOptionsMenu();
    }

    public void onEventMainThread(LabeledText labeledText) {
        // Opens the value in a web view dialog, titled by the label as a string when one is
        // present.
        WebViewDialog dialog =
                WebViewDialog.newInstance(labeledText.value,
                        labeledText.label == null ? null : labeledText.label.toString());
        dialog.show(getFragmentManager(), "webviewdialog");
    }

    public void onEventMainThread(CommentRequest commentRequest) {
        // Only requests that match this entity reach the social bar.
        if (matchesEntity(commentRequest.requestId, commentRequest.url, commentRequest.message)) {
            socialBar.onCommentRequest(commentRequest);
        }
    }

    public void onEventMainThread(ActivityResult activityResult) {
        // Results whose request code equals this event id show an email-not-confirmed banner
        // inside an expanded social bar; otherwise the banner is dismissed. The social bar header
        // is reset in both cases.
        if (activityResult.getRequestCode() == getEventId()) {
            MessageBanner banner = AppMessages.createEmailNotConfirmedMessage(getActivity(), null);
            if ((socialBar != null) && socialBar.isPanelExpanded()) {
                socialBar.showMessage(banner);
            } else {
                AppMessages.dismissMessage(banner);
            }

            if (socialBar != null) {
                socialBar.resetHeader();
            }
        }
    }

    public void onEventMainThread(TocAction.SectionEvent sectionEvent) {
        scrollToSection(sectionEvent.getSection());
    }

    /**
     * Holds the last map request for this event so it can be opened after location permission is
     * granted.
     */
    private OwnedRows pendingMapEvent;

    public void onEventMainThread(OwnedRows rows) {
        if (rows.getOwnerId() == getEventId()) {
            pendingMapEvent = rows;
            openMapOrRequestPermission();
        }
    }

    /**
     * Without fine location permission it asks for it and returns; the permission result calls
     * back here, which then opens the map with the coordinates of the pending rows.
     */
    private void openMapOrRequestPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, GEMainActivity.MY_PERMISSIONS_REQUEST_MAPVIEW_CLICK_EVENT);
        } else {
            startActivity(MapViewActivity.createIntent(getActivity(), Coordinate.fromStringArrays(pendingMapEvent.getRows())));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case GEMainActivity.MY_PERMISSIONS_REQUEST_MAPVIEW_CLICK_EVENT:
                // A denied or empty result does nothing, and the pending rows stay stored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMapOrRequestPermission();
                }
                break;
        }
    }

    public void onEventMainThread(GuideMeService.GuideMeLoadingEvent event) {
        if (event.loading){
            // A new dialog is built for each loading event and closes on its own after 1000 ms,
            // even if no "done" event arrives. One still showing from an earlier event is closed
            // first, as nothing would close it once the field is replaced.
            guideMeDialog.dismiss();
            guideMeDialog = new ProgressDialogBuilder(getActivity()).createDialog();
            guideMeDialog.setMessage(getString(R.string.guideme_processing));
            guideMeDialog.setCancelable(false);
            guideMeDialog.show();

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    guideMeDialog.dismiss();
                }
            }, 1000);

        } else {
            guideMeDialog.dismiss();
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatsTracker.getInstance().logDetails(getEventId(), getModuleId(), getEntityId());
    }

    /**
     * Static so code without a fragment reference can call it; it uses the overlay and bar views
     * from the latest bind. Showing hides the bottom bar and sets the confirm button to open the
     * audio dialog with the given url; hiding also removes that listener.
     */
    public static void showAudioGuide(boolean display, final String audioUrl) {
        if (display) {
            hideBottomBar();
            headphoneLayout.setVisibility(View.VISIBLE);
            headphoneConfirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioguideDelegateAdapter.launchAudioDialog(audioUrl);
                    headphoneLayout.setVisibility(View.GONE);
                }
            });
        } else {
            headphoneLayout.setVisibility(View.GONE);
            headphoneConfirmButton.setOnClickListener(null);
        }
    }

    public void onEventMainThread(ToggleFlag flag) {
        // A success is shown only once while its overlay is open; a failure shows a short toast
        // instead.
        if(flag.enabled){
            if(guideMeSuccessLayout.getVisibility() != View.VISIBLE) {
                showGuideMeSuccess();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.guideme_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public void showGuideMeFirstLaunch() {
        // The bottom bar stays unclickable while the first-launch overlay is shown; both ways of
        // closing it make it clickable again.
        bottomBarView.setClickable(false);

        guideMeFirstLaunchLayout.setVisibility(View.VISIBLE);

        TextView guideMeFirstLaunchTextView = (TextView)guideMeFirstLaunchLayout.findViewById(R.id.textview_guide_me_first_launch);
        // The help string is formatted with the guide-me action's name, which may be null when no
        // such action exists.
        if(guideMeFirstLaunchTextView != null) guideMeFirstLaunchTextView.setText(String.format(getResources().getString(R.string.guideme_help), getGuideMeActionName()));
        guideMeFirstLaunchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuideMeFirstLaunch();
                bottomBarView.setClickable(true);
            }
        });

        guideMeFirstLaunchConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideGuideMeFirstLaunch();
                bottomBarView.setClickable(true);
            }
        });
    }

    public void showGuideMeSuccess() {
        // The success overlay replaces the bottom bar; tapping it brings the bar back and also
        // closes any first-launch overlay still open.
        hideBottomBar();

        guideMeSuccessLayout.setVisibility(View.VISIBLE);
        guideMeSuccessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                guideMeSuccessLayout.setVisibility(View.GONE);
                showBottomBar();
                if(guideMeFirstLaunchLayout.getVisibility() == View.VISIBLE) {
                    guideMeFirstLaunchLayout.setVisibility(View.GONE);
                    Application.getInstance().setGuideFirstLaunch(false);
                }
            }
        });

        TextView guideMeNameTextView = (TextView)guideMeSuccessLayout.findViewById(R.id.textView_guide_me_name);
        if(guideMeNameTextView != null) guideMeNameTextView.setText(getGuideMeActionName());

        ImageView guideMeBackgroundMapImageView = (ImageView)guideMeSuccessLayout.findViewById(R.id.imageView_guide_me_background_map);
        // The background map is cropped to the full screen width and a fifth of its height: on a
        // 1080 by 1920 screen that is 1080 by 384 px.
        if(guideMeBackgroundMapImageView != null) ImageLoader.getPicasso(Application.getInstance().getApplicationContext()).load(R.drawable.guide_me_success_background_map).centerCrop().resize(DisplayUtils.getScreenSize().x, DisplayUtils.getScreenSize().y / 5).into(guideMeBackgroundMapImageView);

        TextView guideMeLnsNameTextView = (TextView)guideMeSuccessLayout.findViewById(R.id.textView_guide_me_lns_name);
        if(guideMeLnsNameTextView != null) guideMeLnsNameTextView.setText(getEntity().getTitle());
    }

    /**
     * Clearing the application flag keeps onDataLoaded from showing this tutorial again.
     */
    public void hideGuideMeFirstLaunch() {
        guideMeFirstLaunchLayout.setVisibility(View.GONE);
        Application.getInstance().setGuideFirstLaunch(false);
        showBottomBar();
    }

    private static void hideBottomBar() {
        // A negative elevation puts the header below sibling views while the bottom bar is hidden.
        ViewCompat.setElevation(headerView, -1);
        bottomBarView.setVisibility(View.GONE);
    }

    private void showBottomBar() {
        bottomBarView.setVisibility(View.VISIBLE);
    }

    private Bundle savedInstanceBundle = null;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved so bindAdvertViews can restore the headphone overlay after recreation, using the
        // bundle kept in onCreate.
        outState.putInt("headphone_visibility", headphoneLayout.getVisibility());
    }
}
