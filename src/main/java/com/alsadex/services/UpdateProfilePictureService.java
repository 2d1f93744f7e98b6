/*
 * Uploads a profile picture for the current event, optionally built from an image Uri, together
 * with a delete-photo payload, then posts a sticky SettingPlaceholder on the EventBus.
 * onHandleIntent posts a Runnable to the main looper, and that Runnable starts an AsyncTask. The
 * task's background step loads the bitmap with Glide and calls uploadPicture, and its
 * onPostExecute posts the event. The instance fields carry state from the background step into
 * uploadPicture. The request goes to the application's current event id, while the Intent's id
 * only decides whether anything runs.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.alsadex.Application;
import com.alsadex.common.dto.setting.SettingPlaceholder;
import de.greenrobot.event.EventBus;
import com.alsadex.utils.BitmapUtils;
import com.alsadex.utils.FileUtils;

import logging.core.Logger;

import java.nio.charset.Charset;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedFile;

public class UpdateProfilePictureService extends IntentService {


    public UpdateProfilePictureService() {
        super(UpdateProfilePictureService.class.getName());
    }

    public static void start(Context context, long eventId, Uri uri, String profilePicturePath, String deletePhoto) {
        Intent intent = new Intent(context, UpdateProfilePictureService.class);
        intent.putExtra("key_event_id", eventId);
        intent.putExtra("path_profile_picture", profilePicturePath);
        intent.putExtra("delete_photo", deletePhoto);
        // A null Uri becomes an empty string so Uri.parse gets a non-null value. loadBitmap then
        // skips decoding, so no new bitmap is loaded for that request.
        intent.putExtra("uri", uri!=null?uri.toString():"");
        context.startService(intent);
    }

    private String deletePhoto;
    private Uri imageUri;
    private Bitmap bitmap;
    private Uri resultUri;
    private int sampleSize;

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra("key_event_id", 0);
        final String taskDeletePhoto = intent.getStringExtra("delete_photo");

        final Uri taskImageUri = Uri.parse(intent.getStringExtra("uri"));

        if (eventId != 0) {

            Logger.info("Uploading profile picture...");

            boolean done = false;
            // The loop retries with a doubled sampleSize after an OutOfMemoryError and stops once
            // it reaches 16. Starting from 1, the values 2, 4, 8 and 16 allow at most five passes.
            sampleSize = 1;
            while (!done) {
                try {
                    // Posting to the main looper lets the AsyncTask be created and executed on the
                    // UI thread. onHandleIntent returns right after the post, and loading and
                    // uploading go on afterwards in the AsyncTask. Errors thrown there are caught
                    // in loadBitmap, not by this loop.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AsyncTask loadFileTask = new AsyncTask() {
                                @Override
                                protected Object doInBackground(Object[] params) {
                                    // Copies the Intent values into fields because uploadPicture
                                    // takes no arguments. resultUri is cleared so a Uri from an
                                    // earlier request is not reused.
                                    deletePhoto = taskDeletePhoto;
                                    imageUri = taskImageUri;
                                    resultUri = null;
                                    return loadBitmap((Void[]) params);
                                }

                                @Override
                                protected void onPostExecute(Object s) {
                                    onLoaded((String) s);
                                }

                                protected String loadBitmap(Void... args) {
                                    try {
                                        if (!TextUtils.isEmpty(imageUri.toString())) {
                                            // get() blocks until Glide has finished loading, which
                                            // is why this runs in doInBackground rather than on
                                            // the main thread.
                                            bitmap = Glide.with(getApplicationContext())
                                                    .load(imageUri)
                                                    .asBitmap()
                                                    .override(512, 512)
                                                    .centerCrop()
                                                    .into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                        }
                                        // Called even when there is no Uri, so the delete-photo
                                        // payload is sent without decoding an image.
                                        uploadPicture();
                                        return null;
                                    } catch (Exception ex) {
                                        Logger.error("Cannot load bitmap", ex);
                                        return null;
                                    }
                                }

                                protected void onLoaded(String s) {
                                    postUpdatedEvent();
                                }
                            };
                            loadFileTask.execute(new Void[0]);
                        }
                    });
                    done = true;
                } catch (OutOfMemoryError e) {
                    Logger.warn("OOM with sampleSize %d, increasing sampleSize", sampleSize);
                    sampleSize *= 2;
                    done = sampleSize >= 16;
                } catch (Exception e) {
                    Logger.warn(e, "Error while decoding uri %s", taskImageUri);
                    done = true;
                }
            }

        }
    }

    private TypedFile photoFile = null;

    private void uploadPicture() {
        if (bitmap != null) {
            // The decoded bitmap is written to the cache. If that yields no Uri, the original
            // image Uri is used as the file source instead.
            resultUri = BitmapUtils.saveBitmapToCache(Application.getInstance().getApplicationContext(), bitmap);
            if (resultUri == null) {
                resultUri = imageUri;
            }

            // The content resolver is asked for the MIME type first. For a Uri it can't type, such
            // as a file path ending in .jpg, the extension lookup gives image/jpeg.
            String mimeType = Application.getInstance().getContentResolver().getType(resultUri);
            if (TextUtils.isEmpty(mimeType)) {
                String file_extension = MimeTypeMap.getFileExtensionFromUrl(resultUri.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file_extension);
            }
            photoFile = new TypedFile(mimeType, FileUtils.getFileFromUri(Application.getInstance().getContentResolver(), resultUri));
        }

        try {
            // deletePhoto is sent as a UTF-8 JSON part. A null extra makes getBytes throw, and
            // loadBitmap catches that.
            TypedByteArray typedBuffer = new TypedByteArray("application/json", deletePhoto.getBytes(Charset.forName("UTF-8")));

            Application.getInstance().getRequesterById(Application.getInstance().getCurrentEventId()).uploadProfilePicture(String.valueOf(Application.getInstance().getCurrentEventId()), photoFile, typedBuffer);
            Logger.info("Profile Picture updated !");
        } catch (RetrofitError error) {
            Logger.error("Error while trying to upload profile picture", error);
        }
    }

    private void postUpdatedEvent() {
        // Posted sticky so a subscriber that registers after the upload still receives it.
        EventBus.getDefault().postSticky(new SettingPlaceholder());
    }
}
