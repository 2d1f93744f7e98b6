/*
 * Enumerates row layouts: each constant names the layout resource to inflate and how to build a
 * holder of its child views. The dispatcher groups type strings by these constants for recycling
 * and calls buildView to reuse or inflate a row. Delegates fetch the holder through getViewHolder,
 * which caches it in the view's tag. Several constants share the note-card layout yet remain
 * distinct view types with separate recycling pools.
 */
package com.alsadex.libs.delegateadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.AudioguideViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.EditTextViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.GalleryViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.ImageViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.TagViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.TextViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.TextViewImageViewHolder;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.TextViewLockedContentHolder;
import com.alsadex.utils.DeviceInfo;

public enum ViewType {
    TEXT {
        @Override
        public int getViewResourceId() {
            // Chooses between two layouts by DeviceInfo.isIcsOrLater(). Both must have a TextView
            // root, because buildHolder casts the root view.
            return DeviceInfo.isIcsOrLater() ? R.layout.lns_details_list_item_text : R.layout.lns_details_list_item_selectabletext;
        }

        @Override
        public TextViewHolder buildHolder(View view) {
            TextViewHolder holder = new TextViewHolder();
            // The root view is the TextView itself; a layout with another root class throws
            // ClassCastException here.
            holder.textView = (TextView) view;

            return holder;
        }
    },
    EDIT_TEXT {
        @Override
        public int getViewResourceId() {
            return R.layout.lns_details_list_item_edittext;
        }

        @Override
        public EditTextViewHolder buildHolder(View view) {
            // Only label and textView are filled here; position, watcher, lnsField and itemType
            // stay at 0 or null.
            EditTextViewHolder holder = new EditTextViewHolder();
            // findViewById returns null when the inflated layout lacks the id, which leaves that
            // holder field null.
            holder.label = (TextView) view.findViewById(R.id.EditText_lns_details_label);
            holder.textView = (EditText) view.findViewById(R.id.EditText_lns_details_edittext);

            return holder;
        }
    },
    TEXT_ICON {
        @Override
        public int getViewResourceId() {
            return R.layout.textview_list_item;
        }

        @Override
        public TextViewHolder buildHolder(View view) {
            TextViewHolder holder = new TextViewHolder();
            // Same holder shape as TEXT, but with its own layout and its own view type index.
            holder.textView = (TextView) view;

            return holder;
        }
    },
    TEXT_LINEARLAYOUT {
        @Override
        public int getViewResourceId() {
            return R.layout.textview_linearlayout_list_item;
        }

        @Override
        public TextViewLockedContentHolder buildHolder(View view) {
            TextViewLockedContentHolder holder = new TextViewLockedContentHolder();
            // Each child is found by id once; later rows recycled from this view reuse these
            // references through the tag.
            holder.textView = (SubtitableTextView) view.findViewById(R.id.textview);
            holder.relativeLayout = (RelativeLayout) view.findViewById(R.id.relativelayout);
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);
            return holder;
        }
    },
    TEXT_IMAGEVIEW {
        @Override
        public int getViewResourceId() {
            return R.layout.textview_imageview_list_item;
        }

        @Override
        public TextViewImageViewHolder buildHolder(View view) {
            TextViewImageViewHolder holder = new TextViewImageViewHolder();
            holder.textView = (SubtitableTextView) view.findViewById(R.id.textview);
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);
            return holder;
        }
    },
    TAGVIEW {
        @Override
        public int getViewResourceId() {
            return R.layout.widget_taglistview;
        }

        @Override
        public TagViewHolder buildHolder(View view) {
            TagViewHolder holder = new TagViewHolder();
            // The layout root is cast directly, so widget_taglistview must have a TagViewContainer
            // at its root.
            holder.mTagViewContainer = (TagViewContainer) view;
            return holder;
        }
    },
    GALLERY {
        @Override
        public int getViewResourceId() {
            return R.layout.lns_details_list_item_gallery;
        }

        @Override
        public GalleryViewHolder buildHolder(View view) {
            GalleryViewHolder holder = new GalleryViewHolder();
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_lns_details_gallery);
            return holder;
        }
    },
    AUDIOGUIDE {
        @Override
        public int getViewResourceId() {
            return R.layout.lns_details_list_item_audioguide;
        }

        @Override
        public AudioguideViewHolder buildHolder(View view) {
            AudioguideViewHolder holder = new AudioguideViewHolder();
            holder.linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout_field_audioguide);
            return holder;
        }
    },
    /**
     * buildHolder returns null for this constant, the other note constants and WEBVIEW, so
     * getViewHolder yields null for their rows.
     */
    ANNOTATION_NOTE {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_notecard;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    AUDIO_NOTE {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_notecard;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    PHOTO_NOTE {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_notecard;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    STAR_NOTE {
        @Override
        protected int getViewResourceId() {
            // STAR_NOTE is the only note constant that uses a different layout from the shared
            // note card.
            return R.layout.widget_note5;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    VIDEO_NOTE {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_notecard;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    WRITTEN_NOTE {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_notecard;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    WEBVIEW {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_webview;
        }

        @Override
        protected <T extends AbstractViewHolder> T buildHolder(View view) {
            return null;
        }
    },
    MAPVIEW {
        @Override
        protected int getViewResourceId() {
            return R.layout.widget_mapview_image;
        }

        // Narrows the return type to ImageViewHolder, so callers of this constant get a typed
        // holder.
        @Override
        protected ImageViewHolder buildHolder(View view) {
            ImageViewHolder holder = new ImageViewHolder();
            holder.imageView = (ImageView) view.findViewById(R.id.imageview);

            return holder;
        }
    },;
    /**
     * Layout resource that buildView inflates when no view can be reused.
     */
    protected abstract int getViewResourceId();

    /**
     * Creates a holder for a view that has no tag yet. In this enum it is called only from
     * getViewHolder.
     */
    protected abstract <T extends AbstractViewHolder> T buildHolder(View view);

    /**
     * Attaches a holder to the view's tag lazily: the first call builds and stores it, and later
     * calls on the same recycled view return that object. The cast is unchecked, so T must match
     * what this constant's buildHolder produces. When buildHolder returns null, null is stored and
     * the build runs again on the next call.
     */
    public <T extends AbstractViewHolder> T getViewHolder(View view) {
        T holder = (T) view.getTag();
        if (holder == null) {
            holder = buildHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    public View buildView(LayoutInflater layoutInflater, View view, ViewGroup parent) {
        // attachToRoot is false, so the parent's layout params are applied while the list itself
        // adds the view.
        return view != null ? view : layoutInflater.inflate(getViewResourceId(), parent, false);
    }
}
