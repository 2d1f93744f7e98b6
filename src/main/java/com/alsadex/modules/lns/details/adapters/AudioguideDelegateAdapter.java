/*
 * Builds an audio guide row: for each file object of the field it adds a tappable frame holding a
 * faint background image, a circular play button and the file label. The view holder remembers
 * which field it was last built for, and the children are rebuilt only when that field's id
 * changes, so rebinding the same field keeps the existing views. A tap checks at that moment
 * whether a wired headset is on: if so it opens an AudioGuideDialog through launchAudioDialog,
 * otherwise it passes the URL to LnsDetailsFragment.showAudioGuide. launchAudioDialog shows the
 * dialog on the static LnsDetailsFragment.fragmentManager, so that field must already be set.
 */
package com.alsadex.modules.lns.details.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.R;
import com.alsadex.Application;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.audio.AudioGuideDialog;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.FileObject;
import com.alsadex.models.LnsField;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.utils.ColorUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.NumberUtils;

import java.util.List;

@DelegateAdapterType(type = "audioguide", viewType = ViewType.AUDIOGUIDE)
public class AudioguideDelegateAdapter implements DelegateAdapter<LnsField> {


	@Override
	public View getView(DelegateAdapterDispatcher data, View convertView,
			ViewGroup parent, LayoutInflater inflater, LnsField item,
			String keyword, int position, boolean enabled) {

		AbstractViewHolder.AudioguideViewHolder audioguideViewHolder = (AbstractViewHolder.AudioguideViewHolder) ViewType.AUDIOGUIDE
				.getViewHolder(convertView);

		// A fresh holder with no field always builds; a holder built for id 7 skips the rebuild
		// when bound again to id 7, but rebuilds for id 9.
		if (audioguideViewHolder.lnsField == null || NumberUtils.areEqual(audioguideViewHolder.lnsField.getId(), item.getId()) == false) {

            audioguideViewHolder.lnsField = item;
			setNewData(inflater, convertView,
					audioguideViewHolder.linearLayout, item, inflater.getContext(), audioguideViewHolder);
			// The row itself is made non-clickable; each entry frame carries its own click
			// listener.
			convertView.setClickable(false);
		}

		return convertView;
	}

    private void setNewData(LayoutInflater inflater, View convertView, LinearLayout linearLayout, LnsField item, Context context, AbstractViewHolder.AudioguideViewHolder audioguideViewHolder) {
        // Clears entries from the previously bound field, which this recycled layout may still
        // hold.
        linearLayout.removeAllViews();
        List<FileObject> files = item.getFileObjectList();

        // A null or empty file list hides the whole list rather than showing an empty area.
        if (files == null || files.isEmpty()) {
            // no filesObject
            linearLayout.setVisibility(View.GONE);
        } else {
            // media
            linearLayout.setVisibility(View.VISIBLE);
            createAndAddMediaViews(inflater, linearLayout, context, files, audioguideViewHolder);
        }
    }

    private void createAndAddMediaViews(LayoutInflater layoutInflater, LinearLayout llMediaList, Context context, List<FileObject> files, AbstractViewHolder.AudioguideViewHolder holder) {
        int position = 0;
        for (FileObject fileObject : files) {
            View mediaItemView = generateObjectView(context, layoutInflater, llMediaList, fileObject, holder, position++);
            llMediaList.addView(mediaItemView);
        }
    }

    private FrameLayout generateObjectView(final Context context, final LayoutInflater inflater, final ViewGroup root, final FileObject fileObject, AbstractViewHolder.AudioguideViewHolder holder, int position) {

        FrameLayout parentLayout = new FrameLayout(context);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.setLayoutParams(frameParams);

        // Resolves the theme's selectableItemBackground attribute to a resource id for touch
        // feedback; 0 is returned if the theme lacks it, and the TypedArray must be recycled once
        // read.
        int[] attrs = new int[]{R.attr.selectableItemBackground};
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int selectedItemBackground = ta.getResourceId(0, 0);
        ta.recycle();
        parentLayout.setBackgroundResource(selectedItemBackground);

        ImageView background = new ImageView(context);
        LinearLayout.LayoutParams backgroundParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        backgroundParams.gravity = Gravity.CENTER;
        background.setLayoutParams(backgroundParams);
        background.setAdjustViewBounds(true);
        // Alpha 0.1 leaves the background image as a faint texture behind the button and label.
        background.setAlpha(0.1f);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        background.setImageResource(com.alsadex.carrefourpathologie.R.drawable.audioguide_background);
        parentLayout.addView(background);


        LinearLayout ll = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        ll.setLayoutParams(linearLayoutParams);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(10, 10, 10, 10);


        ImageView playButton = new ImageView(context);
        LinearLayout.LayoutParams playButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        playButtonParams.gravity = Gravity.CENTER;
        playButtonParams.setMargins(10, 10, 10, 10);
        playButton.setLayoutParams(playButtonParams);
        // getDimension returns pixels as a float; the cast truncates, e.g. 48.75 becomes 48.
        int circleSize = (int) context.getResources().getDimension(com.alsadex.carrefourpathologie.R.dimen.audioguide_play_button_size);
        playButton.setMaxHeight(circleSize);
        playButton.setMaxWidth(circleSize);
        playButton.setAdjustViewBounds(true);
        playButton.setBackgroundResource(com.alsadex.carrefourpathologie.R.drawable.audioguide_play_button_circle);
        playButton.setImageResource(com.alsadex.carrefourpathologie.R.drawable.audioguide_play_button);

        int colour = HeaderStyle.getInstance().getDefaultHeaderColor();
        // The cast requires the circle background resource to inflate to a GradientDrawable, or it
        // throws ClassCastException.
        GradientDrawable drawable = (GradientDrawable) playButton.getBackground();
        // Outlines the circle with a white stroke one dp wide, converted to pixels for this
        // device.
        drawable.setStroke(com.alsadex.libs.jazzyviewpager.com.jfeinstein.jazzyviewpager.Util.dpToPx(Application.getInstance().getResources(), 1), 0xFFFFFFFF);

        // Header colours with luminance above 0.8 fill the circle with black; darker ones fill it
        // with the header colour itself.
        if (ColorUtils.luminance(colour) > 0.8) {
            drawable.setColor(Color.BLACK);
        } else {
            drawable.setColor(HeaderStyle.getInstance().getDefaultHeaderColor());
        }
        ll.addView(playButton);

        String label = fileObject.getLabel();
        TextView tv = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        textParams.setMargins(20, 10, 10, 10);
        tv.setLayoutParams(textParams);
        tv.setText(label);
        tv.setTextColor(Color.BLACK);
        // setTextSize(float) takes sp, so the pixel dimension is converted to sp first to keep the
        // resource's size.
        tv.setTextSize(DisplayUtils.pxToSp(context.getResources().getDimension(com.alsadex.carrefourpathologie.R.dimen.audioguide_desc_textsize)));




        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The headset state is read on each tap, so plugging in or out between taps
                // changes which player is used.
                AudioManager audioManager = (AudioManager) Application.getInstance().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (audioManager.isWiredHeadsetOn()) {
                    launchAudioDialog(fileObject.getUrl());
                } else {
                    LnsDetailsFragment.showAudioGuide(true, fileObject.getUrl());
                }
            }
        });


        ll.addView(tv);
        parentLayout.addView(ll);

        return parentLayout;
    }


    /**
     * Opens the audio dialog for a URL, titled with the audio note string and named by the URL's
     * last path segment.
     */
    public static void launchAudioDialog(String url) {

        // Takes the last "/"-separated part, e.g. "a/b/track.mp3" gives "track.mp3"; split drops
        // trailing empty parts, so "a/b/" gives "b".
        String url_split = url.split("/")[(url.split("/").length -1)];
        String title = Application.getInstance().getString(com.alsadex.carrefourpathologie.R.string.audio_note);
        final AudioGuideDialog newDialog = AudioGuideDialog.newInstance(title, url_split, url);
        String cancel  = Application.getInstance().getApplicationContext().getResources().getString(com.alsadex.carrefourpathologie.R.string.back);
        // The back button releases the player before dismissing, so playback does not outlive the
        // dialog.
        newDialog.setNegativeButton(cancel, new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                newDialog.releasePlayer();
                dialog.dismiss();
            }
        });

        newDialog.show(LnsDetailsFragment.fragmentManager, "audio_dialog");

    }
}
