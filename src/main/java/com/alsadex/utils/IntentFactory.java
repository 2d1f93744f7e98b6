package com.alsadex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.leads.LeadsCustomLeadsDetailsFragment.FieldValue;
import com.alsadex.requesters.ApiServiceFactory;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import timber.log.Timber;

/**
 * Builds and starts the intents that hand work to other apps: browser, dialer, mail, maps, camera,
 * calendar, contacts and sharing.
 */
public class IntentFactory {

    /**
     * The code under which Play services' dialog reports back to the activity.
     */
    private static final int PLAY_SERVICES_REQUEST_CODE = 9000;
    /**
     * vCard lines end with CR LF.
     */
    private static final String VCARD_SEPARATOR = "\r\n";

    /**
     * Opens the url in the app that handles it. Returns whether an app was started.
     */
    public static boolean openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an activity requires a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Timber.w(e, "No activity for url %s", url);
            return false;
        }
    }

    /**
     * Opens a web page in the browser; an address without a scheme is taken as http.
     */
    public static void openWebPage(Context context, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String phone) {
        // fromParts encodes the number, so characters such as '#' stay part of it.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a new mail to the address.
     */
    public static void sendMail(Context context, String mail) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail, null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the postal address in a maps app.
     */
    public static void showAddress(Context context, String address) {
        // The address is encoded so spaces and '&' do not break the query.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts the camera for a picture written to a new file of the app's media folder; the result
     * comes back to the fragment with requestCode. Returns the file's uri, or null when no capture
     * was started.
     */
    public static Uri capturePhoto(Fragment fragment, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app nothing starts; returning null spares the caller an
        // ActivityNotFoundException.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) == null) {
            return null;
        }
        File file = MediaFileUtils.createMediaFile(1);
        if (file == null) {
            return null;
        }
        // The camera writes the picture to this file; the caller keeps the uri to read it when the
        // result comes back.
        Uri uri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        fragment.startActivityForResult(intent, requestCode);
        return uri;
    }

    /**
     * Starts the camera for a video; the result comes back to the fragment with requestCode.
     */
    public static void captureVideo(Fragment fragment, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Without a camera app nothing starts and no result comes back.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static void playVideo(Fragment fragment, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        fragment.startActivity(intent);
    }

    /**
     * A new calendar event with the given fields; null fields are left out.
     */
    public static Intent createCalendarEventIntent(String title, String description, String location,
                                                   Date start, Date end) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        // The title is put even when null.
        intent.putExtra(CalendarContract.Events.TITLE, title);
        if (description != null) {
            intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        }
        if (location != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        }
        if (start != null) {
            // Times are milliseconds since the epoch.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
        }
        if (end != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
        }
        return intent;
    }

    /**
     * A new contact filled with the given fields; null fields are left out.
     */
    public static Intent createContactIntent(String name, String company, String email, String secondaryEmail,
                                             String phone, String secondaryPhone, String postal, String jobTitle,
                                             String website, String imHandle, String notes) {
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        putIfNotNull(intent, ContactsContract.Intents.Insert.NAME, name);
        putIfNotNull(intent, ContactsContract.Intents.Insert.COMPANY, company);
        putIfNotNull(intent, ContactsContract.Intents.Insert.EMAIL, email);
        putIfNotNull(intent, ContactsContract.Intents.Insert.SECONDARY_EMAIL, secondaryEmail);
        putIfNotNull(intent, ContactsContract.Intents.Insert.PHONE, phone);
        putIfNotNull(intent, ContactsContract.Intents.Insert.SECONDARY_PHONE, secondaryPhone);
        putIfNotNull(intent, ContactsContract.Intents.Insert.POSTAL, postal);
        putIfNotNull(intent, ContactsContract.Intents.Insert.JOB_TITLE, jobTitle);
        putIfNotNull(intent, ContactsContract.Intents.Insert.IM_HANDLE, imHandle);
        putIfNotNull(intent, ContactsContract.Intents.Insert.NOTES, notes);
        // Insert has no extra for a website, so it goes as a data row under Insert.DATA.
        if (website != null) {
            ArrayList<ContentValues> data = new ArrayList<>();
            ContentValues row = new ContentValues();
            row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            row.put(ContactsContract.CommonDataKinds.Website.URL, website);
            data.add(row);
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
        }
        return intent;
    }

    /**
     * Shares the contact as vCard 3.0 text; empty values are left out.
     */
    public static Intent createVCardIntent(String fullname, String company, String title, String[] mails,
                                           String[] phones, String[] addresses, String city, String region,
                                           String country, String[] notes) {
        StringBuilder vcard = new StringBuilder();
        vcard.append("BEGIN:VCARD").append(VCARD_SEPARATOR);
        vcard.append("VERSION:3.0").append(VCARD_SEPARATOR);
        // fullname and every array must not be null; only their empty elements are skipped.
        vcard.append("FN:").append(vcardEscape(fullname.trim())).append(VCARD_SEPARATOR);
        if (!TextUtils.isEmpty(company)) {
            vcard.append("ORG:").append(vcardEscape(company)).append(VCARD_SEPARATOR);
        }
        if (!TextUtils.isEmpty(title)) {
            vcard.append("TITLE:").append(vcardEscape(title)).append(VCARD_SEPARATOR);
        }
        for (String mail : mails) {
            if (!TextUtils.isEmpty(mail)) {
                vcard.append("EMAIL;TYPE=INTERNET:").append(vcardEscape(mail)).append(VCARD_SEPARATOR);
            }
        }
        for (String phone : phones) {
            if (!TextUtils.isEmpty(phone)) {
                vcard.append("TEL:").append(vcardEscape(phone)).append(VCARD_SEPARATOR);
            }
        }
        for (String address : addresses) {
            if (!TextUtils.isEmpty(address)) {
                // ADR: post office box; extended; street; locality; region; postal code; country
                vcard.append("ADR:;;").append(vcardEscape(address)).append(';')
                        .append(vcardEscape(StringUtils.nullToEmpty(city))).append(';')
                        .append(vcardEscape(StringUtils.nullToEmpty(region))).append(";;")
                        .append(vcardEscape(StringUtils.nullToEmpty(country))).append(VCARD_SEPARATOR);
            }
        }
        // All notes become one NOTE, joined with newlines that vcardEscape writes as "\n".
        StringBuilder note = new StringBuilder();
        for (String n : notes) {
            if (!TextUtils.isEmpty(n)) {
                if (note.length() > 0) {
                    note.append('\n');
                }
                note.append(n);
            }
        }
        if (note.length() > 0) {
            vcard.append("NOTE:").append(vcardEscape(note.toString())).append(VCARD_SEPARATOR);
        }
        vcard.append("END:VCARD").append(VCARD_SEPARATOR);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_SUBJECT, fullname.trim());
        intent.putExtra(Intent.EXTRA_TEXT, vcard.toString());
        // createChooser with a null title uses the system's default title.
        return Intent.createChooser(intent, null);
    }

    /**
     * Shares the fields as "label : value" lines, followed by the comments.
     */
    public static Intent createShareIntent(Map<String, FieldValue> fields, ArrayList<String> comments) {
        StringBuilder text = new StringBuilder();
        // Lines follow the map's iteration order; a field with an empty value is skipped, an empty
        // label leaves the value alone.
        for (FieldValue field : fields.values()) {
            if (TextUtils.isEmpty(field.value)) {
                continue;
            }
            if (!TextUtils.isEmpty(field.label)) {
                text.append(field.label).append(" : ");
            }
            text.append(field.value).append('\n');
        }
        // Comments are added as they are, empty ones too; fields and comments must not be null.
        for (String comment : comments) {
            text.append(comment).append('\n');
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return Intent.createChooser(intent, null);
    }

    /**
     * Shares the picture: it is saved to the media store and sent as a stream.
     */
    public static Intent createShareIntent(Context context, Bitmap bitmap) {
        // insertImage returns null when saving fails; the intent then carries no stream. This
        // intent is not wrapped in a chooser.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + FileUtils.createTimestampFileName(null), null);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        if (path != null) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        return intent;
    }

    /**
     * Opens the share chooser with the text.
     */
    public static void launchShare(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        // The chooser is the intent started, so the flag goes on it.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Opens the mail app's inbox.
     */
    public static Intent createEmailAppIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        // Always a new task, so any context can start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createViewImageIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    /**
     * Shows Play services' own dialog for a status it can resolve, when context is an activity.
     *
     * @throws IllegalStateException when throwsException is true and no dialog could be shown
     */
    public static void showPlayServicesError(Context context, int status, boolean throwsException) {
        // The dialog needs an activity; other contexts go straight to the log.
        if (context instanceof Activity && GooglePlayServicesUtil.isUserRecoverableError(status)) {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, (Activity) context,
                    PLAY_SERVICES_REQUEST_CODE);
            // getErrorDialog can return null; the code then logs and may throw.
            if (dialog != null) {
                dialog.show();
                return;
            }
        }
        Timber.w("Google Play services unavailable, status %d", status);
        if (throwsException) {
            throw new IllegalStateException("Google Play services unavailable, status " + status);
        }
    }

    /**
     * Brings the server's push registration of the event in line with the notification setting.
     */
    public static void setupNotifications(Context context, long eventId) {
        startPushRegistration(context, eventId);
    }

    /**
     * In the background: when notifications were turned off while a registration id is stored,
     * unregisters the device from the event's pushes on the server and forgets the id; when they
     * are on and no id is stored, gets this install's token from Google cloud messaging, registers
     * it with the event's server and stores it as the registration id.
     */
    public static void startPushRegistration(Context context, final long eventId) {
        // Google cloud messaging's register call blocks, so this runs off the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                Application application = Application.getInstance();
                try {
                    if (application.isRegistered(eventId)) {
                        // The server is called before the stored id changes, so a failed call
                        // keeps the id and the next call tries again.
                        ApiServiceFactory.createV4Service(eventId).unregisterForPush();
                        application.saveRegistrationId(null, eventId);
                    } else if (application.needsRegistration(eventId)) {
                        String token = GoogleCloudMessaging.getInstance(application)
                                .register(application.getString(R.string.gcm_sender_id));
                        ApiServiceFactory.createV4Service(eventId).registerForPush(token);
                        // Stored only after the server accepted the token.
                        application.saveRegistrationId(token, eventId);
                    }
                } catch (Exception e) {
                    // Every failure is logged and dropped; this call does not retry.
                    Timber.w(e, "Push registration failed for event %d", eventId);
                }
                return null;
            }
        }.execute();
    }

    private static void putIfNotNull(Intent intent, String key, String value) {
        // Absent fields stay out of the intent rather than being sent as null extras.
        if (value != null) {
            intent.putExtra(key, value);
        }
    }

    private static String vcardEscape(String value) {
        // The backslash is escaped first so the backslashes added after are not doubled: "A;B, C"
        // becomes "A\;B\, C".
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,").replace(";", "\\;");
    }
}
