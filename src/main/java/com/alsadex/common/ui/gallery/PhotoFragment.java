/*
 * Shows one photo with an optional title and lets the user share it or save it to public storage,
 * through menu items whose presence depends on fragment arguments and on the loaded image.
 * Arguments are packed by PhotoArgsBuilder through newInstance and read back by key, and some keys
 * are rewritten later to record state, such as whether the save item stays and whether the photo
 * was already uploaded. Share and save both pass through runAfterCgu, which may first require
 * accepting a terms dialog, then log a stats event and possibly queue an upload via
 * sendPictureEvent. Saving finishes by posting a UriEvent, whose handler updates imagePath and
 * shows a result banner.
 */
package com.alsadex.common.ui.gallery;

import android.Manifest;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.banner.widget.MessageBanner;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.html.HtmlHelper;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.common.leads.PhotoboothUploadTask;
import com.alsadex.common.leads.UploadTaskManager;
import com.alsadex.common.ui.dialogs.WrapperDialogFragment;
import de.greenrobot.event.EventBus;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.photobooth.CguOptions;
import com.alsadex.modules.photobooth.PhotoboothPreferences;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.MediaFileUtils;
import com.alsadex.utils.StringUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Implements the share-target listener, but its callback only returns false.
 */
public class PhotoFragment extends GEBasicFragment<ModuleSource, HeaderStyle> implements ShareActionProvider.OnShareTargetSelectedListener {

    private TextView titleView;
    private ImageView imageView;
    // Held here because the image loader keeps only a weak reference to its target.
    private Target saveTarget;
    private String imagePath;
    private String photoName;
    private CguOptions cguOptions;
    /**
     * Rebuilds the options menu once the image loads or fails, because onCreateOptionsMenu adds
     * the share item only when the image view holds a BitmapDrawable; the activity null check
     * skips this when the fragment is detached.
     */
    private Callback imageLoadCallback = new Callback() {
        @Override
        public void onSuccess() {
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }

        @Override
        public void onError() {
            if (getActivity() != null) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    };
    /**
     * Request code matched in onRequestPermissionsResult; the array below asks for both storage
     * permissions in one request.
     */
    public final int requestCode = 1;
    public String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Copies every builder field into the argument bundle under the fixed keys the rest of the
     * fragment reads back; builder fields never set arrive as null, false or 0.
     */
    public static PhotoFragment newInstance(PhotoArgsBuilder builder) {
        PhotoFragment frag = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("key_name", builder.photoName);
        args.putString("key_image", builder.imagePath);
        args.putBoolean("key_share_button", builder.shareButton);
        args.putString("key_share_text", builder.shareText);
        args.putBoolean("key_delete_button", builder.deleteButton);
        args.putString("key_actionbar_title", builder.actionBarTitle);
        args.putInt("key_send_picture_photobooth", builder.sendPictureMode);
        args.putParcelable("key_cgu_photobooth", builder.cguOptions);
        args.putBoolean("key_photobooth", builder.photobooth);
        args.putBoolean("key_front", builder.front);
        args.putString("key_photobooth_layer", builder.photoboothLayer);
        args.putString("key_module_id", builder.moduleId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these three values are cached in fields; other arguments are read from the bundle
        // each time, so later writes to the bundle take effect.
        imagePath = getArguments().getString("key_image");
        photoName = getArguments().getString("key_name");
        cguOptions = getArguments().getParcelable("key_cgu_photobooth");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        final boolean shareButton = getArguments().getBoolean("key_share_button", false);
        final boolean deleteButton = getArguments().getBoolean("key_delete_button", false);
        // imageView must already be bound; before the image has loaded the drawable is null, so
        // the share item appears only after imageLoadCallback invalidates the menu.
        final Drawable drawable = imageView.getDrawable();
        if(shareButton && (drawable != null) && (drawable instanceof BitmapDrawable)) {
            MenuItem item = menu.add(0, R.id.menu_share, 0, R.string.share);
            // The themed lookup chooses between a dark and a light icon; the activity comes from
            // the root fragment and is cast, so it must be a GEBaseActivity.
            item.setIcon(((GEBaseActivity)getRootFragment().getActivity()).getThemedDrawable(
                            R.drawable.ic_action_share_holo_dark,
                            R.drawable.ic_action_share_holo_light));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }


        // The delete-button flag controls the save item; savePicture clears it, so the menu
        // rebuilt after a save drops this item.
        if(deleteButton) {
            try{
                MenuItem item = menu.add(0, R.id.menu_save, 0, R.string.save);
                item.setIcon(((GEBaseActivity)getRootFragment().getActivity()).getThemedDrawable(
                        R.drawable.ic_action_save_holo_dark,
                        R.drawable.ic_action_save_holo_light));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }catch (Exception e){}

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Logs a photobooth save event with the event id and the module, front and layer arguments; it
     * runs at the start of every save action.
     */
    private void pauseAdverts() {
        // Log on any photobooth share, save or both !
        StatsTracker.getInstance().logPhotoboothSave(getEventId(),
                getArguments().getString("key_module_id"),
                getArguments().getString("key_front"),
                getArguments().getString("key_photobooth_layer")
        );
    }

    /**
     * Logs a photobooth share event with the same argument values as the save log, only when a
     * bitmap is about to be shared.
     */
    private void onPhotoboothShared()
    {
        // Log on any photobooth share, save or both !
        StatsTracker.getInstance().logPhotoboothShare(getEventId(),
                getArguments().getString("key_module_id"),
                getArguments().getString("key_front"),
                getArguments().getString("key_photobooth_layer")
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_share:
                share();
                break;
            case R.id.menu_save:
                // Without write permission the save is deferred: fadeInContent requests
                // permissions, and onRequestPermissionsResult calls savePicture again if the
                // request is granted.
                if(hasWritePermission())
                {
                    savePicture(imagePath);
                }   else   {
                        fadeInContent();
                    }
                break;
            default:
                result=super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Shares the bitmap currently shown, not the file at imagePath; if the view holds no
     * BitmapDrawable or its bitmap is null, nothing happens, not even the log or the upload check.
     */
    private void share() {
        runAfterCgu(new PendingAction() {
            @Override
            public void run() {
                Drawable drawable = imageView.getDrawable();
                if ((drawable != null) && (drawable instanceof BitmapDrawable)) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    if (bitmap != null) {
                        onPhotoboothShared();
                        sendPictureEvent(R.id.menu_share);
                        // The chooser gets no title; the share text argument is attached as
                        // EXTRA_TEXT and may be null.
                        Intent shareIntent = IntentFactory.createShareIntent(getRootFragment().getActivity(), bitmap);
                        shareIntent.putExtra(Intent.EXTRA_TEXT,getArguments().getString("key_share_text"));
                        startActivity(Intent.createChooser(shareIntent, null));
                    }
                }
            }
        });
    }

    /**
     * path is either a content URI, which is copied straight to public storage, or any other
     * location Picasso can load, which is downloaded, re-encoded and then copied. Both branches
     * report the resulting Uri through a UriEvent so that onPictureReady runs on the main thread.
     */
    private void savePicture(final String path) {
        runAfterCgu(new PendingAction() {
            @Override
            public void run() {
                pauseAdverts();
                // Clearing the flag hides the save item the next time the menu is rebuilt, which
                // onPictureReady triggers after a successful save.
                getArguments().putBoolean("key_delete_button", false);
                sendPictureEvent(R.id.menu_save);
                final ContentResolver contentResolver = getActivity().getContentResolver();
                Uri uri = Uri.parse(path);
                if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                    uri = MediaFileUtils.savePictureToPublicStorage(contentResolver, uri);
                    // A null uri here leads onPictureReady to show the failure banner.
                    EventBus.getDefault().post(new UriEvent(uri));
                } else {
                    // The path may carry the picture name after a \u001d separator
                    String imgUrl = StringUtils.split(path, String.valueOf('\u001d'))[0];
                    ImageLoader.getPicasso(getContext())
                            .load(imgUrl)
                            .into(saveTarget = new Target()
                            {

                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Re-encodes whatever format was downloaded as JPEG at quality
                                    // 90, then writes a temporary file that is copied to public
                                    // storage.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                                    byte[] bytes = baos.toByteArray();
                                    File file = MediaFileUtils.saveTempJpeg(getActivity(), bytes, 0);
                                    Uri uri = MediaFileUtils.savePictureToPublicStorage(contentResolver, Uri.fromFile(file));
                                    EventBus.getDefault().post(new UriEvent(uri));
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Queues at most one upload per argument bundle, because the already-sent flag is set before
     * the task is added and repeated shares or saves then return early. For example, with mode 1 a
     * save sends nothing, the first share queues the upload and sets the flag, and a second share
     * returns at once.
     */
    private void sendPictureEvent(int menuItemId) {
        if (getArguments().getBoolean("key_already_sent_photobooth", false)) {
            return;
        }

        boolean send = false;
        // 8: never send, 4: send on save or share, 1: send on share only
        int sendPictureMode = getArguments().getInt("key_send_picture_photobooth", 0);
        if (sendPictureMode == 8) {
            return;
        }

        // Mode 0, the default when the builder leaves it unset, and any other unlisted value match
        // no case and send nothing.
        switch (menuItemId) {
            case R.id.menu_share:
                if ((sendPictureMode == 4) ||
                        (sendPictureMode == 1)) {
                    send = true;
                }
                break;
            case R.id.menu_save:
                if (sendPictureMode == 4) {
                    send = true;
                }
                break;
        }

        if (send) {
            getArguments().putBoolean("key_already_sent_photobooth", true);
            // The upload uses the original key_image argument rather than imagePath, which a save
            // may have replaced with the saved copy's Uri, and stamps it with the current time in
            // milliseconds.
            PhotoboothUploadTask task = new PhotoboothUploadTask(getEventId(), getArguments().getString("key_module_id"),getArguments().getString("key_image"), getArguments().getString("key_photobooth_layer"), System.currentTimeMillis());
            UploadTaskManager.getInstance().addTask(task);
        }
    }

    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        return false;
    }

    /**
     * Carries the saved picture's Uri, or null on failure, from the save path to the EventBus
     * handler.
     */
    private class UriEvent {
        Uri uri;

        private UriEvent(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * EventBus calls methods named onEventMainThread on the main thread for registered
     * subscribers, so onPictureReady can touch views even when the save finished inside a Picasso
     * callback.
     */
    public void onEventMainThread(PhotoFragment.UriEvent e) {
        onPictureReady(e.uri);
    }

    private void onPictureReady(Uri uri) {
        MessageBanner banner;
        if (uri != null) {
            // Points imagePath at the saved copy so later loads or saves use it, and rebuilds the
            // menu so the cleared save flag takes effect.
            imagePath = uri.toString();
            getActivity().invalidateOptionsMenu();
            banner = AppMessages.createPictureSavedMessage(getActivity(), (ViewGroup) contentView, uri);
        } else {
            banner = MessageBanner.makeText(getActivity(), R.string.picture_saved_failed, MessageBanner.STYLE_ALERT);
            banner.setParent((ViewGroup) contentView);
        }
        // Guards against a null banner from createPictureSavedMessage.
        if (banner != null) {
            banner.show();
        }
    }

    /**
     * Deferred share or save body, run either at once or after the terms dialog is accepted.
     */
    private interface PendingAction {
        void run();
    }

    /**
     * Runs the action immediately when there are no options, they are not required, their text is
     * empty, or this event id already has acceptance stored; otherwise it shows the text, rendered
     * from HTML, in a dialog.
     */
    private void runAfterCgu(final PendingAction action) {
        if ((cguOptions == null) || (!cguOptions.isRequired()) || (TextUtils.isEmpty(cguOptions.getText())) || (PhotoboothPreferences.isCguAccepted(getEventId()))) {
            action.run();
            return;
        }

        WrapperDialogFragment fragment = new WrapperDialogFragment();
        fragment.setDialog(new AlertDialog.Builder(getActivity())
                .setMessage(HtmlHelper.fromHtml(cguOptions.getText()))
                .setPositiveButton(com.renvotia.pisapplication.R.string.accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Acceptance is stored per event id before the action runs, so later calls
                        // for the same event skip the dialog.
                        PhotoboothPreferences.setCguAccepted(getEventId());
                        StatsTracker.getInstance().logPhotoboothDisclaimer(getEventId(),
                                getArguments().getString("key_module_id"), true);

                        action.run();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining logs the refusal and drops the action, so the next share or
                        // save shows the dialog again.
                        StatsTracker.getInstance().logPhotoboothDisclaimer(getEventId(),
                                getArguments().getString("key_module_id"), false);
                        dialog.dismiss();
                    }
                })
                .create());
        // Shown through the fragment manager under the tag cgu_dialog.
        fragment.show(getFragmentManager(), "cgu_dialog");
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();

        if (TextUtils.isEmpty(photoName)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(photoName);
            titleView.setVisibility(View.VISIBLE);
        }

        if(!TextUtils.isEmpty(imagePath)) {
            // fit and centerInside scale the image to the view's size without cropping;
            // imageLoadCallback then refreshes the menu.
            ImageLoader.getPicasso(getActivity())
                    .load(imagePath)
                    .fit()
                    .centerInside()
                    .into(imageView, imageLoadCallback);
        }
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        imageView = (ImageView) view.findViewById(R.id.imageview_photo);
        titleView = (TextView) view.findViewById(R.id.textview);
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    protected int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    protected String getTitleText() {
        return getArguments().getString("key_actionbar_title");
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    public static class PhotoArgsBuilder {
        private String imagePath;
        private String photoName;
        private CguOptions cguOptions;
        private boolean shareButton;
        private String shareText;
        private boolean deleteButton;
        private String actionBarTitle;
        private int sendPictureMode;
        private boolean photobooth;
        private boolean front;
        private String photoboothLayer;
        private String moduleId;

        public PhotoArgsBuilder() {

        }

        public PhotoArgsBuilder sendPictureMode(int sendPictureMode) {
            this.sendPictureMode = sendPictureMode;
            return this;
        }

        public PhotoArgsBuilder cguOptions(CguOptions cguOptions) {
            this.cguOptions = cguOptions;
            return this;
        }

        /**
         * Splits on the separator: the first part becomes the path and the second, if present, the
         * name, replacing any name set earlier; a null argument leaves both unchanged. For example
         * a.jpg alone gives path a.jpg and no name, while a.jpg, the separator and Beach gives
         * path a.jpg and name Beach.
         */
        public PhotoArgsBuilder imageAndName(String imageAndName) {
            if(imageAndName != null) {
                // Image path and optional name are separated by \u001d
                String[] result = imageAndName.split(String.valueOf('\u001d'));
                this.imagePath = result[0];
                if(result.length > 1) {
                    photoName(result[1]);
                }
            }
            return this;
        }

        public PhotoArgsBuilder photoName(String name) {
            this.photoName = name;
            return this;
        }

        public PhotoArgsBuilder shareButton(boolean shareButton) {
            this.shareButton = shareButton;
            return this;
        }

        public PhotoArgsBuilder shareText(String shareText) {
            this.shareText = shareText;
            return this;
        }

        public PhotoArgsBuilder deleteButton(boolean deleteButton) {
            this.deleteButton = deleteButton;
            return this;
        }

        public PhotoArgsBuilder actionBarTitle(String actionBarTitle) {
            this.actionBarTitle = actionBarTitle;
            return this;
        }

        public PhotoArgsBuilder photobooth(boolean photobooth) {
            this.photobooth = photobooth;
            return this;
        }

        public PhotoArgsBuilder front(boolean front) {
            this.front = front;
            return this;
        }

        public PhotoArgsBuilder photoboothLayer(String photoboothLayer) {
            this.photoboothLayer = photoboothLayer;
            return this;
        }

        public PhotoArgsBuilder moduleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.photo_fragment;
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public ModuleSource createModel() {
        return null;
    }

    /**
     * Checks only the write permission; when it is granted, onOptionsItemSelected saves at once.
     */
    public boolean hasWritePermission() {
        int hasWritePermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return hasWritePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests both storage permissions with requestCode; the answer arrives in
     * onRequestPermissionsResult.
     */
    public void fadeInContent() {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        if (requestCode == this.requestCode) {
            // Success is judged from grantResults[0], the entry for the first permission in the
            // array; an empty array counts as refusal.
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dismisses the inherited progress dialog if one is shown, restarts the data task
                // and then retries the save that triggered the request.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                startDataTask();
                savePicture(imagePath);
            } else {
                // The refusal toast is posted to a Handler on the current thread's looper, so it
                // appears after this callback returns.
                Runnable r = new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), R.string.permission_declined, Toast.LENGTH_SHORT).show();
                    }
                };
                Handler h = new Handler();
                h.post(r);
            }
        }
    }


}
