/*
 * Shows a rating bar preset to a given value. newInstance stores the title and rate in the
 * arguments, and createCustomView inflates the rating layout and applies the rate when there is
 * one.
 */
package com.alsadex.common.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.alsadex.carrefourpathologie.R;

public class RateDialog extends CustomDialog {

    public static RateDialog newInstance(final String title, final int rate) {
        RateDialog dialogFragment = new RateDialog();
        Bundle bundle = createArguments(TYPE_CUSTOMVIEW, title, -1, -1, null, true);
        bundle.putInt("key_rate", rate);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected View createCustomView() {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_rating, null);

        // -1 is the default when the key is absent, so any negative rate leaves the bar as the
        // layout defines it, while a rate of 3 sets the rating to 3.
        int rate = getArguments().getInt("key_rate", -1);

        if (rate >= 0) {
            RatingBar ratingBar = (RatingBar) layout.findViewById(R.id.visit_rating);
            ratingBar.setRating(rate);
        }

        return layout;

    }
}
