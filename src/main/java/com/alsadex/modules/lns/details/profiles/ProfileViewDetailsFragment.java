/*
 * Shows a profile entity's details as a list under a profile header, with a bottom action bar and
 * an optional edit button. bindAdvertViews finds the views, chooses what the edit button opens and
 * feeds the header's measured height into currentTopMargin. onDataLoaded then builds the adapter
 * from the loaded field list, binds the header and bottom bar, restores the scroll position and
 * scrolls to a requested field. setupActionBar installs the ScrollTranslationListener that moves
 * the header with the first row. The header can be measured before or after data arrives, so the
 * margin is pushed to the adapter from both paths.
 */
package com.alsadex.modules.lns.details.profiles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.misc.LabeledText;
import com.alsadex.common.dto.misc.OwnedRows;
import com.alsadex.common.ui.dialogs.WebViewDialog;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.LnsModuleButton;
import com.alsadex.entities.Coordinate;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.MapViewActivity;
import com.alsadex.modules.lns.details.BaseLnsDetailsFragment;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.lns.details.adapters.LnsBaseAdapter;
import com.alsadex.modules.lns.details.ui.BottomBarView;
import com.alsadex.modules.lns.details.ui.ProfileHeaderView;
import com.alsadex.modules.lns.details.ui.QuickReturnStickyListView;
import com.alsadex.modules.lns.list.LnsListFragment;
import com.alsadex.modules.profile.ui.ProfilePhotoHomeFragment;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DeviceInfo;

import java.util.List;

public class ProfileViewDetailsFragment extends BaseLnsDetailsFragment implements AbsListView.OnScrollListener {
    /**
     * Static, so every instance sees the value set by the most recent bindAdvertViews call, which
     * copies it from isRefreshAllowed.
     */
    public static boolean editable;
    protected LnsBaseAdapter adapter;
    protected QuickReturnStickyListView listView;
    protected ProfileHeaderView headerView;
    protected BottomBarView bottomBar;
    /**
     * Header height in pixels. It is mirrored into the adapter whenever it changes and the adapter
     * exists.
     */
    private int currentTopMargin;
    private ScrollTranslationListener scrollTranslationListener;
    protected Button editButton;

    /**
     * The arguments bundle may carry key_field_id, which getFieldId reads to pick the row to
     * scroll to after loading.
     */
    public static ProfileViewDetailsFragment newInstance(Bundle args) {
        ProfileViewDetailsFragment fragment = new ProfileViewDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (QuickReturnStickyListView) view.findViewById(R.id.listview_lns_details);
        headerView = (ProfileHeaderView) view.findViewById(R.id.lns_details_header_view);

        // The listener reads headerView.getHeight() rather than the new height h passed to it.
        // setCurrentTopMargin ignores a value equal to the stored one.
        headerView.setOnSizeChangedInterface(new ProfileHeaderView.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(ProfileHeaderView v, int w, int h, int oldw, int oldh) {
                int mHeaderHeight = headerView.getHeight();
                setCurrentTopMargin(mHeaderHeight);

            }
        });

        headerView.setVisibility(View.VISIBLE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        bottomBar = (BottomBarView) view.findViewById(R.id.bottom_bar_view);
        editButton = (Button) view.findViewById(R.id.edit_profile_btn);
        editable = isRefreshAllowed();

        // Profile editing takes precedence over photo editing. If neither is allowed, the button
        // keeps the visibility and text from the layout, and the photo branch also keeps the
        // layout text.
        if (ProfileModule.getInstance(getEventId()).isProfilEditable()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setText(R.string.edit);
            editButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_header_reference));
            editButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_header_reference));
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProfileEdit();

                }
            });
        } else if (ProfileModule.getInstance(getEventId()).isPhotoEditable()) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_background_button_header_reference));
            editButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_header_reference));
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openProfilePhotoEdit();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.setNewData(null);
    }

    @Override
    protected boolean isRefreshAllowed() {
        // True only when the entity is absent or is not the user's own profile, and the module
        // type is info or social-feed. For example, the user's own profile gives false for any
        // type, and a null entity with type info gives true.
        return (!(getEntity() != null && getEntity().getIsmyprofile())) && ("info".equals(getModule().getType()) || "social-feed".equals(getModule().getType()));
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public boolean isConnected() {
        // Resets the list fragment's static loading flag on every call and always reports false.
        LnsListFragment.loading = false;
        return false;
    }

    @Override
    protected AdapterView getScrollableView() {
        // Returns the inner list wrapped by the sticky list view, which is the view
        // restoreScrollPosition also uses.
        return listView.getWrappedList();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.profile_view_details_layout;
    }

    protected Long getFieldId() {
        // Gives null when the key is absent, and scrollToField then does nothing.
        return getArguments().containsKey("key_field_id") ? getArguments().getLong("key_field_id") : null;
    }

    @Override
    protected void onDataLoaded(Object data) {
        // The loaded data is cast to a raw List of fields, so any other type throws
        // ClassCastException here.
        List tempFields = (List) data;

        // A new adapter is built on each load. The current margin is passed in at once because the
        // header size callback may have fired before any adapter existed.
        adapter = new LnsBaseAdapter(getActivity(), tempFields, ((LnsModuleData) getModel()).hasStabiloAction(getEntityStructureId(entity)), getEntity(), getThemeSettings(), false);
        adapter.setCurrentTopMargin(getCurrentTopMargin());

        headerView.bind(
                AuthProfileHeaderStyle.getInstance(),
                getEntity(),
                firstActionItems,
                getEntityType()
        );

        headerView.setBackgroundColor(Color.WHITE);
        headerView.setVisibility(View.VISIBLE);
        bottomBar.setValues(getThemeSettings());
        listView.setAdapter(adapter);
        // The scroll position is restored before scrollToField, so a requested field overrides the
        // restored position.
        restoreScrollPosition(listView.getWrappedList());

        if (adapter.getCount() > 0) {
            scrollToField(getFieldId());
        }

        // Rebuilds the options menu so that the secondary actions appear in it.
        if (!CollectionUtils.isEmpty(secondActions)) {
            getActivity().invalidateOptionsMenu();
        }

        bottomBar.setActions(thirdActionItems);
        listView.setVisibility(View.VISIBLE);
        // The superclass is called only after every view has been filled.
        super.onDataLoaded(data);
    }

    private void openProfileEdit() {

        // GEMainActivity handles the dispatch action. key_dispatch_and_replace is set to true in
        // the arguments built for the module's profile entity.
        Intent intent = new Intent(Application.getInstance().getApplicationContext(), GEMainActivity.class);
        intent.setAction("key_dispatch_profile_edit");
        Bundle bundle = LnsDetailsFactory.createArguments(ProfileModule
                .getInstance(getEventId())
                .getProfileEntity());
        bundle.putBoolean("key_dispatch_and_replace", true);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    protected int getActionBarHeight() {
        // Reported as zero. setupActionBar makes the action bar background transparent.
        return 0;
    }

    /**
     * Casts the host activity to GEMainActivity, so another host activity throws
     * ClassCastException.
     */
    private void openProfilePhotoEdit() {
        ProfilePhotoHomeFragment profilePhotoFragment = new ProfilePhotoHomeFragment();
        ((GEMainActivity) getActivity()).addFragment(profilePhotoFragment, "profile_profilePictureEdit");
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();


        // The list's action colour is set from the theme's header colour only on devices before
        // Ice Cream Sandwich.
        if (!DeviceInfo.isIcsOrLater()) {
            listView.setActionsColor(((LnsModuleButton) getThemeSettings()).getDefaultHeaderColor());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // applyProfileStatusBar runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            applyProfileStatusBar();
        }
        // The fragment's own onScroll and onScrollStateChanged pass calls to this listener, so
        // they throw NullPointerException if called before setupActionBar has run.
        scrollTranslationListener = new ScrollTranslationListener();

        listView.setAreHeadersSticky(false);
        listView.setOnScrollListener(scrollTranslationListener);
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    class ScrollTranslationListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            View firstVisibleChild = view.getChildAt(0);
            if (firstVisibleChild != null) {
                // The header follows the first row while it is visible; afterwards it gets Integer.MIN_VALUE
                int translateY = firstVisibleItem == 0 ? (firstVisibleChild
                        .getTop() - listView.getPaddingTop())
                        : Integer.MIN_VALUE;
                // For example, with the first row's top at 40 and list top padding of 16, the
                // header gets 24.
                headerView.setCurrentTranslationY(translateY);
            }
        }
    }


    /**
     * Looks up the adapter position of the field id. A negative position means the field is not
     * found, and nothing happens. The row is placed below an offset of the material action bar's
     * default height plus the header's action area height.
     */
    private void scrollToField(Long mScrollTo) {
        if (mScrollTo != null) {
            int pos = adapter.getFieldPositionForField(mScrollTo);

            if (pos >= 0) {
                listView.setSelectionFromTopWithPadding(pos, getResources().getDimensionPixelSize(com.facebook.react.R.dimen.abc_action_bar_default_height_material) + headerView.getActionsHeight());
                // Clears the list's selected state after the programmatic selection.
                listView.setSelected(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        scrollTranslationListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollTranslationListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public void setCurrentTopMargin(int h) {
        // When the adapter does not exist yet, the value is only stored, and onDataLoaded passes
        // it on later. The equality check avoids a redundant notifyDataSetChanged.
        if (this.currentTopMargin != h) {
            this.currentTopMargin = h;
            if (adapter != null) {
                adapter.setCurrentTopMargin(getCurrentTopMargin());
                adapter.notifyDataSetChanged();
            }
        }
    }

    public int getCurrentTopMargin() {
        return currentTopMargin;
    }

    public void onEventMainThread(LabeledText event) {
        // A null label gives the dialog a null title; otherwise the label's string form is used.
        WebViewDialog.newInstance(event.value, event.label == null ? null : event.label.toString()).show(getFragmentManager(), "webviewdialog");
    }

    public void onEventMainThread(OwnedRows data) {
        // Only rows whose owner id matches this fragment's event id open the map, and other events
        // are ignored. The coordinates are parsed from the rows' string arrays.
        if (data.getOwnerId() == getEventId()) {
            startActivity(MapViewActivity.createIntent(getActivity(), Coordinate.fromStringArrays(data.getRows())));
        }
    }


}
