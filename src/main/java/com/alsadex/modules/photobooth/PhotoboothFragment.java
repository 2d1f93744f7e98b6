/*
 * Works in three steps across the camera round trip. loadAdverts builds numbered radio buttons
 * from the photobooth's layer list. onClick picks a file under the app's external pictures folder
 * and starts the camera. onActivityResult then hands the taken photo and chosen layer to the
 * processing service. photoPath and layerUrl are saved in the instance state, because the fragment
 * can be recreated while the camera runs. The processed result comes back through
 * onEventMainThread, which closes the progress dialog and opens the photo screen.
 */
package com.alsadex.modules.photobooth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.ui.gallery.PhotoFragment;
import com.alsadex.models.Photobooth;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.PhotoboothModule;
import com.alsadex.services.PhotoboothProcessingService;
import com.alsadex.services.PhotoboothProcessingService.PhotoResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photobooth module: its introduction, a choice among its layers, and a button that takes a
 * photo with the camera. The photo is composed with the chosen layer by
 * {@link PhotoboothProcessingService}, then shown in a {@link PhotoFragment} to share or save,
 * under the photobooth's terms and sending rules.
 */
public class PhotoboothFragment extends GEBasicFragment<PhotoboothModule, HeaderStyle> implements View.OnClickListener {

    /**
     * Argument key for the photobooth module id. getModuleId reads it for both the model and the
     * processing parameters.
     */
    private static final String ARG_MODULE_ID = "ARGS_MODULE_ID";
    private static final String STATE_PHOTO_PATH = "state_photo_path";
    private static final String STATE_LAYER_URL = "state_layer_url";
    private static final int REQUEST_TAKE_PHOTO = 4242;
    /** Separator of the layer addresses in {@link Photobooth#getPictures()}. */
    private static final String PICTURES_SEPARATOR = "\u001e";

    private TextView introView;
    private RadioGroup layersGroup;
    private Button takeButton;
    /**
     * Layer addresses in display order. The radio button with id i + 1 stands for layers.get(i).
     */
    private final List<String> layers = new ArrayList<>();
    /**
     * Set when the camera starts and read when it returns, together with layerUrl.
     */
    private String photoPath;
    private String layerUrl;
    /**
     * Shown while processing; null before any processing and once dismissed.
     */
    private ProgressDialog processingDialog;

    public static PhotoboothFragment newInstance(String moduleId) {
        PhotoboothFragment fragment = new PhotoboothFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public PhotoboothFragment() {
    }

    private String getModuleId() {
        return getSafeArguments().getString(ARG_MODULE_ID);
    }

    @Override
    protected PhotoboothModule createModel() {
        return new PhotoboothModule(getEventId(), getModuleId());
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_photobooth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending photo and layer, so a camera result that arrives after recreation
        // still finds them.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            layerUrl = savedInstanceState.getString(STATE_LAYER_URL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
        outState.putString(STATE_LAYER_URL, layerUrl);
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        introView = (TextView) view.findViewById(R.id.textview_photobooth_intro);
        layersGroup = (RadioGroup) view.findViewById(R.id.radiogroup_photobooth_layers);
        takeButton = (Button) view.findViewById(R.id.button_photobooth_take);
        takeButton.setOnClickListener(this);
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        Photobooth photobooth = getModel().getPhotobooth();
        // Without a photobooth the take button is disabled, and the intro and layer views are left
        // untouched.
        if (photobooth == null) {
            takeButton.setEnabled(false);
            return;
        }
        // The intro shows only when its flag is true and it has text. A null flag counts as false.
        boolean intro = Boolean.TRUE.equals(photobooth.getIntro()) && !TextUtils.isEmpty(photobooth.getIntroText());
        introView.setVisibility(intro ? View.VISIBLE : View.GONE);
        introView.setText(photobooth.getIntroText());

        // Clearing first keeps a reload from doubling the layers and their buttons.
        layers.clear();
        layersGroup.removeAllViews();
        if (!TextUtils.isEmpty(photobooth.getPictures())) {
            // Empty parts, such as those left by a trailing or doubled separator, are dropped and
            // never get a button.
            for (String url : photobooth.getPictures().split(PICTURES_SEPARATOR)) {
                if (!TextUtils.isEmpty(url)) {
                    layers.add(url);
                }
            }
        }
        for (int i = 0; i < layers.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            // Ids start at 1 because RadioGroup reports -1 for no selection. With layers a, b and
            // c the buttons are 1, 2 and 3, and button 2 picks b.
            button.setId(i + 1);
            button.setText(String.valueOf(i + 1));
            layersGroup.addView(button, new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // The first layer is picked by default. The group shows only with two or more layers, so a
        // single layer is used without offering a choice.
        if (!layers.isEmpty()) {
            layersGroup.check(1);
        }
        layersGroup.setVisibility(layers.size() > 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The folder is null when external storage is unavailable, and then no photo can be taken.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp gives each photo a distinct name, so earlier shots are not overwritten.
        File photo = new File(dir, "photobooth_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        int checked = layersGroup.getCheckedRadioButtonId();
        // Any id outside 1 to the layer count means no layer. That covers -1 when nothing is
        // checked and the case of no layers at all.
        layerUrl = checked > 0 && checked <= layers.size() ? layers.get(checked - 1) : null;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        try {
            // Without a camera app the start throws ActivityNotFoundException, which is shown as
            // an error toast.
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests go to the base class.
        if (requestCode != REQUEST_TAKE_PHOTO) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // A cancelled capture, a lost path or a camera that wrote no file ends here without any
        // message.
        if (resultCode != Activity.RESULT_OK || photoPath == null || !new File(photoPath).exists()) {
            return;
        }
        // The result goes beside the photo under its own timestamped name, so the taken photo is
        // kept intact as the input.
        String output = new File(new File(photoPath).getParentFile(),
                "photobooth_result_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        // The dialog cannot be cancelled; it stays up until onEventMainThread dismisses it.
        processingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading), true, false);
        PhotoboothProcessingService.start(getActivity(),
                new PhotoboothParams(getEventId(), getModuleId(), photoPath, layerUrl, output));
    }

    /**
     * Named after greenrobot EventBus's main-thread callback, so when this fragment is registered
     * it receives the service's PhotoResult on the main thread.
     */
    public void onEventMainThread(PhotoResult result) {
        if (processingDialog != null) {
            processingDialog.dismiss();
            processingDialog = null;
        }
        // A failure or a missing address shows a retry toast and opens nothing.
        if (!result.success || result.uri == null) {
            Toast.makeText(getActivity(), R.string.error_try_again, Toast.LENGTH_SHORT).show();
            return;
        }
        Photobooth photobooth = getModel().getPhotobooth();
        PhotoFragment.PhotoArgsBuilder builder = new PhotoFragment.PhotoArgsBuilder()
                .imageAndName(result.uri.toString())
                .photobooth(true)
                .shareButton(true)
                .deleteButton(true)
                .moduleId(getModuleId())
                .photoboothLayer(layerUrl);
        // Sending rules, share text, title and terms come from the photobooth only when it is
        // still available. A null terms flag means the terms are not required.
        if (photobooth != null) {
            builder.sendPictureMode(photobooth.getSendPictureType())
                    .shareText(photobooth.getShareText())
                    .actionBarTitle(photobooth.getName())
                    .cguOptions(new CguOptions(Boolean.TRUE.equals(photobooth.getCgu()), photobooth.getCguText()));
        }
        // Only a GEMainActivity host adds the photo screen.
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).addFragment(PhotoFragment.newInstance(builder), "photobooth_photo");
        }
    }
}
