/*
 * Hosts the category filter screen inside a circular reveal container, with a toolbar holding OK
 * and cancel buttons. On first creation it adds a top-level LnsFilterFragment, and each parent
 * category opened from there replaces the current level on the child back stack. OK reads the
 * committed filtersCatIds set, hands a filtered LnsListFragment to the main activity and then pops
 * this screen, while cancel only pops it.
 */
package com.alsadex.modules.lns.list;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.animation.Interpolators;
import com.alsadex.common.ui.views.CircularRevealLayout;
import com.alsadex.models.LnsCategory;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.base.GELnsBasicFragment;

import java.util.ArrayList;
import java.util.Set;

public class LnsFilterMainFragment extends GELnsBasicFragment {

    private CircularRevealLayout revealLayout;
    private View toolbar;
    private View cancelButton;
    private View okButton;

    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            applyFilters();
            closeFilters();
        }
    };

    /**
     * Cancel skips applyFilters, but selections already committed by LnsFilterFragment stay
     * stored.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeFilters();
        }
    };

    public static LnsFilterMainFragment newInstance(String moduleId) {
        Bundle args = new Bundle();
        putModuleId(moduleId, args);
        LnsFilterMainFragment fragment = new LnsFilterMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lns_filters_main_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle zavedInstanceState) {
        View view = super.onCreateView(inflater, parent, zavedInstanceState);
        // Adds the first level once the view exists, because the child fragment goes into
        // circularRevealLayout from this layout.
        addInitialFilter(zavedInstanceState);
        return view;
    }

    @Override
    protected void loadAdverts() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.ge_actionbar_text_color));
        okButton.setOnClickListener(okClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        // An empty listener makes the container clickable, so taps on its empty space are consumed
        // here instead of reaching views underneath.
        revealLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void addInitialFilter(Bundle zavedInstanceState) {
        FragmentManager fm = getChildFragmentManager();
        // After a configuration change the child manager restores its own fragments, so the
        // saved-state check stops a second top-level filter from being added.
        if (fm.getBackStackEntryCount() <= 0 && zavedInstanceState == null) {
            fm.beginTransaction().add(R.id.circularRevealLayout, LnsFilterFragment.newInstance(getModuleId(), null), "filter").
                    setTransition(FragmentTransaction.TRANSIT_NONE).commit();
        }
    }

    public void openCategoryFilter(LnsCategory category) {
        // Each level is tagged and back-stacked as "filter#" plus the category id, so back returns
        // to the previous level.
        getChildFragmentManager().beginTransaction().replace(R.id.circularRevealLayout,
                LnsFilterFragment.newInstance(getModuleId(), category),
                "filter#" + category.getId()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                addToBackStack("filter#" + category.getId()).commit();
    }

    @Override
    protected void bindAdvertViews(View advertView) {
        super.bindAdvertViews(advertView);
        toolbar = advertView.findViewById(R.id.toolbar);
        cancelButton = advertView.findViewById(R.id.toolbar_cancel);
        okButton = advertView.findViewById(R.id.toolbar_ok);
        revealLayout = (CircularRevealLayout) advertView.findViewById(R.id.circularRevealLayout);
        revealLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout, once measured sizes are
                // known. The reveal center sits half a FAB size plus its margin in from the
                // bottom-right corner; for example, a margin of 16 and a size of 56 place it 44 in
                // from each edge.
                revealLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float marginX = getResources().getDimension(R.dimen.fab_margin) + getResources().getDimension(R.dimen.fab_size) / 2;
                revealLayout.setCenter(revealLayout.getMeasuredWidth() - marginX, revealLayout.getMeasuredHeight() - marginX);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu hides the activity's options while the filter screen is shown.
        menu.clear();
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation animation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On exit the ratio runs from 1 down to 0, collapsing the reveal, and it starts
                // after a 150 ms delay.
                float time = (enter) ? interpolatedTime : 1.0f - interpolatedTime;
                CircularRevealLayout.CIRCULAR_RATIO.set(revealLayout, time);
            }
        };
        animation.setDuration(300);
        animation.setInterpolator(Interpolators.fastOutSlowIn);
        animation.setFillAfter(true);
        if (!enter) {
            animation.setStartOffset(150);
        }
        return animation;
    }

    private void applyFilters() {
        // Reads the set LnsFilterFragment commits. When none is stored, the list fragment receives
        // an empty list.
        Set<String> pref = Application.getInstance().getPrefs().getStringSet("filtersCatIds", null);
        ArrayList<String> filters = new ArrayList<>();
        if (pref != null) {
            for (String checked : pref) {
                filters.add(checked);
            }
        }
        LnsListFragment listFragment = LnsListFragment.newInstance(getModuleId(), filters);
        // The tag includes the module id, giving one filtered list tag per module.
        String tag = "filters#" + getModuleId();
        ((GEMainActivity) getActivity()).addFilteredFragment(listFragment, tag);

    }

    private void closeFilters() {
        // Pops the enclosing fragment manager, not the child stack of filter levels.
        getFragmentManager().popBackStack();
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
    }

}
