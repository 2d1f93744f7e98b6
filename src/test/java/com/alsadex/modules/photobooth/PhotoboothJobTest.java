package com.alsadex.modules.photobooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.Photobooth;
import com.alsadex.modules.lns.LnsJobTest;
import com.alsadex.start.AppHost;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * The sample event's "Photo booth": a photo taken with the camera app gets the photobooth's frame,
 * shows, and is sent to the server when the user shares it (its sending rule: on share).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoboothJobTest {

    @Rule
    public final AppHost host = new AppHost();

    /**
     * Taps "Take a photo" and answers the camera intent as a camera app does: (when taken) a photo
     * written to the EXTRA_OUTPUT address that the app gave, then the result code.
     */
    private void takePhoto(Activity main, boolean taken) throws Exception {
        host.tap(main, main.getString(R.string.photobooth_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("no camera asked\n" + AppHost.describe(main), camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        if (taken) {
            Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            photo.eraseColor(Color.rgb(200, 120, 40));
            try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        }
        shadowOf(main).receiveResult(camera.intent, taken ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        host.runUntil(null, 10000);
    }

    @Test
    public void aPhotoIsFramedShownAndSentWhenShared() throws Exception {
        // the user allowed the camera before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = (FragmentActivity) LnsJobTest.openFromHome(host, "Photo booth");
        String screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("\"Take a picture with the event frame.\""));

        // the camera cancelled: nothing is processed, the photobooth stays
        takePhoto(main, false);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("photobooth_photo"));
        assertTrue(AppHost.describe(main).contains("\"Take a picture with the event frame.\""));

        takePhoto(main, true);
        // the framed photo, written beside the one taken, shows (once processed, "Loading…" meanwhile)
        for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentByTag("photobooth_photo") == null; i++) {
            host.runUntil(null, 200);
        }
        Fragment result = main.getSupportFragmentManager().findFragmentByTag("photobooth_photo");
        assertNotNull(AppHost.describe(main), result);
        String framed = result.getArguments().getString("key_image");
        assertTrue(framed, framed.contains("/photobooth_result_") && new File(Uri.parse(framed).getPath()).isFile());
        ImageView shown = (ImageView) main.findViewById(R.id.imageview_photo);
        for (int i = 0; i < 50 && shown.getDrawable() == null; i++) {
            host.runUntil(null, 200);
        }
        screen = AppHost.describe(main);
        assertTrue(screen, screen.contains("#imageview_photo [image]") && screen.contains("#menu_share"));

        // shared: the chooser gets the picture and the photobooth's text
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_share));
        Intent chooser = shadowOf(main).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals("At Event Hub Expo 2026", share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // the user goes on in the chosen app: the app, in the background, sends the picture
        host.finishAll();
        for (int i = 0; i < 60 && AppHost.server().receivedItems().toString().indexOf("photobooth") < 0; i++) {
            host.step();
        }
        JsonNode sent = null;
        for (String item : AppHost.server().receivedItems()) {
            if (item.contains("\"photobooth\"")) {
                sent = new ObjectMapper().readTree(item);
            }
        }
        assertNotNull(AppHost.server().receivedItems().toString(), sent);
        assertEquals("photo-1", sent.path("moduleId").asText());
        assertTrue(sent.toString(), sent.path("layer").asText().endsWith("/files/logo.png"));
        // the picture itself, fitted by the app in 900 x 900: the 640 x 480 photo's shape (the legacy
        // graphics of this host draw no layer pixels, so the frame is known by the layer sent)
        String url = sent.path("url").asText().replace("${server}", AppHost.server().getUrl());
        Bitmap picture;
        try (InputStream in = new URL(url).openStream()) {
            picture = BitmapFactory.decodeStream(in);
        }
        assertNotNull(url, picture);
        assertEquals(900, picture.getWidth());
        assertEquals(675, picture.getHeight());
    }

    @Test
    public void theFrameStaysWhenTheScreenIsRestoredWhileTheCameraShows() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = LnsJobTest.openFromHome(host, "Photo booth");
        host.tap(main, main.getString(R.string.photobooth_take_photo));
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // while the camera app shows, the system destroys the app's screen, then restores it
        main.recreate();
        FragmentActivity restored = (FragmentActivity) host.runUntil(null, 5000);
        shadowOf(restored).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        for (int i = 0; i < 100 && restored.getSupportFragmentManager().findFragmentByTag("photobooth_photo") == null; i++) {
            host.runUntil(null, 200);
        }
        Fragment result = restored.getSupportFragmentManager().findFragmentByTag("photobooth_photo");
        assertNotNull(AppHost.describe(restored), result);
        String layer = result.getArguments().getString("key_photobooth_layer");
        assertTrue(String.valueOf(layer), layer != null && layer.endsWith("/files/logo.png"));
    }

    @Test
    public void theTermsAskedBeforeSharingGoWhenTheScreenIsRestored() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity main = (FragmentActivity) LnsJobTest.openFromHome(host, "Photo booth");
        // a photo booth whose terms are to be accepted before a photo is shared
        Photobooth photobooth = Application.getInstance().getCurrentSession().getPhotoboothDao().loadAll().get(0);
        photobooth.setCgu(true);
        photobooth.setCguText("Your photo is shown at the event.");
        Application.getInstance().getCurrentSession().getPhotoboothDao().update(photobooth);
        takePhoto(main, true);
        for (int i = 0; i < 100 && main.getSupportFragmentManager().findFragmentByTag("photobooth_photo") == null; i++) {
            host.runUntil(null, 200);
        }
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_share));
        host.runUntil(null, 2000);
        assertNotNull(AppHost.describe(main), AppHost.dialog());

        // the screen is recreated while the terms show: it is restored without them
        main.recreate();
        FragmentActivity restored = (FragmentActivity) host.runUntil(null, 5000);
        assertNotNull(restored.getSupportFragmentManager().findFragmentByTag("photobooth_photo"));
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("cgu_dialog"));
        assertNull(AppHost.describe(restored), AppHost.dialog());
    }
}
