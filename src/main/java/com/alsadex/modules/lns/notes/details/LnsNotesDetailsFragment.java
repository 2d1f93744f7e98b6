/*
 * Shows the notes attached to one entity as cards in a staggered grid, and lets the user add, open
 * and bulk-delete them. The note kinds are photos, videos, audio recordings, written notes,
 * annotations and a five-point rating. loadData loads the entity, splits the note action's
 * comma-separated params into the grid's card type keys, and fetches the five note lists.
 * onDataLoaded then builds the adapter, whose getters hand those lists to the card delegates. New
 * notes come from dialogs, the camera or the annotation details screen; each save goes through the
 * LnsEditor instance and is then logged to StatsTracker. Handlers named onEventMainThread send
 * card events to the same listeners, and an LnsEditor update for this event id reloads every list
 * and redraws the grid.
 */
package com.alsadex.modules.lns.notes.details;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.common.ui.dialogs.NoteMDialog;
import com.alsadex.common.ui.dialogs.RateDialog;
import com.alsadex.common.ui.dialogs.audio.AudioDialog;
import com.alsadex.common.ui.gallery.GEGalleryActivity;
import com.alsadex.common.ui.views.Note5View;
import com.alsadex.common.ui.views.notes.NoteCardView;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdaptersClasses;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.LnsEditor;
import com.alsadex.modules.lns.base.GELnsBasicFragment;
import com.alsadex.modules.lns.details.LnsDetailsFactory;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.IntentFactory;
import com.selretro.library.views.StaggeredGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the annotation and written-note click interfaces itself, so cards call
 * onAnnotationNoteClick and onWrittenNoteClick directly; the other note kinds go through the
 * listener fields below.
 */
public class LnsNotesDetailsFragment extends GELnsBasicFragment implements NoteCardView.AnnotationNoteClickListener, NoteCardView.WrittenNoteClickListener {

    /**
     * True from enterEditingMode until onDestroyActionMode; cards read it through isEditingMode.
     */
    private boolean editingMode;
    /**
     * Non-null only while the selection action mode is shown; getView clears card selection
     * whenever it is null.
     */
    private ActionMode actionMode;
    private StaggeredGridView gridView;
    /**
     * Created only in onDataLoaded, which is why refreshGrid and onDestroyActionMode null-check
     * it.
     */
    private StaggeredGridViewAdapter gridAdapter;
    /**
     * Built in onCreate for the current event id; every save, add and delete in this class goes
     * through it.
     */
    private LnsEditor notesManager;
    /**
     * The five note lists are replaced whole by their load methods, and the adapter getters return
     * the current reference, so a reload followed by notifyDataSetChanged shows new data.
     */
    private List<MvLnsAudioNote> audioNotes;
    private List<MvLnsPhotoNote> photoNotes;
    private List<MvLnsVideoNote> videoNotes;
    private List<MvLnsWrittenNote> writtenNotes;
    private List<MvLnsAnnotationNote> annotationNotes;
    /**
     * Created on the first enterEditingMode and cleared when the action mode ends; it can hold
     * notes of mixed types.
     */
    private List<Object> selectedItems;
    /**
     * Cached by getEntity on first use.
     */
    protected LnsEntity entity;
    /**
     * One card type key per grid position, in the order they appear in the action params; for
     * example "a,b,c" gives three cards.
     */
    private String[] itemTypes;

    /**
     * Cards report selection through this listener; the action mode title shows the current
     * selected count.
     */
    private NoteCardView.EditingModeListener editingListener = new NoteCardView.EditingModeListener() {
        @Override
        public void enterEditingMode() {
            // Created lazily and kept afterwards; onDestroyActionMode only clears it.
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            editingMode = true;
            // A second card entering editing mode reuses the running action mode instead of
            // starting another.
            if (actionMode == null) {
                actionMode = ((AppCompatActivity) LnsNotesDetailsFragment.this.getActivity()).startSupportActionMode(actionModeCallback);
            }
        }

        @Override
        public void onItemSelected(Object item) {
            // Relies on enterEditingMode having run first, since that is where selectedItems and
            // actionMode get set.
            selectedItems.add(item);
            // The count is passed both to pick the plural form and as the format argument; with 3
            // items both are 3.
            actionMode.setTitle(getResources().getQuantityString(R.plurals.plural_selected_elements, selectedItems.size(), selectedItems.size()));
        }

        @Override
        public void onItemDeselected(Object item) {
            // Removal uses equals; the count may drop to zero without ending the action mode.
            selectedItems.remove(item);
            actionMode.setTitle(getResources().getQuantityString(R.plurals.plural_selected_elements, selectedItems.size(), selectedItems.size()));
        }

        @Override
        public boolean isEditingMode() {
            return editingMode;
        }
    };

    /**
     * A null note tells showWrittenNoteDialog to create a new note instead of editing one.
     */
    private NoteCardView.NewClickListener writtenAddListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            showWrittenNoteDialog(null);
        }
    };

    /**
     * A null field id opens the annotation details without focusing any field.
     */
    private NoteCardView.NewClickListener annotationAddListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            openAnnotationDetails(null);
        }
    };

    /**
     * Goes through the permission check rather than straight to the camera.
     */
    private NoteCardView.NewClickListener cameraAddListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            requestCameraForPhoto();
        }
    };

    private NoteCardView.NewClickListener videoAddListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            requestCameraForVideo();
        }
    };

    private NoteCardView.PhotoNoteClickListener photoClickListener = new NoteCardView.PhotoNoteClickListener() {
        @Override
        public void onPhotoNoteClick(MvLnsPhotoNote lnsNote) {
            openPhoto(lnsNote);
        }
    };

    /**
     * With photos present, opens the gallery at the first one; with none, falls back to capturing
     * a new photo.
     */
    private View.OnClickListener photosOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (photoNotes != null && !photoNotes.isEmpty()) {
                openPhotoGallery(photoNotes, 0);
            } else {
                cameraAddListener.onNewClick();
            }
        }
    };

    private NoteCardView.VideoNoteClickListener videoClickListener = new NoteCardView.VideoNoteClickListener() {
        @Override
        public void onVideoNoteClick(MvLnsVideoNote lnsNote) {
            // The note stores its location as a string, so it is parsed back into a Uri for
            // playback.
            IntentFactory.playVideo(LnsNotesDetailsFragment.this, Uri.parse(lnsNote.getUri()));
        }
    };

    /**
     * Plays only the first video; with none, starts recording a new one.
     */
    private View.OnClickListener videosOpenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (videoNotes != null && !videoNotes.isEmpty()) {
                videoClickListener.onVideoNoteClick(videoNotes.get(0));
            } else {
                videoAddListener.onNewClick();
            }
        }
    };

    /**
     * A null note opens the audio dialog for a fresh recording.
     */
    private NoteCardView.NewClickListener audioAddListener = new NoteCardView.NewClickListener() {
        @Override
        public void onNewClick() {
            showAudioDialog(null);
        }
    };

    /**
     * Target of EmptyClickEvent; the click has no effect.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private NoteCardView.AudioNoteClickListener audioClickListener = new NoteCardView.AudioNoteClickListener() {
        @Override
        public void onAudioNoteClick(MvLnsAudioNote lnsNote) {
            showAudioDialog(lnsNote);
        }
    };

    /**
     * Drives the selection action mode: one delete action, and full cleanup when the mode ends.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The menu is cleared and given a single item with id 0, which onActionItemClicked
            // matches; the icon is picked for the current theme.
            menu.clear();
            menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete)
                .setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(R.drawable.ic_action_trash_holo_dark, R.drawable.ic_action_trash_holo_light))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode the menu was left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = false;
            // Deletion runs before finish; finishing triggers onDestroyActionMode, which redraws
            // the grid with the reloaded lists.
            if (item.getItemId() == 0) {
                deleteSelectedNotes();
                actionMode.finish();
                result = true;
            }
            return result;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Selection and flag are reset, and actionMode set to null, before the redraw, so
            // getView clears every card's selection.
            selectedItems.clear();
            editingMode = false;
            actionMode = null;
            if (gridAdapter != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Both ids go into the arguments bundle; the entity id is what getEntity and getEntityId read
     * back, and the module id is not read in this class.
     */
    public static LnsNotesDetailsFragment newInstance(String moduleId, String entityId) {
        LnsNotesDetailsFragment fragment = new LnsNotesDetailsFragment();

        Bundle args = new Bundle();
        args.putString("key_lns_module_id", moduleId);
        args.putString("key_entityid", entityId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editingMode = false;
        // The editor is tied to the event id at creation, before any data is loaded.
        notesManager = new LnsEditor(getEventId());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lns_notes_details;
    }

    @Override
    protected void bindAdvertViews(View content) {
        super.bindAdvertViews(content);
        // The grid is found here, so onDataLoaded can set its adapter without a null check.
        gridView = (StaggeredGridView) content.findViewById(R.id.gridview_lns_notes_details);
    }

    /**
     * Loads the entity through the model on first call and caches it; later calls return the same
     * object.
     */
    protected LnsEntity getEntity() {
        if (entity == null) {
            entity = ((LnsModuleData) getModel()).loadEntity(getArguments().getString("key_entityid"));
        }
        return entity;
    }

    /**
     * Reads the id straight from the arguments, without loading the entity.
     */
    protected String getEntityId() {
        return getArguments().getString("key_entityid");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A running selection is ended on rotation; the grid then shows 3 columns in landscape and
        // 2 otherwise.
        if (actionMode != null) {
            actionMode.finish();
        }
        if (gridView != null) {
            int columns = (DeviceInfo.getOrientation() == DeviceInfo.Orientation.Landscape) ? 3 : 2;
            gridView.setColumnCount(columns);
        }
    }

    @Override
    protected String getTitleText() {
        return getEntity().getTitle();
    }

    @Override
    protected boolean isRefreshAllowed() {
        // Refresh is disabled; lists are instead reloaded by the LnsEditor.LnsUpdateEvent handler
        // and after each camera result.
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return true;
    }

    /**
     * Returns null, since the work is stored in fields that onDataLoaded's adapter reads; nothing
     * is loaded when the entity is missing.
     */
    @Override
    protected Object loadData() {
        super.loadData();
        if (getEntity() != null) {
            // Card types are parsed before the lists load, so itemTypes is ready before the
            // adapter is built.
            parseActionParams(((LnsModuleData) getModel()).loadNoteAction(getModule().getIdStructure()));
            getEntity().createVisitIfNeeded();
            loadAnnotations();
            loadAudios();
            loadPhotos();
            loadVideos();
            loadWrittenNotes();
        }

        return null;
    }

    /**
     * A missing action or missing params both become an empty string before splitting; non-empty
     * params such as "x,y" give two keys.
     */
    private void parseActionParams(LnsAction action) {
        String jsonParams = null;

        if (action != null) {
            jsonParams = action.getJsonParams();
        }
        if (jsonParams == null) {
            jsonParams = "";
        }
        itemTypes = jsonParams.split(",");
    }

    @Override
    protected void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        // A fresh adapter is built on each load; it reads itemTypes and the lists through getters,
        // not copies.
        gridAdapter = new StaggeredGridViewAdapter();
        gridView.setAdapter(gridAdapter);
    }

    /**
     * Each load method fetches by event id and entity id and replaces the field with the returned
     * list.
     */
    private void loadAnnotations() {
        annotationNotes = LnsModuleData.listAnnotationNotes(getEventId(), getEntityId());
    }

    private void loadPhotos() {
        photoNotes = LnsModuleData.listPhotoNotes(getEventId(), getEntityId());
    }

    private void loadVideos() {
        videoNotes = LnsModuleData.listVideoNotes(getEventId(), getEntityId());
    }

    private void loadAudios() {
        audioNotes = LnsModuleData.listAudioNotes(getEventId(), getEntityId());
    }

    private void loadWrittenNotes() {
        writtenNotes = LnsModuleData.listWrittenNotes(getEventId(), getEntityId());
    }

    @Override
    public void onWrittenNoteClick(MvLnsWrittenNote lnsNote) {
        showWrittenNoteDialog(lnsNote);
    }

    /**
     * A null note opens an empty dialog that creates a note; otherwise the dialog is prefilled
     * with the note's text. Submit saves and closes, cancel only closes, and any dismissal hides
     * the keyboard.
     */
    private void showWrittenNoteDialog(final MvLnsWrittenNote lnsNote) {
        final NoteMDialog noteDialog = NoteMDialog.newInstance(getString(R.string.written_note), lnsNote == null ? null : lnsNote.getWrittenNote());
        noteDialog.setEditable(true);
        noteDialog.setPositiveButton(getString(R.string.submit), new CustomDialog.ButtonListener() {

            @Override
            public void onClick(Dialog dialog) {
                // The dialog is captured as final so the submit handler can read the text typed
                // into it.
                saveWrittenNote(lnsNote, noteDialog.getNoteText());
                dialog.dismiss();
            }
        });
        noteDialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.ButtonListener() {

            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        noteDialog.setOnDismissListener(new CustomDialog.OnDismissListener() {
            @Override
            public void onDismiss(Dialog dialog) {
                hideKeyboard();
            }
        });

        noteDialog.show(getFragmentManager(), "writingDialog");

    }

    /**
     * A null text is passed on as null; the stats event is logged after the save call.
     */
    private void saveWrittenNote(MvLnsWrittenNote lnsNote, CharSequence noteText) {
        notesManager.saveWrittenNote(getEntity(), lnsNote, noteText == null ? null : noteText.toString());
        StatsTracker.getInstance().logNoteWritten(getEventId(), getEntityId());
    }

    /**
     * Stores the rating on the entity through the editor, then logs it.
     */
    private void saveRating(int rating) {
        notesManager.setRating(getEntity(), rating);
        StatsTracker.getInstance().logNoteRating(getEventId(), getEntityId());
    }

    private void saveAudioNote(MvLnsAudioNote lnsNote, String audioFile) {
        notesManager.saveAudioNote(getEntity(), lnsNote, audioFile);
        StatsTracker.getInstance().logNoteAudio(getEventId(), getEntityId());
    }

    @Override
    public void onAnnotationNoteClick(MvLnsAnnotationNote lnsNote) {
        // A null note gives a null field id, which opens the details unfocused.
        Long fieldId = lnsNote == null ? null : lnsNote.getFieldId();
        openAnnotationDetails(fieldId);
    }

    private void openAnnotationDetails(Long focusFieldId) {
        // The field id is added to the factory's arguments only when a focus is requested.
        Bundle arguments = LnsDetailsFactory.createArguments(getEntity());

        if (focusFieldId != null) {
            arguments.putLong("key_field_id", focusFieldId);
        }

        LnsDetailsFragment notesDetailsFragment = LnsDetailsFragment.newInstance(arguments);

        ((GEMainActivity) getActivity()).addFragment(notesDetailsFragment, "lnsnotesdetails");
    }

    private void takePhoto() {
        // The photo location returned here is kept in the fragment arguments so onCameraResult can
        // use it when the camera result carries no data.
        Uri imageUri = IntentFactory.capturePhoto(this, getResources().getInteger(R.integer.requestcode_camera));
        if (imageUri != null) {
            getSafeArguments().putString("image_uri", imageUri.toString());
        }
    }

    private void recordVideo() {
        IntentFactory.captureVideo(this, getResources().getInteger(R.integer.requestcode_video));
    }

    private void openPhoto(MvLnsPhotoNote lnsNote) {
        // indexOf gives -1 for a note not in the list, and Math.max turns that into position 0.
        int index = photoNotes.indexOf(lnsNote);
        openPhotoGallery(photoNotes, Math.max(0, index));
    }

    private void openPhotoGallery(List<MvLnsPhotoNote> lnsNotes, int position) {
        // Locations are copied in list order, so the position passed along indexes the same photo.
        String[] uris = new String[lnsNotes.size()];
        int index = 0;
        for (MvLnsPhotoNote lnsPhotoNote : lnsNotes) {
            uris[index++] = lnsPhotoNote.getUri();
        }

        startGallery(uris, position);
    }

    private void startGallery(String[] images, int position) {
        Intent intent = new Intent(getActivity(), GEGalleryActivity.class);
        intent.putExtra("key_images", images);
        intent.putExtra("key_title", getEntity().getTitle());
        intent.putExtra("key_start_position", position);
        startActivity(intent);
    }

    /**
     * Recordings are titled "Audio_Note_" plus the entity id; an existing note's location is
     * passed for playback, null for a new recording.
     */
    private void showAudioDialog(final MvLnsAudioNote note) {
        String noteTitle = "Audio_Note_" + getEntityId();
        String filePath = note != null ? note.getUri() : null;

        final AudioDialog audioDialog = AudioDialog.newInstance(getString(R.string.audio_note), noteTitle, filePath);
        audioDialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        audioDialog.setPositiveButton(getString(R.string.submit), new CustomDialog.ButtonListener() {

            @Override
            public void onClick(Dialog dialog) {
                // Playback and recording are stopped before the source is read, and nothing is
                // saved when the source is empty.
                audioDialog.stopAll();

                if (!TextUtils.isEmpty(audioDialog.getSource())) {
                    saveAudioNote(note, audioDialog.getSource());
                }
                dialog.dismiss();

            }
        });

        audioDialog.show(getFragmentManager(), "audio_dialog");
    }

    /**
     * rate is the current rating, or -1 when there is none (see the Note5Event handler).
     */
    private void showRatingDialog(int rate) {
        final RateDialog dialog = RateDialog.newInstance(getString(R.string.rating), rate);

        dialog.setPositiveButton(getString(R.string.submit), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog ratingDialog) {
                RatingBar ratingBar = (RatingBar) ratingDialog.findViewById(R.id.visit_rating);
                // The bar's float rating is truncated, so 3.5 is saved as 3.
                int rating = (int) ratingBar.getRating();
                saveRating(rating);
                ratingDialog.dismiss();
            }
        });

        dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.ButtonListener() {
            @Override
            public void onClick(Dialog ratingDialog) {
                ratingDialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "ratingDialog");
    }

    /**
     * Deletes by runtime type; objects of any other type are skipped. After deleting, the entity
     * is refreshed, the visit's per-kind reset methods are called and all five lists reloaded. The
     * grid itself is redrawn later by onDestroyActionMode.
     */
    private void deleteSelectedNotes() {

        if (selectedItems != null) {
            for (Object noteItem : selectedItems) {
                if (noteItem instanceof MvLnsAudioNote) {
                    notesManager.deleteAudioNote((MvLnsAudioNote) noteItem);
                } else if (noteItem instanceof MvLnsAnnotationNote) {
                    notesManager.deleteAnnotationNote((MvLnsAnnotationNote) noteItem);
                } else if (noteItem instanceof MvLnsPhotoNote) {
                    notesManager.deletePhotoNote((MvLnsPhotoNote) noteItem);
                } else if (noteItem instanceof MvLnsVideoNote) {
                    notesManager.deleteVideoNote((MvLnsVideoNote) noteItem);
                } else if (noteItem instanceof MvLnsWrittenNote) {
                    notesManager.deleteWrittenNote((MvLnsWrittenNote) noteItem);
                }
            }
            // Runs only when a selection list exists, so a delete before any selection leaves the
            // lists as they are.
            getEntity().refresh();
            getEntity().createVisitIfNeeded().resetAudioNotes();
            getEntity().createVisitIfNeeded().resetPhotos();
            getEntity().createVisitIfNeeded().resetWrittenNotes();
            getEntity().createVisitIfNeeded().resetVideos();
            getEntity().createVisitIfNeeded().resetAnnotations();
            loadAnnotations();
            loadAudios();
            loadPhotos();
            loadVideos();
            loadWrittenNotes();
        }
    }

    /**
     * Safe to call before onDataLoaded, since the adapter may not exist yet.
     */
    private void refreshGrid() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the request code decides between photo and video,
        // and the grid is redrawn in both cases.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == getResources().getInteger(R.integer.requestcode_camera)) {
                onCameraResult(data);
            } else if (requestCode == getResources().getInteger(R.integer.requestcode_video)) {
                onVideoResult(data);
            }
            refreshGrid();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onCameraResult(Intent data) {
        String imageUriData = null;
        if (data == null || TextUtils.isEmpty(data.getDataString())) {
            // No uri in the result: fall back to the one stored when the camera was started
            Bundle args = getSafeArguments();
            // The stored location is removed after reading, so a later capture cannot reuse it.
            imageUriData = args.getString("image_uri");
            args.remove("image_uri");
        } else {
            imageUriData = data.getDataString();
        }

        // With no location from either source, nothing is saved or logged.
        if (!TextUtils.isEmpty(imageUriData)) {
            StatsTracker.getInstance().logNotePhoto(getEventId(), getEntityId());
            notesManager.addPhoto(getEntity(), imageUriData);
            loadPhotos();
        }
    }

    private void onVideoResult(Intent data) {
        // Videos are saved only when the result intent carries a location; there is no stored
        // fallback.
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
            LnsEntity entity = getEntity();
            StatsTracker.getInstance().logNoteVideo(getEventId(), getEntityId());
            notesManager.addVideo(entity, data.getDataString());
            loadVideos();
        }
    }

    private void requestCameraForPhoto() {
        // Only the camera permission is checked, but camera and storage are requested together;
        // once granted, the photo is taken directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    GEMainActivity.MY_PERMISSIONS_REQUEST_NOTE_PHOTO);
        } else {
            takePhoto();
        }
    }

    private void requestCameraForVideo() {
        // Same check as for photos, with the video request code, so the result handler knows what
        // to retry.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    GEMainActivity.MY_PERMISSIONS_REQUEST_NOTE_VIDEO);
        } else {
            recordVideo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 5: photo capture request, 11: video capture request
        switch (requestCode) {
            case GEMainActivity.MY_PERMISSIONS_REQUEST_NOTE_PHOTO: {
                // Only the first result is checked; on grant the request method runs again, now
                // passes the check, and starts capture.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    requestCameraForPhoto();
                }
                break;
            }

            case GEMainActivity.MY_PERMISSIONS_REQUEST_NOTE_VIDEO: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    requestCameraForVideo();
                }
                break;
            }
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Logs that the notes screen was opened for this entity.
        StatsTracker.getInstance().logNote(getEventId(), getEntityId());
    }

    /**
     * Each add or open event is routed to the matching listener, so it behaves exactly like the
     * card's own click.
     */
    public void onEventMainThread(LnsNotesDetailsFragment.PhotoCaptureEvent e) {
        cameraAddListener.onNewClick();
    }

    public void onEventMainThread(LnsNotesDetailsFragment.VideoCaptureEvent e) {
        videoAddListener.onNewClick();
    }

    public void onEventMainThread(LnsNotesDetailsFragment.AnnotationAddEvent e) {
        annotationAddListener.onNewClick();
    }

    public void onEventMainThread(LnsNotesDetailsFragment.AudioAddEvent e) {
        audioAddListener.onNewClick();
    }

    public void onEventMainThread(LnsNotesDetailsFragment.WrittenAddEvent e) {
        writtenAddListener.onNewClick();
    }

    /**
     * Reads the single visit's rating, defaulting to -1 when there is no visit or no value, the
     * same as the adapter's getNote5.
     */
    public void onEventMainThread(LnsNotesDetailsFragment.Note5Event e) {
        MvLns lastVisit = getEntity().getSingleVisit();
        int note = -1;
        if (lastVisit != null) {
            Integer lastNote = lastVisit.getNote5();
            if (lastNote != null) {
                note = lastNote;
            }
        }
        showRatingDialog(note);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.PhotosOpenEvent e) {
        // The listeners never read the view, so null is passed.
        photosOpenListener.onClick(null);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.VideosOpenEvent e) {
        videosOpenListener.onClick(null);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.EmptyClickEvent e) {
        emptyClickListener.onClick(null);
    }

    /**
     * Received but ignored.
     */
    public void onEventMainThread(LnsNotesDetailsFragment.NoOpDismissEvent e) {
    }

    public void onEventMainThread(LnsNotesDetailsFragment.NoOpRefreshEvent e) {
    }

    public void onEventMainThread(LnsNotesDetailsFragment.PhotoNoteEvent e) {
        photoClickListener.onPhotoNoteClick(e.note);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.VideoNoteEvent e) {
        videoClickListener.onVideoNoteClick(e.note);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.AudioNoteEvent e) {
        audioClickListener.onAudioNoteClick(e.note);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.WrittenNoteEvent e) {
        onWrittenNoteClick(e.note);
    }

    public void onEventMainThread(LnsNotesDetailsFragment.AnnotationNoteEvent e) {
        onAnnotationNoteClick(e.note);
    }

    public void onEventMainThread(LnsEditor.LnsUpdateEvent e) {
        // Only updates for this fragment's event id trigger a reload; all five lists are reloaded
        // before the grid is redrawn.
        if (e.getLnsId() == getEventId()) {
            loadPhotos();
            loadVideos();
            loadAudios();
            loadAnnotations();
            loadWrittenNotes();
            refreshGrid();
        }
    }

    /**
     * Marker events with no data; only their class selects the handler.
     */
    public static class PhotoCaptureEvent {
    }

    public static class VideoCaptureEvent {
    }

    public static class AnnotationAddEvent {
    }

    public static class AudioAddEvent {
    }

    public static class WrittenAddEvent {
    }

    /**
     * The constructor casts the given view, so a view that is not a Note5View throws
     * ClassCastException.
     */
    public static class Note5Event {
        Note5View note5View;

        public Note5Event(View view) {
            note5View = (Note5View) view;
        }
    }

    public static class PhotosOpenEvent {
    }

    public static class VideosOpenEvent {
    }

    public static class EmptyClickEvent {
    }

    public static class NoOpDismissEvent {
    }

    public static class NoOpRefreshEvent {
    }

    /**
     * Carries the clicked note to its handler.
     */
    public static class PhotoNoteEvent {
        MvLnsPhotoNote note;

        public PhotoNoteEvent(MvLnsPhotoNote note) {
            this.note = note;
        }
    }

    public static class VideoNoteEvent {
        MvLnsVideoNote note;

        public VideoNoteEvent(MvLnsVideoNote note) {
            this.note = note;
        }
    }

    public static class AudioNoteEvent {
        MvLnsAudioNote note;

        public AudioNoteEvent(MvLnsAudioNote note) {
            this.note = note;
        }
    }

    public static class WrittenNoteEvent {
        MvLnsWrittenNote note;

        public WrittenNoteEvent(MvLnsWrittenNote note) {
            this.note = note;
        }
    }

    public static class AnnotationNoteEvent {
        MvLnsAnnotationNote note;

        public AnnotationNoteEvent(MvLnsAnnotationNote note) {
            this.note = note;
        }
    }

    /**
     * Each position uses the itemTypes key at that index as its type string; the getters below
     * hand the delegates the fragment's current lists and rating.
     */
    @DelegateAdaptersClasses(delegateAdapters = {PhotoNotesDelegateAdapter.class, VideoNotesDelegateAdapter.class,
            AudioNotesDelegateAdapter.class, AnnotationsNotesDelegateAdapter.class, WrittenNotesDelegateAdapter.class,
            StarNoteDelegateAdapter.class})
    class StaggeredGridViewAdapter extends DelegateAdapterDispatcher<Void> {

        public StaggeredGridViewAdapter() {
            super(LnsNotesDetailsFragment.this.getActivity(), false);
        }

        @Override
        public int getCount() {
            // Zero until parseActionParams has run; after that, one card per key.
            return itemTypes == null ? 0 : itemTypes.length;
        }

        @Override
        public Void getItem(int i) {
            // Items carry no data; cards pull their content from the getters.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        protected String getItemViewTypeStr(int position) {
            return itemTypes[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each card gets the shared editing listener; outside the action mode its selection is
            // cleared, so a reused view shows no leftover marks.
            View result = super.getView(position, convertView, parent);

            if (result instanceof NoteCardView) {
                NoteCardView noteCard = (NoteCardView) result;
                noteCard.setOnEditingModeListener(editingListener);
                if (actionMode == null) {
                    noteCard.clearSelection();
                }
            }

            return result;
        }

        @Override
        protected View getNullView() {
            View nullView = super.getNullView();
            // The view from getNullView is hidden, so it shows no card in the grid.
            nullView.setVisibility(View.GONE);
            return nullView;
        }


        // These return the live fields, so they reflect the latest reload.
        public List<MvLnsPhotoNote> getPhotosList() {
            return photoNotes;
        }

        public List<MvLnsVideoNote> getVideosList() {
            return videoNotes;
        }

        public List<MvLnsAudioNote> getAudiosList() {
            return audioNotes;
        }

        public List<MvLnsWrittenNote> getWrittenNotesList() {
            return writtenNotes;
        }

        public List<MvLnsAnnotationNote> getAnnotationsList() {
            return annotationNotes;
        }

        // -1 when there is no visit or no rating stored; otherwise the stored value.
        public int getNote5() {
            MvLns lastVisit = getEntity().getSingleVisit();
            int note = -1;
            if (lastVisit != null) {
                Integer lastNote = lastVisit.getNote5();
                if (lastNote != null) {
                    note = lastNote;
                }
            }

            return note;
        }
    }
}
