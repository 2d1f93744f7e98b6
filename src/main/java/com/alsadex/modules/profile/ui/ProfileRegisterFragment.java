/*
 * Builds a sign-up form from the AuthField records stored for an event, sends the entered values
 * to SignInUpService, and reacts to the service's result events. onCreateView loads the first
 * AuthentRegistration and AuthStructure and every AuthField, adds one input view per field to
 * fieldContainer, and wires the submit button and the two optional WebView-backed texts. A list
 * field opens a choice dialog when it gets focus; the confirmed choice comes back as an
 * OptionGroup event, which is stored in listSelections and shown as labels. submitForm walks
 * fieldContainer's children, uses fieldIds to turn each child position into a field id, and starts
 * the sign-up. The success, required-data and error events then create the account from the
 * remembered login and password, mark fields that have server errors, or close the progress
 * dialog.
 */
package com.alsadex.modules.profile.ui;

import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.auth.ProfileAccountHelper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.common.ssl.SslWarningClient;
import com.alsadex.dao.AuthFieldDao;
import com.alsadex.dao.ListItemDao;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.ProfileModule;
import com.alsadex.colors.AuthProfileHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import de.greenrobot.event.EventBus;
import com.alsadex.models.AuthField;
import com.alsadex.models.AuthStructure;
import com.alsadex.models.AuthentRegistration;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.lns.details.adapters.ListChoiceAdapter;
import com.alsadex.modules.lns.details.adapters.ListDelegateAdapter;
import com.alsadex.modules.lns.details.adapters.OptionGroup;
import com.alsadex.modules.weblink.WebLinkModuleFragment;
import com.alsadex.services.SignInUpService;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.CryptoUtils;
import com.alsadex.utils.DisplayUtils;
import com.alsadex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.core.Logger;

/**
 * Implements ProfileAccountCallback so that ProfileAccountHelper.getOrCreateAccount, called after
 * a successful sign-up, reports its outcome back through onAccountReady, onAccountError or
 * onCancelled.
 */
public class ProfileRegisterFragment extends GEBasicFragment implements ProfileAccountHelper.ProfileAccountCallback {


    /**
     * Set in onCreateView and coloured by styleSubmitButton; a click runs submitForm.
     */
    private Button submitButton;
    /**
     * Stays at its layout visibility unless the loaded registration has a non-empty CGU label.
     */
    private TextView cguTextView;
    /**
     * Shows the registration's CNIL declaration as inline HTML, only when that declaration is
     * non-empty.
     */
    private WebView cnilWebView;

    //Data

    private AuthentRegistration registration;
    /**
     * Taken from the first stored AuthStructure; submitForm reloads it right before submitting,
     * and its _id is sent with the form.
     */
    private AuthStructure authStructure;
    /**
     * Filled by submitForm from the field whose id is "login" and read, trimmed, when the success
     * event arrives.
     */
    private String login;
    /**
     * Keeps the plain text of the password field for account creation after success, while the
     * submitted map gets the value passed through CryptoUtils.aesEncrypt.
     */
    private String password;
    /**
     * Created lazily on the first submit and then reused; each result handler dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds one child view per added field, in AuthField load order; submitForm, the OptionGroup
     * handler, the required-data handler and clearFieldErrors all walk its children.
     */
    private LinearLayout fieldContainer;
    /**
     * Maps a child position, as a decimal string, to the field id (fdid) of that position. For
     * example, with fields loaded as [email, password], "0" maps to the email id and "1" maps to
     * "password". Positions line up with fieldContainer only while each AuthField adds exactly one
     * child.
     */
    public HashMap<String, String> fieldIds;
    /**
     * hideActionBar is static even though newInstance assigns it through an instance. Creating
     * another fragment changes the value for every existing one.
     */
    private long eventId;
    /**
     * Read by setupActionBar, which hides the support action bar when it is true.
     */
    public static boolean hideActionBar;
    /**
     * Maps a list field's fdid to the option keys last confirmed for it. It is filled only by the
     * OptionGroup event handler and read by submitForm.
     */
    private HashMap<String, String[]> listSelections = new HashMap<>();

    @Override
    public int getLayoutResId() {
        return R.layout.profile_login_register_fragment;
    }


    @Override
    protected boolean hasThemeBackground() {
        return false;
    }
    @Override
    protected ModuleSource createModel() {
        return getProfileModule();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getProfileHeaderStyle();
    }

    /**
     * someInt, someTitle and eventId are stored in the arguments bundle. hidden goes into the
     * static field.
     */
    public static ProfileRegisterFragment newInstance(int someInt, String someTitle, boolean hidden, long eventId) {
        // The eventId is set on the instance and also put in the arguments, so onCreate can
        // restore it when the system recreates the fragment from its bundle.
        ProfileRegisterFragment profileRegisterFragment = new ProfileRegisterFragment();
        profileRegisterFragment.hideActionBar = hidden;
        profileRegisterFragment.eventId = eventId;
        Bundle args = new Bundle();
        args.putInt("someInt", someInt);
        args.putString("someTitle", someTitle);
        args.putLong("eventId", eventId);
        profileRegisterFragment.setArguments(args);
        return profileRegisterFragment;
    }

    /**
     * Gives the ProfileModule for this fragment's event; createModel returns it.
     */
    protected ProfileModule getProfileModule() {
        return ProfileModule.getInstance(getEventId());
    }

    protected AuthProfileHeaderStyle getProfileHeaderStyle() {
        return AuthProfileHeaderStyle.getInstance();
    }


    /**
     * Does nothing here; the success path has already dismissed the progress dialog before the
     * account is ready.
     */
    @Override
    public void onAccountReady(Account account) {

    }

    @Override
    public void onAccountError() {
        Toast.makeText(getActivity(), "ERROR", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancelled() {
        Toast.makeText(getActivity(), "CANCELLED", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the arguments lack "eventId", the current field value is kept as the default.
        if (getArguments() != null)
            eventId = getArguments().getLong("eventId", eventId);
        // With adjust-resize, the window shrinks when the soft keyboard opens, so the lower fields
        // and the submit button can still be reached.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // A new map on each view creation, so positions from an earlier view don't remain.
        fieldIds = new HashMap<>();
        // Only the first registration and the first structure are used; if the lists are empty the
        // fields stay null, and the button gets an empty label and the CGU and CNIL blocks stay
        // hidden.
        List<AuthentRegistration> registrationList = Application.getInstance().getSession(eventId).getAuthentRegistrationDao().loadAll();
        if (!CollectionUtils.isEmpty(registrationList))
            registration = registrationList.get(0);

        List<AuthStructure> authStructures = Application.getInstance().getSession(eventId).getAuthStructureDao().loadAll();
        if (!CollectionUtils.isEmpty(authStructures))
            authStructure = authStructures.get(0);

        // Every AuthField of the event's session. Their order decides the order of the views and
        // the keys in fieldIds.
        List<AuthField> authFields = Application.getInstance().getSession(eventId).getAuthFieldDao().loadAll();

        View view = inflater.inflate(R.layout.profile_login_register_fragment, container, false);

        //fieldContainer
        fieldContainer = (LinearLayout) view.findViewById(R.id.registerContainerLayout);
        // Position i is recorded before addFieldView runs, and addFieldView puts at most one child
        // into fieldContainer for that field.
        if (!CollectionUtils.isEmpty(authFields)) {
            for (int i = 0; i < authFields.size(); i++) {
                fieldIds.put(Integer.toString(i), authFields.get(i).getFdid());
                addFieldView(authFields.get(i), i);
            }
        }

        //Button
        submitButton = (Button) view.findViewById(R.id.registerButton);
        if (submitButton != null) {
            // Label comes from the registration, or is empty when none was loaded.
            submitButton.setText(registration != null ? registration.getSubmitLabel() : "");
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();
                }
            });
        }

        //CGU

        cguTextView = (TextView) view.findViewById(R.id.profile_cgu_description_textview);
        // The CGU view is shown only when an AuthentRegistration was loaded.
        if (cguTextView != null && registration != null && !TextUtils.isEmpty(registration.getCguLabel())) {
            cguTextView.setVisibility(View.VISIBLE);
            cguTextView.setText(registration.getCguLabel());
            cguTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With a CGU URL, the text opens in a WebLinkModuleFragment that is posted on
                    // the EventBus as a FragmentEntry with the tag "weblink". Without a URL, the
                    // CGU HTML text is shown in a dialog instead.
                    if (!TextUtils.isEmpty(registration.getCguUrl())) {
                        try {
                            WebLinkModuleFragment webLinkModuleFragment = WebLinkModuleFragment.newInstance(
                                    WebLinkModuleFragment.buildArguments(eventId, null, registration.getCguLabel(), registration.getCguUrl(), true));

                            EventBus.getDefault().post(new FragmentEntry(webLinkModuleFragment, "weblink"));
                        } catch (Exception e) {
                            Logger.e("User has no application to launch correctly CGU", e);
                        }
                    } else {
                        // Logged at error level although this is the normal path when no CGU URL
                        // is set.
                        Logger.e("Launching AlertDialog");

                        //no url :
                        final AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(getActivity()).create();
                        // A custom TextView title, with 25 px padding and 16 sp text, holds the
                        // CGU label.
                        TextView a = new TextView(getActivity());
                        a.setGravity(android.view.Gravity.CENTER_VERTICAL);
                        a.setPadding(25,25,25,25);
                        a.setTextSize(16);
                        a.setText(registration.getCguLabel());
                        dialog.setCustomTitle(a);
                        final WebView webview = new WebView(getActivity());
                        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        // Wraps the registration's CGU HTML in a minimal page whose viewport meta
                        // pins the scale to 1. The text is inserted as it is, and the base URL is
                        // null.
                        webview.loadDataWithBaseURL(null, "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>"+ registration.getCguText() +"<body></html>", "text/html", "utf-8", null);
                        // Links tapped in the dialog load inside the same WebView. The view is
                        // hidden while a page loads and shown again when it finishes, so a
                        // half-rendered page isn't seen.
                        webview.setWebViewClient(new SslWarningClient(getActivity()) {
                            @Override
                            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                                // Sends the form resubmission again without asking the user.
                                resend.sendToTarget();
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                                // An empty URL returns false, which leaves the navigation to the
                                // WebView's default handling.
                                if (!TextUtils.isEmpty(url)) {
                                    webview.loadUrl(url);
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                view.setVisibility(View.GONE);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                view.setVisibility(View.VISIBLE);
                            }
                        });

                        // The OK button only dismisses the dialog.
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        dialog.setView(webview);
                        dialog.show();
                    }

                }
            });

        }

        //CNIL

        cnilWebView = (WebView) view.findViewById(R.id.profile_cnil_description_textview);
        if (cnilWebView != null && registration != null && !TextUtils.isEmpty(registration.getCnilDeclaration())) {
            cnilWebView.setVisibility(View.VISIBLE);
            cnilWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            cnilWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Built the same way as the CGU dialog page: the declaration HTML goes inside a
            // fixed-scale viewport wrapper.
            cnilWebView.loadDataWithBaseURL(null, "<html><meta name='viewport' content='width=device-width, minimum-scale=1, maximum-scale=1' /><header><body>" + registration.getCnilDeclaration() + "<body></html>", "text/html", "utf-8", null);
            cnilWebView.setWebViewClient(new SslWarningClient(getActivity()) {
                @Override
                public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                    resend.sendToTarget();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    // Any URL containing "mailto:" goes to an ACTION_VIEW intent, tagged with this
                    // app's package name as the browser application id, so that a mail app handles
                    // it. Other URLs load inside the same WebView. Both branches return true, so
                    // the WebView never handles the navigation by itself.
                    if (url.contains("mailto:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getActivity().getApplicationContext().getPackageName());
                        try {
                            // Without an app for the intent, startActivity throws and the error is
                            // only logged.
                            startActivity(intent);
                        } catch (Exception e) {
                            Logger.e("User has no application to send email", e);
                        }
                    } else {
                        webview.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Hides the view during each load and shows it again in onPageFinished, as in
                    // the CGU dialog.
                    cnilWebView.setVisibility(View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    cnilWebView.setVisibility(View.VISIBLE);
                }
            });

        }

        // Called after the null check on submitButton above, so it assumes the layout always
        // contains registerButton.
        styleSubmitButton();

        return view;
    }

    /**
     * Uses the profile form colour resources for the button background and its text.
     */
    private void styleSubmitButton() {
        submitButton.setBackgroundColor(getResources().getColor(R.color.ge_profile_button_form_color_reference));
        submitButton.setTextColor(getResources().getColor(R.color.ge_profile_text_button_form_color_reference ));
    }

    private void submitForm() {

        // The dialog is not cancelable, so it stays up until a result event handler dismisses it,
        // or until the missing-structure check below dismisses it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogBuilder(getActivity()).createDialog();
        }
        progressDialog.setMessage(getString(R.string.connecting));
        progressDialog.setCancelable(false);
        progressDialog.show();

        HashMap<String, String> submitparamsMap = new HashMap<>();

        // Resets both values on each submit, so an earlier attempt's values aren't reused. If no
        // child has the id "password", or that field is empty, password stays "".
        login = "";
        password = "";

        // Only TextInputLayout children are read; each child's position i is turned into its field
        // id through fieldIds.
        for (int i = 0; i < fieldContainer.getChildCount(); i++) {
            View view = fieldContainer.getChildAt(i);
            if (view instanceof TextInputLayout) {

                TextInputLayout textInputLayout = (TextInputLayout) view;
                // The TextInputLayout gives its own EditText (the design library places it
                // directly or inside an inner frame, depending on its version).
                EditText editText = textInputLayout.getEditText();

                // The password is taken only when it is non-empty, but the login is taken even
                // when it is empty.
                if (fieldIds.get(Integer.toString(i)).equals("password") && !TextUtils.isEmpty(editText.getText().toString()))
                    password = editText.getText().toString();
                else if (fieldIds.get(Integer.toString(i)).equals("login"))
                    login = editText.getText().toString();

                // The layout's tag is the field's fdid, set in addFieldView; an empty tag leaves
                // that field out of the submitted map.
                String viewTag = view.getTag().toString();
                if (!TextUtils.isEmpty(viewTag)) {

                    // Looks up the AuthField by fdid through DispatcherRegistry's DAO session and
                    // uses the last match to find out the field type.
                    List<AuthField> list = DispatcherRegistry.getDaoSession().getAuthFieldDao().
                            queryBuilder().where(AuthFieldDao.Properties.Fdid.eq(viewTag)).list();
                    AuthField authField = list.get(list.size() - 1);

                    if (authField.getTp().equals("list")) {

                        String selection = StringUtils.joinWithChar('\u001D', listSelections.get(authField.getFdid()));

                        // When nothing was selected, the joined value is treated as an empty
                        // string. This gives an array holding a single "" entry.
                        if (selection == null)
                            selection = "";

                        //Formatting JSON structure
                        StringBuilder jsonBuilder = new StringBuilder();
                        // Several keys build an array of quoted keys whose trailing comma is
                        // removed. For ["a","b"] the result is {\n  "sa" : [\n"a","b"\n  ]\n}.
                        if (selection.contains(String.valueOf('\u001D'))) {
                            String[] arr = StringUtils.split(selection, String.valueOf('\u001D'));
                            if (!CollectionUtils.isEmpty(arr)) {
                                jsonBuilder.append("{\n");
                                jsonBuilder.append("  \"sa\" : [\n");
                                for (String aArr : arr) {
                                    jsonBuilder.append("\"" + aArr + "\"" + ",");
                                }
                                jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
                                jsonBuilder.append("\n  ]\n}");
                            }
                        } else {
                            // One key, or none: the closing quote is removed and then written back
                            // together with " ]". For "k1" the result is {\n  "sa" : [\n"k1" ]\n}.
                            jsonBuilder.append("{\n");
                            jsonBuilder.append("  \"sa\" : [\n");
                            jsonBuilder.append("\"" + selection + "\"");
                            jsonBuilder.deleteCharAt(jsonBuilder.length() - 1);
                            jsonBuilder.append("\" ]\n}");
                        }

                        // The JSON text is stored under the field's id from fieldIds.
                        submitparamsMap.put(fieldIds.get(Integer.toString(i)), jsonBuilder.toString());
                    } else {
                        // Other field types send their raw text. The field with the id "password"
                        // is sent as the output of CryptoUtils.aesEncrypt.
                        submitparamsMap.put(fieldIds.get(Integer.toString(i)),
                                (fieldIds.get(Integer.toString(i)).equals("password")) ? CryptoUtils.aesEncrypt(editText.getText().toString()) : editText.getText().toString());
                    }
                }

            }
        }
        // The structure is read again at submit time. Without one, the dialog is closed and
        // nothing is sent.
        List<AuthStructure> authStructures = Application.getInstance().getSession(eventId).getAuthStructureDao().loadAll();
        if (!CollectionUtils.isEmpty(authStructures))
            authStructure = authStructures.get(0);
        if (authStructure == null) {
            progressDialog.dismiss();
            return;
        }

        // > SUBMIT FORM
        long evt = Application.getInstance().getCurrentEventId();
        // Uses the application's current event id rather than this fragment's eventId. The result
        // comes back as one of the EventBus events handled below.
        SignInUpService.startProfileSignUp(getActivity(), evt, authStructure.get_id(), submitparamsMap);
    }

    /**
     * Adds one TextInputLayout, tagged with the field's fdid, that wraps an EditText tagged with
     * fdid + "_edt". The tp value sets the input type: "text", "email", "password", "textarea",
     * "phone" and "list" each get a view, and any other value adds nothing.
     */
    private void addFieldView(final AuthField authField, final int index) {
        // 8 dp, in pixels, is used as the top and bottom margin between the field views.
        int k = DisplayUtils.dpToPx(8);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, k, 0, k);
        switch (authField.getTp()) {
            case "text": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(true);
                editText.setTag(authField.getFdid() + "_edt");
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                fieldContainer.addView(textInputLayout);
            }
            break;
            case "email": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(true);
                editText.setTag(authField.getFdid() + "_edt");
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                fieldContainer.addView(textInputLayout);
            }
            break;
            case "password": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(true);
                editText.setTag(authField.getFdid() + "_edt");
                // A password variation masks the input, and SANS_SERIF is set as the typeface.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setTypeface(Typeface.SANS_SERIF);
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                fieldContainer.addView(textInputLayout);
            }
            break;
            case "textarea": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(false);
                editText.setTag(authField.getFdid() + "_edt");
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                fieldContainer.addView(textInputLayout);
            }
            break;
            case "phone": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(true);
                editText.setTag(authField.getFdid() + "_edt");
                // A phone input type brings up the phone keypad.
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setTypeface(Typeface.SANS_SERIF);
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                fieldContainer.addView(textInputLayout);
            }
            break;

            // A multi-line field that is filled from the choice dialog and not typed into
            // directly; its text is rewritten by the OptionGroup handler.
            case "list": {
                TextInputLayout textInputLayout = new TextInputLayout(getActivity());
                textInputLayout.setHint(authField.getLabel());
                textInputLayout.setTag(authField.getFdid());
                EditText editText = new EditText(getActivity());
                editText.setSingleLine(false);
                editText.setTag(authField.getFdid() + "_edt");
                editText.setTextColor(getResources().getColor(R.color.ge_profile_text_content_color_reference));
                editText.setClickable(false);
                textInputLayout.addView(editText);
                textInputLayout.setLayoutParams(layoutParams);
                // Gaining focus opens the choice dialog. Because it reacts to focus changes, the
                // dialog opens again only after focus has left the field and come back.
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            showListDialog(getContext(), authField.getFdid());
                        }
                    }
                });
                fieldContainer.addView(textInputLayout);
            }
            break;
        }
    }

    /**
     * Builds a choice dialog from the ListItem that has the field's tg as its id. The checked
     * state lives in ListDelegateAdapter.mCheckedListHashMap under the field's fdid, and the
     * positive button passes it to saveListSelection.
     */
    private void showListDialog(Context context, String authFieldFdid) {

        // Reads the field from the application's current session, not the session of this
        // fragment's eventId.
        AuthField authField = Application.getInstance().getCurrentSession().getAuthFieldDao().
                queryBuilder().where(AuthFieldDao.Properties.Fdid.eq(authFieldFdid)).unique();


        final LnsField lnsField = new LnsField();
        lnsField.setIdFieldDescription(authField.getFdid());

        // Only the first ListItem with that id is used; its element labels (getS) become the
        // dialog rows in element order.
        List<ListItem> list = DispatcherRegistry.getDaoSession().getListItemDao()
                .queryBuilder().where(ListItemDao.Properties.Id.eq(authField.getTg())).list();
        final List<ListElement> listElementList = list.get(0).getListElementList();

        final List<String> listNames = new ArrayList<>();

        for (ListElement listElement : listElementList) {
            listNames.add(listElement.getS());
        }

        // Single choice only when min and max are both 1, for example min=1, max=1. Any other
        // pair, such as min=0, max=3, uses multi-choice rows.
        int layoutMode = (authField.getMin() == 1 && authField.getMax() == 1) ? android.R.layout.select_dialog_singlechoice : android.R.layout.select_dialog_multichoice;

        ListChoiceAdapter listChoiceAdapter = new ListChoiceAdapter(
                context,
                authField.getFdid(),
                authField.getFdid(),
                authField.getTg(),
                authField.getMin(),
                authField.getMax(),
                listNames,
                layoutMode
        );

        AlertDialog.Builder adb;
        // From Lollipop on, the platform Material light dialog theme is used; older devices use
        // the default builder theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adb = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
        } else {
            adb = new AlertDialog.Builder(context);
        }
        // Row clicks do nothing here; the adapter tracks the checked state.
        adb.setAdapter(listChoiceAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int pos) {

            }

        })
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // A selection is saved only when the shared map already has a non-empty
                        // checked list for this field.
                        List<Boolean> checkedList =
                                ListDelegateAdapter.mCheckedListHashMap.get(lnsField.getIdFieldDescription());
                        if (!CollectionUtils.isEmpty(checkedList)) {
                            saveListSelection(authField.getFdid(), authField.getTg());
                        }

                    }
                })
                .setTitle(authField.getLabel());
        adb.create().show();
    }

    /**
     * Turns the checked flags for fdid into option keys and posts them as an OptionGroup event,
     * which onEventMainThread(OptionGroup) receives. Flags are matched to list elements by
     * position, so both lists must follow the same element order.
     */
    private void saveListSelection(String fdid, String listTag) {


        List<Boolean> checkedValues = ListDelegateAdapter.mCheckedListHashMap.get(fdid);

        // unique() expects exactly one ListItem with this id.
        List<ListElement> list = DispatcherRegistry.getDaoSession().getListItemDao().
                queryBuilder().where(ListItemDao.Properties.Id.eq(listTag)).unique().getListElementList();

        List<String> ids = new ArrayList<>();

        for (int x = 0; x < list.size(); x++) {

            // Each checked flag it reads is set back to false in the shared map after its key is
            // collected. For flags [true,false,true] on keys [k1,k2,k3], ids becomes [k1,k3] and
            // all three flags end up false.
            if (checkedValues.get(x)) {
                ids.add(list.get(x).getKey());
                checkedValues.set(x, false);
            }


        }

        String[] selection = new String[ids.size()];

        for (int y = 0; y < ids.size(); y++) {

            selection[y] = ids.get(y);
        }
        // Posted on the default EventBus with fdid as its title and the keys as its options.
        EventBus.getDefault().post(new OptionGroup(fdid, selection));
    }

    /**
     * Runs on the main thread, as the EventBus onEventMainThread naming sets. It records the
     * chosen keys for submitForm and writes their labels into the matching field.
     */
    public void onEventMainThread(OptionGroup event) {

        // A new event for the same fdid replaces the earlier selection.
        listSelections.put(event.title, event.options);
        //Render
        for (int i = 0; i < fieldContainer.getChildCount(); i++) {

            // Finds the child whose tag equals the event's fdid; each child's tag is read, so
            // every child must carry a tag.
            if ((fieldContainer.getChildAt(i).getTag().toString()).equals(event.title)) {
                View view = fieldContainer.getChildAt(i);
                if (view instanceof TextInputLayout) {
                    TextInputLayout textInputLayout = (TextInputLayout) view;
                    EditText editText = textInputLayout.getEditText();

                    AuthField authField = DispatcherRegistry.getDaoSession().getAuthFieldDao()
                            .queryBuilder().where(AuthFieldDao.Properties.Fdid.eq(event.title)).unique();

                    List<ListItem> listItemList = DispatcherRegistry.getDaoSession().getListItemDao()
                            .queryBuilder().where(ListItemDao.Properties.Id.eq(authField.getTg())).list();

                    if (!CollectionUtils.isEmpty(listItemList)) {
                        List<ListElement> e = listItemList.get(0).getListElementList();

                        StringBuilder stringBuilder = new StringBuilder();
                        // Labels follow the list's element order, not the order of the selection,
                        // one per line with the last newline removed. Keys [k2,k1] with k1="Red"
                        // and k2="Blue" give "Red\nBlue".
                        for (ListElement listElement : e) {
                            for (String anEvent : event.options) {
                                if (anEvent.equals(listElement.getKey())) {
                                    stringBuilder.append(listElement.getS());
                                    stringBuilder.append("\n");
                                }
                            }
                        }
                        // When no key matched, nothing is removed and the field is set to an empty
                        // string.
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        editText.setText(stringBuilder.toString());
                    }
                }
            }
        }
    }

    /**
     * Uses the login (trimmed) and the plain password kept by submitForm to get or create the
     * account with the "native" method, with this fragment as the callback.
     */
    public void onEventMainThread(SignInUpService.ProfileSignUpSuccessEvent successEvent) {

        ProfileAccountHelper.getOrCreateAccount(this, getActivity(), ModuleSource.getAuthOptions(getEventId(), getEventId()), this,
                login.trim(), password, "native", null);
        // Assumes submitForm has created the dialog, because the success event only follows a
        // submit.
        progressDialog.dismiss();

    }

    /**
     * Server-side validation: errors from the previous attempt are cleared first, then each child
     * whose tag matches a key of requiredData shows that value's text as its error.
     */
    public void onEventMainThread(SignInUpService.RequiredDataEvent requiredDataEvent) {
        clearFieldErrors();
        for (int i = 0; i < fieldContainer.getChildCount(); i++) {
            View view = fieldContainer.getChildAt(i);
            String tag = view.getTag().toString();
            // requiredData is a Jackson JsonNode; fields() goes through its name and value pairs.
            // For {"email":"Required"}, the child tagged "email" shows "Required".
            for (Iterator<Map.Entry<String, JsonNode>> it = requiredDataEvent.requiredData.fields(); it.hasNext(); ) {
                Map.Entry<String, JsonNode> field = it.next();
                TextInputLayout textInputLayout = (TextInputLayout) view;
                if (tag.equals(field.getKey())) {
                    textInputLayout.setError(field.getValue().asText());
                    textInputLayout.setErrorEnabled(true);
                }
            }
        }
        progressDialog.dismiss();
    }

    /**
     * Checks for null before dismissing, unlike the other two handlers.
     */
    public void onEventMainThread(SignInUpService.SignInErrorEvent signInErrorEvent) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Turns the error display off on every child and clears its message; it casts each child to
     * TextInputLayout.
     */
    private void clearFieldErrors() {
        for (int i = 0; i < fieldContainer.getChildCount(); i++) {
            TextInputLayout textInputLayout = (TextInputLayout) fieldContainer.getChildAt(i);
            textInputLayout.setErrorEnabled(false);
            textInputLayout.setError(null);
        }
    }

    /**
     * After the base setup, the support action bar gets a transparent background, its default up
     * indicator turned off, and is hidden when the static hideActionBar flag is set. A
     * getSupportActionBar result of null isn't checked.
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDefaultDisplayHomeAsUpEnabled(false);
        if (hideActionBar)
            actionBar.hide();
    }
}
