/*
 * Marker interface whose nested classes hold references to a row's child views, so a row's
 * children are looked up by id only once. ViewType builds the matching holder for a freshly
 * inflated row and caches it in the view's tag. Delegates then read and fill its public fields.
 */
package com.alsadex.libs.delegateadapter;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.models.LnsField;

public interface AbstractViewHolder{
    public static class TextViewHolder implements AbstractViewHolder {
        public TextView textView;

        /**
         * No ViewType builder assigns this, so it is null on a new holder.
         */
        public LnsField lnsField;
    }

    public static class GalleryViewHolder implements AbstractViewHolder {
        public LinearLayout linearLayout;

        public LnsField lnsField;
    }

    public static class AudioguideViewHolder implements AbstractViewHolder {
        public LinearLayout linearLayout;

        public LnsField lnsField;
    }

    public static class TagViewHolder implements AbstractViewHolder {
        public TagViewContainer mTagViewContainer;
    }

    /**
     * Holder for the editable row. Beyond label and textView, its fields have no writer in
     * ViewType.
     */
    public static class EditTextViewHolder implements AbstractViewHolder {
        public TextView label;

        public EditText textView;

        public int position;

        public TextWatcher watcher;

        public LnsField lnsField;

        public String itemType;
    }

    public static class TextViewLockedContentHolder implements AbstractViewHolder {
        public SubtitableTextView textView;

        public RelativeLayout relativeLayout;

        public ImageView imageView;
    }

    public static class TextViewImageViewHolder implements AbstractViewHolder {
        public SubtitableTextView textView;

        public ImageView imageView;
    }

    /**
     * Built only by ViewType.MAPVIEW, with imageView looked up by id.
     */
    public static class ImageViewHolder implements AbstractViewHolder {
        public ImageView imageView;
    }
}
