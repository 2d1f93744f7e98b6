/*
 * A card view that shows one kind of note at a time: annotation or written notes as tags, or
 * audio, video and photo notes as a two-column grid of image views. Each setter rebuilds the
 * content inside the container found at inflation, swaps the icon on the "new" button and turns a
 * drawn selector overlay on or off. Taps on items either open the note through the matching click
 * listener or, in editing mode, toggle that item's selection. Long presses always toggle selection
 * and report it to the EditingModeListener. The selector drawable follows the card's own drawable
 * state and is painted over the children in draw.
 */
package com.alsadex.common.ui.views.notes;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.ui.views.tags.AnnotationNoteTagView;
import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.common.ui.views.tags.WrittenNoteTagView;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.MediaUtils;
import com.squareup.picasso.RequestCreator;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Needs a layout whose children include the container and "new" text view looked up in
 * onFinishInflate; the note setters use both, so they can only be called after inflation.
 */
public class NoteCardView extends FrameLayout {

    /**
     * Asked by every item click whether editing mode is on, and told by toggleSelection about each
     * select or deselect, so it must be set before items are tapped.
     */
    private EditingModeListener editingModeListener;
    private NewClickListener newClickListener;
    private AudioNoteClickListener audioNoteClickListener;
    private AnnotationNoteClickListener annotationNoteClickListener;
    private WrittenNoteClickListener writtenNoteClickListener;
    private PhotoNoteClickListener photoNoteClickListener;
    private VideoNoteClickListener videoNoteClickListener;

    private ViewGroup tagContainer;
    private TextView newButton;
    /**
     * The list last passed to any note setter, compared by identity, so passing the same instance
     * again skips the rebuild even if its contents have changed.
     */
    private Object currentItems;

    /**
     * Controls both drawing the selector and updating its state; annotation and written notes turn
     * it off, media notes turn it on.
     */
    private boolean selectorEnabled;
    private Drawable selectorDrawable;
    /**
     * Kept in sync with the view size by onSizeChanged and applied to the selector on each draw.
     */
    private Rect selectorBounds = new Rect();

    /**
     * Contract used by toggleSelection: it enters editing mode when needed and then reports the
     * item whose selection flipped.
     */
    public static interface EditingModeListener {

        public void enterEditingMode();

        public boolean isEditingMode();

        public void onItemSelected(Object item);

        public void onItemDeselected(Object item);

    }

    public static interface NewClickListener {
        public void onNewClick();
    }

    public static interface AudioNoteClickListener {
        public void onAudioNoteClick(MvLnsAudioNote audioNote);
    }

    public static interface VideoNoteClickListener {
        public void onVideoNoteClick(MvLnsVideoNote videoNote);
    }

    public static interface PhotoNoteClickListener {
        public void onPhotoNoteClick(MvLnsPhotoNote photoNote);
    }

    public static interface AnnotationNoteClickListener {
        public void onAnnotationNoteClick(MvLnsAnnotationNote annotationNote);
    }

    public static interface WrittenNoteClickListener {
        public void onWrittenNoteClick(MvLnsWrittenNote writtenNote);
    }

    /**
     * Forwards taps on the "new" button; does nothing if no NewClickListener has been set.
     */
    private OnClickListener newButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (newClickListener != null) {
                newClickListener.onNewClick();
            }
        }
    };

    public NoteCardView(Context context) {
        super(context);
        initialize(context);
    }

    public NoteCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NoteCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public void setOnEditingModeListener(EditingModeListener editingModeListener) {
        this.editingModeListener = editingModeListener;
    }

    public void setOnAudioNoteClickListener(AudioNoteClickListener audioNoteClickListener) {
        this.audioNoteClickListener = audioNoteClickListener;
    }

    public void setOnVideoNoteClickListener(VideoNoteClickListener videoNoteClickListener) {
        this.videoNoteClickListener = videoNoteClickListener;
    }

    public void setOnPhotoNoteClickListener(PhotoNoteClickListener photoNoteClickListener) {
        this.photoNoteClickListener = photoNoteClickListener;
    }

    public void setOnNewClickListener(NewClickListener newClickListener) {
        this.newClickListener = newClickListener;
    }

    public void setOnAnnotationNoteClickListener(AnnotationNoteClickListener annotationNoteClickListener) {
        this.annotationNoteClickListener = annotationNoteClickListener;
    }

    public void setOnWrittenNoteClickListener(WrittenNoteClickListener writtenNoteClickListener) {
        this.writtenNoteClickListener = writtenNoteClickListener;
    }

    /**
     * Makes the card clickable so that it receives pressed and similar states, which
     * drawableStateChanged passes on to the selector; the selector starts enabled.
     */
    private void initialize(Context c) {
        initState();
        setBackgroundResource(R.drawable.card_background_normal);
        setPadding(0, 0, 0, 0);
        setMinimumHeight((int) getResources().getDimension(R.dimen.note_card_minheight));
        setClickable(true);

        selectorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.selector_card);
        // Registering this view as the callback, together with verifyDrawable, lets the selector's
        // own invalidations redraw the card.
        selectorDrawable.setCallback(this);
        selectorEnabled = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tagContainer = (ViewGroup) findViewById(R.id.framelayout_notecard_container);
        newButton = (TextView) findViewById(R.id.textview_notecard_new);
        newButton.setOnClickListener(newButtonClickListener);
    }

    private void initState() {
    }

    /**
     * Replaces only the left compound drawable, passing the current top, right and bottom
     * drawables back unchanged.
     */
    private void setTextViewLeftDrawableRes(int drawableId) {
        Drawable[] drawables = newButton.getCompoundDrawables();
        newButton.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), drawableId), drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Only flips the flag; the change shows on the next draw, and the selector state stops
     * following the card while the flag is off.
     */
    public void hideSelector() {
        selectorEnabled = false;
    }

    public void showSelector() {
        selectorEnabled = true;
    }

    /**
     * Inflated against the container for its layout params but not attached, so the caller can
     * fill it with tags before adding it.
     */
    private View inflateTagList() {
        return LayoutInflater.from(getContext()).inflate(R.layout.widget_taglistview_inscrollview, tagContainer, false);
    }

    /**
     * The layout's first child must be a LinearLayout, since the grid setters take getChildAt(0)
     * as the place to add rows.
     */
    private ScrollView inflateScrollView() {
        return (ScrollView) LayoutInflater.from(getContext()).inflate(R.layout.scrollview_linearlayout, tagContainer, false);
    }

    /**
     * Creates one full-width horizontal row that holds up to two items of the grid.
     */
    private LinearLayout createRowLayout() {
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        return rowLayout;
    }

    /**
     * Rebuilds the card as annotation tags when a different list instance is passed; a null or
     * empty list just leaves the container empty. The listener is stored only when the list has
     * items, so with an empty list the previous listener stays in place.
     */
    public void setAnnotationNotes(final List<MvLnsAnnotationNote> annotationNoteList, final AnnotationNoteClickListener annotationNoteClickListener) {
        if (annotationNoteList != currentItems) {
            currentItems = annotationNoteList;

            setTextViewLeftDrawableRes(R.drawable.ic_action_stabilo_holo_dark);

            hideSelector();

            tagContainer.removeAllViews();
            if (annotationNoteList != null && !annotationNoteList.isEmpty()) {
                ViewGroup inflatedView = (ViewGroup) inflateTagList();
                TagViewContainer tagViewContainer = (TagViewContainer) inflatedView.findViewById(R.id.tagviewcontainer);
                for (final MvLnsAnnotationNote annotationNote : annotationNoteList) {
                    // Each tag gets its own click handler holding its note; the long press toggles
                    // selection whether or not editing mode is on.
                    View tagView = tagViewContainer.addAnnotationNoteTag(annotationNote, new AnnotationTagClickListener(annotationNote));
                    tagView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            toggleSelection(v, annotationNote);
                            return true;
                        }
                    });
                }
                tagContainer.addView(inflatedView);

                setOnAnnotationNoteClickListener(annotationNoteClickListener);
            }
        }
    }

    /**
     * Builds a two-column grid of play-sound image views, one per audio note, inside a scroll
     * view; the selector is enabled for this kind.
     */
    public void setAudioNotes(List<MvLnsAudioNote> audioNoteList) {
        if (audioNoteList != currentItems) {
            currentItems = audioNoteList;

            setTextViewLeftDrawableRes(R.drawable.ic_action_mic_holo_dark);

            showSelector();

            tagContainer.removeAllViews();
            if (audioNoteList != null && !audioNoteList.isEmpty()) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());

                ScrollView scrollView = inflateScrollView();
                LinearLayout contentContainer = (LinearLayout) scrollView.getChildAt(0);
                LinearLayout rowLayout = null;

                // The post-increment test opens a new row for even positions: with five notes,
                // items 0, 2 and 4 start rows, giving three rows with one item in the last.
                int index = 0;
                for (final MvLnsAudioNote audioNote : audioNoteList) {

                    // two items per row
                    if ((index++) % 2 == 0) {
                        rowLayout = createRowLayout();
                        contentContainer.addView(rowLayout);
                    }

                    final ImageView imageView = (ImageView) inflater.inflate(R.layout.widget_playsound_imageview, rowLayout, false);
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In editing mode a plain tap toggles selection instead of playing;
                            // otherwise the note is handed to the audio listener if one is set.
                            if (editingModeListener.isEditingMode()) {
                                toggleSelection(imageView, audioNote);
                            } else if (audioNoteClickListener != null) {
                                audioNoteClickListener.onAudioNoteClick(audioNote);
                            }
                        }
                    });
                    imageView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            toggleSelection(imageView, audioNote);
                            return true;
                        }
                    });

                    // rowLayout is always non-null here because the first item, at index 0,
                    // creates a row.
                    rowLayout.addView(imageView);
                }

                tagContainer.addView(scrollView);
            }
        }
    }

    /**
     * Same rebuild as setAnnotationNotes but for written notes, with the edit icon; the listener
     * is again stored only for a non-empty list.
     */
    public void setWrittenNotes(final List<MvLnsWrittenNote> writtenNoteList, final WrittenNoteClickListener writtenNoteClickListener) {
        if (writtenNoteList != currentItems) {
            currentItems = writtenNoteList;

            setTextViewLeftDrawableRes(R.drawable.ic_action_edit_holo_dark);

            hideSelector();

            tagContainer.removeAllViews();
            if (writtenNoteList != null && !writtenNoteList.isEmpty()) {
                ViewGroup inflatedView = (ViewGroup) inflateTagList();
                TagViewContainer tagViewContainer = (TagViewContainer) inflatedView.findViewById(R.id.tagviewcontainer);
                for (final MvLnsWrittenNote writtenNote : writtenNoteList) {
                    View tagView = tagViewContainer.addWrittenNoteTag(writtenNote, new WrittenTagClickListener(writtenNote));
                    tagView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            toggleSelection(v, writtenNote);
                            return true;
                        }
                    });
                }
                tagContainer.addView(inflatedView);

                setOnWrittenNoteClickListener(writtenNoteClickListener);
            }
        }
    }

    /**
     * Builds the same two-column grid for video notes, each cell showing a thumbnail loaded
     * through loadThumbnail as a video.
     */
    public void setVideos(List<MvLnsVideoNote> videoNoteList) {
        if (videoNoteList != currentItems) {
            currentItems = videoNoteList;

            setTextViewLeftDrawableRes(R.drawable.ic_action_video_holo_dark);

            showSelector();

            tagContainer.removeAllViews();
            if (videoNoteList != null && !videoNoteList.isEmpty()) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());

                ScrollView scrollView = inflateScrollView();
                LinearLayout contentContainer = (LinearLayout) scrollView.getChildAt(0);
                LinearLayout rowLayout = null;

                int index = 0;
                for (final MvLnsVideoNote videoNote : videoNoteList) {

                    if ((index++) % 2 == 0) {
                        rowLayout = createRowLayout();
                        contentContainer.addView(rowLayout);
                    }

                    final ImageView imageView = (ImageView) inflater.inflate(R.layout.widget_playimageview, rowLayout, false);

                    // fall back to the video itself when no thumbnail is available
                    String thumb = videoNote.getThumb();
                    if (TextUtils.isEmpty(thumb)) {
                        thumb = videoNote.getUri();
                    }

                    // When both the thumbnail and the video uri are empty the cell is hidden but
                    // still wired and added to its row.
                    if (!TextUtils.isEmpty(thumb)) {
                        imageView.setVisibility(VISIBLE);
                        Uri uri = Uri.parse(thumb);
                        loadThumbnail(imageView, uri, MediaUtils.MediaType.VIDEO);
                    } else {
                        imageView.setVisibility(GONE);
                    }
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (editingModeListener.isEditingMode()) {
                                toggleSelection(imageView, videoNote);
                            } else if (videoNoteClickListener != null) {
                                videoNoteClickListener.onVideoNoteClick(videoNote);
                            }
                        }
                    });
                    imageView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            toggleSelection(imageView, videoNote);
                            return true;
                        }
                    });

                    rowLayout.addView(imageView);
                }

                tagContainer.addView(scrollView);
            }
        }
    }

    /**
     * Builds the two-column grid for photo notes, loading each photo's own uri as an image
     * thumbnail.
     */
    public void setPhotos(List<MvLnsPhotoNote> photoNoteList) {
        if (photoNoteList != currentItems) {
            currentItems = photoNoteList;

            setTextViewLeftDrawableRes(R.drawable.ic_action_camera_holo_dark);

            showSelector();

            tagContainer.removeAllViews();
            if (photoNoteList != null && !photoNoteList.isEmpty()) {
                final LayoutInflater inflater = LayoutInflater.from(getContext());

                ScrollView scrollView = inflateScrollView();
                LinearLayout contentContainer = (LinearLayout) scrollView.getChildAt(0);
                LinearLayout rowLayout = null;

                int index = 0;
                for (final MvLnsPhotoNote photoNote : photoNoteList) {

                    if ((index++) % 2 == 0) {
                        rowLayout = createRowLayout();
                        contentContainer.addView(rowLayout);
                    }

                    final ImageView imageView = (ImageView) inflater.inflate(R.layout.widget_notecard_imageview, rowLayout, false);

                    // A photo with an empty uri gives a hidden cell that still takes its position
                    // in the row count.
                    if (!TextUtils.isEmpty(photoNote.getUri())) {
                        imageView.setVisibility(VISIBLE);
                        Uri uri = Uri.parse(photoNote.getUri());
                        loadThumbnail(imageView, uri, MediaUtils.MediaType.IMAGE);
                    } else {
                        imageView.setVisibility(GONE);
                    }
                    imageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (editingModeListener.isEditingMode()) {
                                toggleSelection(imageView, photoNote);
                            } else if (photoNoteClickListener != null) {
                                photoNoteClickListener.onPhotoNoteClick(photoNote);
                            }
                        }
                    });
                    imageView.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            toggleSelection(imageView, photoNote);
                            return true;
                        }
                    });

                    rowLayout.addView(imageView);
                }

                tagContainer.addView(scrollView);
            }
        }
    }

    /**
     * Tries a media store thumbnail first and, failing that, loads the uri with Picasso scaled to
     * the card's photo dimensions. A null uri hides the view and returns.
     */
    public void loadThumbnail(final ImageView imageView, final Uri uri, MediaUtils.MediaType mediaType) {
        if (uri == null) {
            imageView.setVisibility(GONE);
            return;
        }

        imageView.setVisibility(VISIBLE);

        // try the media store thumbnail first, then fall back to loading the file itself
        long mediaId = MediaUtils.getMediaIdByType(uri, getContext().getContentResolver(), mediaType);

        // A media id of zero skips the media store step and goes straight to Picasso.
        if (mediaId != 0) {
            try {
                Bitmap thumb = MediaUtils.getThumbnailByType(mediaId, getContext().getContentResolver(), mediaType);
                if (thumb != null) {
                    imageView.setImageBitmap(thumb);
                    return;
                }
            } catch (OutOfMemoryError e) {
                return;
            }
        }

        // Stays null if the file cannot be opened, in which case Picasso loads the image at its
        // full size.
        Rect dimension = null;
        try {
            dimension = BitmapUtils.getImageBounds(getContext()
                            .getContentResolver(),
                    uri, (int) getContext().getResources().getDimension(R.dimen.note_card_photo_width),
                    (int) getContext().getResources().getDimension(R.dimen.note_card_photo_height));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        RequestCreator picassoBuilder = ImageLoader.getPicasso(getContext()).load(uri);

        // Resizing is applied only to a positive width and height; a zero-sized result loads the
        // image unscaled.
        if (dimension != null && dimension.width() > 0 && dimension.height() > 0) {
            picassoBuilder.resize(dimension.width(), dimension.height());
        }

        picassoBuilder.into(imageView, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {
            }

            // A failed resized load is retried once with the plain uri; a second failure is not
            // handled further.
            @Override
            public void onError() {
                // retry without resizing
                ImageLoader.getPicasso(getContext()).load(uri).into(imageView);
            }
        });
    }

    /**
     * Clears the selected state on the card and on every descendant, but does not call
     * onItemDeselected, so the EditingModeListener's own record of selected items is left as it
     * is.
     */
    public void clearSelection() {
        setSelected(false);
        setChildrenSelected(this, false);
    }

    /**
     * Enters editing mode first if needed, then flips the view's selected flag and reports the
     * item as selected or deselected according to the new value.
     */
    private void toggleSelection(View view, Object item) {
        if (!editingModeListener.isEditingMode()) {
            editingModeListener.enterEditingMode();
        }
        boolean selected = !view.isSelected();
        view.setSelected(selected);
        if (editingModeListener != null) {
            if (selected) {
                editingModeListener.onItemSelected(item);
            } else {
                editingModeListener.onItemDeselected(item);
            }
        }
    }

    /**
     * Skips the selector's state-change animation when the view jumps straight to its current
     * state, as when it is reattached or reused.
     */
    @TargetApi(11)
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (selectorDrawable != null) {
            selectorDrawable.jumpToCurrentState();
        }
    }

    /**
     * Walks the view tree depth first, setting every child and its descendants; a null child ends
     * the loop for that level.
     */
    public void setChildrenSelected(ViewGroup v, boolean isSelected) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child == null) {
                break;
            }

            child.setSelected(isSelected);
            if (child instanceof ViewGroup) {
                setChildrenSelected((ViewGroup) child, isSelected);
            }
        }
    }

    /**
     * Lets the selector be treated as this view's own drawable so its invalidate and animation
     * requests are honoured.
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == selectorDrawable;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
    }

    /**
     * Copies the card's drawable state (pressed, selected and so on) into the selector only while
     * it is enabled, then invalidates so draw repaints it.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (selectorEnabled && selectorDrawable != null && selectorDrawable.isStateful()) {
            selectorDrawable.setState(getDrawableState());
        }
        invalidate();
    }

    /**
     * The selector is painted after super.draw, so it lies on top of the background and all
     * children.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (selectorEnabled && selectorDrawable != null) {
            selectorDrawable.setBounds(selectorBounds);
            selectorDrawable.draw(canvas);
        }
    }

    /**
     * If dpToPx(1) returns 2, a 200 by 100 pixel card gets selector bounds of 200 by 98 pixels.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // leave the bottom 1dp of the card uncovered by the selector
        selectorBounds.set(0, 0, w, h - DisplayUtils.dpToPx(1));
    }

    /**
     * Opens the written note it was built with; in editing mode it instead toggles the tapped
     * view, taking the note from the tag view itself, which must therefore be a
     * WrittenNoteTagView.
     */
    class WrittenTagClickListener implements TagViewContainer.OnTagClickListener {

        private MvLnsWrittenNote writtenNote;

        public WrittenTagClickListener(MvLnsWrittenNote writtenNote) {
            this.writtenNote = writtenNote;
        }

        @Override
        public void onTagClick(View v) {
            if (editingModeListener.isEditingMode()) {
                NoteCardView.this.toggleSelection(v, ((WrittenNoteTagView) v).getMvLnsWrittenNote());
            } else if (writtenNoteClickListener != null) {
                writtenNoteClickListener.onWrittenNoteClick(writtenNote);
            }
        }
    }

    /**
     * Same as WrittenTagClickListener for annotation tags; in editing mode the tapped view must be
     * an AnnotationNoteTagView.
     */
    class AnnotationTagClickListener implements TagViewContainer.OnTagClickListener {

        private MvLnsAnnotationNote annotationNote;

        public AnnotationTagClickListener(MvLnsAnnotationNote annotationNote) {
            this.annotationNote = annotationNote;
        }

        @Override
        public void onTagClick(View v) {
            if (editingModeListener.isEditingMode()) {
                NoteCardView.this.toggleSelection(v, ((AnnotationNoteTagView) v).getMvLnsAnnotationNote());
            } else if (annotationNoteClickListener != null) {
                annotationNoteClickListener.onAnnotationNoteClick(annotationNote);
            }
        }
    }
}
