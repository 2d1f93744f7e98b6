/*
 * Renders a field's attached files as a row of thumbnail buttons and opens a file when its button
 * is tapped. getView rebuilds the row only when the recycled holder shows a different field id:
 * setNewData clears and refills the LinearLayout, and generateImageView inflates one button per
 * file and records that file's index. A tap reads the holder back from the button's tag and looks
 * up the file in the holder's current field. An image opens GEGalleryActivity over the image files
 * only, with the start index adjusted to skip non-image files; any other type hands its URL to a
 * view intent.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.gallery.GEGalleryActivity;
import com.alsadex.common.ui.views.TouchHighlightImageButton;
import com.alsadex.libs.delegateadapter.AbstractViewHolder.GalleryViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.FileObject;
import com.alsadex.models.LnsField;
import com.alsadex.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

@DelegateAdapterType(type = "gallery", viewType = ViewType.GALLERY)
public class GalleryDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView,
                        ViewGroup parent,
                        LayoutInflater inflater, LnsField model, String type,
                        int position,
                        boolean editMode) {

        // Reuses the holder of the recycled view; its lnsField records which field the buttons
        // were built for.
        final GalleryViewHolder holder = (GalleryViewHolder) ViewType.GALLERY.getViewHolder(convertView);

        // new view, set new data
        if (holder.lnsField == null || !NumberUtils.areEqual(holder.lnsField.getId(), model.getId())) {
            // Binding the same field id again skips the rebuild, so scrolling back neither
            // re-inflates buttons nor reloads thumbnails.
            holder.lnsField = model;
            setNewData(inflater, convertView, holder.linearLayout, model, inflater.getContext(), holder);
            convertView.setClickable(false);
        }

        return convertView;
    }

    /**
     * Compute and create a new gallery
     */
    private void setNewData(LayoutInflater inflater, View rootView, LinearLayout linearLayout, LnsField lnsField, Context context, GalleryViewHolder holder) {
        // clean layout
        linearLayout.removeAllViews();

        List<FileObject> files = lnsField.getFileObjectList();

        // A null or empty list hides the row with GONE, so it takes no space; removeAllViews above
        // has already dropped any buttons from a previous field.
        if (files != null && !files.isEmpty()) {
            linearLayout.setVisibility(View.VISIBLE);
            addViews(inflater, linearLayout, context, files, holder);
        }
        else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loop for all images to add them to the view
     */
    private void addViews(LayoutInflater inflater, LinearLayout linearLayout, Context context, List<FileObject> files, final GalleryViewHolder holder) {
        // i is each button's click position, equal to the file's index in the list; null entries
        // still get a button, so the indexes stay aligned.
        int i = 0;
        for (FileObject file : files) {
            ImageView v = generateImageView(context, inflater, linearLayout, file, holder, i);
            linearLayout.addView(v);

            i++;
        }
    }

    /**
     * Compute and create the image view
     */
    private ImageView generateImageView(Context context, LayoutInflater inflater, ViewGroup linearLayout, FileObject file, final GalleryViewHolder holder, final int position) {
        TouchHighlightImageButton v = (TouchHighlightImageButton) inflater.inflate(R.layout.touchhighlightbutton_lns_gallery, linearLayout, false);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setAdjustViewBounds(true);
        // The listener captures position when the button is built but reads the holder from the
        // tag when clicked, so the click resolves against the field the holder has at that moment.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GalleryViewHolder holder = (GalleryViewHolder) v.getTag();
                if (holder != null) {
                    onItemClick(v.getContext(), holder, position);
                }
            }
        });

        v.setTag(holder);

        if (file != null) {
            // set thumb if available, otherwise set default file thumb
            String thumbUrl = file.getThumb();

            // A thumbnail URL takes priority over the type check; with neither a thumbnail nor
            // type "file", the button is left without an image.
            if (!TextUtils.isEmpty(thumbUrl)) {
                ImageLoader.loadImage(context, thumbUrl)
                        .fit()
                        .centerCrop()
                        .into(v);
            }
            else if ("file".equals(file.getType())) {
                v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                v.setImageResource(R.drawable.ic_action_file_download_light);
            }
        }

        return v;
    }

    private void onItemClick(Context context, GalleryViewHolder holder, int position) {
        // retrieve fileobjectList
        List<FileObject> fileObjectList = holder.lnsField.getFileObjectList();

        if (position >= 0 && position < fileObjectList.size()) {
            FileObject fileObject = fileObjectList.get(position);
            if (fileObject == null) {
                return;
            }
            // Only type "image" goes to the gallery; every other type, including null, is opened
            // as a URL.
            if ("image".equals(fileObject.getType())) {
                onImageClicked(context,
                        fileObjectList,
                        position,
                        holder.lnsField);
            }
            else {
                onUrlClicked(context, fileObjectList.get(position));
            }
        }
    }

    /**
     * Open the url with a view intent
     */
    private void onUrlClicked(Context context, FileObject fileObject) {
        String url = fileObject.getUrl();

        if (!TextUtils.isEmpty(url)) {
            // Any failure, such as no app being able to handle the URI, is swallowed, so the tap
            // does nothing.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Rebuild a new picture list to display in GEGalleryActivity
     */
    private void onImageClicked(Context context, List<FileObject> fileObjectList, int position, LnsField lnsField) {
        // build picture object list
        ArrayList<String> imagesUrlList = new ArrayList<String>();

        // remaining counts down to zero at the clicked entry, so each non-image seen while
        // remaining is still positive lies before the click and lowers position by one. Example:
        // types file, image, file, image and a click at 3: the files at 0 and 2 each decrement
        // position, giving 1, which is the clicked image in the two-entry URL list.
        int remaining = position;
        for (FileObject fileObject : fileObjectList) {
            if (fileObject.getType().equals("image")) {
                imagesUrlList.add(fileObject.getUrl());
            }
            // a non-image file before the clicked one shifts the start position
            else {
                if (remaining > 0) {
                    position--;
                }
            }
            remaining--;
        }

        // create new Intent
        String[] imagesUrl = imagesUrlList.toArray(new String[imagesUrlList.size()]);

        Intent intent = new Intent(context, GEGalleryActivity.class);
        // The gallery receives the image URLs, the start index within them, and the field's
        // section name as its title.
        intent.putExtra("key_images", imagesUrl);
        intent.putExtra("key_start_position", position);
        intent.putExtra("key_title", lnsField.getSectionName());
        context.startActivity(intent);
    }
}
