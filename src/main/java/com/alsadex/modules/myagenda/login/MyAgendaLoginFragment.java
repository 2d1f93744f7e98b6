/*
 * Builds a login form at runtime from the field descriptions the agenda provider supplies, one
 * EditText per description, each paired with a validator. The OK button is enabled only while
 * every field is non-empty. Submitting runs the validators, collects field id and value pairs and
 * sends them through a background task to the provider. On success, this fragment is replaced by
 * the agenda calendar. The children of fieldsLayout, their tags and the validator entries are
 * filled in one loop, so they share one order.
 */
package com.alsadex.modules.myagenda.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.AgendaHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.LoadingDialog;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.Form;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.Validate;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.EmailValidator;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.NotEmptyValidator;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.models.MyAgendaForm;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.myagenda.calendar.MyAgendaCalendarFragment;

import java.util.List;

public class MyAgendaLoginFragment extends GEBasicFragment implements TextWatcher, View.OnClickListener {

    private TextView descriptionView;
    /**
     * Holds only the generated EditTexts. submitForm and afterTextChanged cast every child to
     * EditText, so nothing else may be added here.
     */
    private ViewGroup fieldsLayout;
    /**
     * Collects one Validate per field; rebuilt each time loadAdverts runs.
     */
    private Form validator;
    private Button okButton, cancelButton;

    /**
     * Views are bound before calling the base class, so they exist by the time loadAdverts runs.
     */
    @Override
    protected void bindAdvertViews(View view) {
        View okCancelBar = view.findViewById(R.id.okCancelBar_login);
        cancelButton = (Button) okCancelBar.findViewById(R.id.widget_okcancelbar_cancel);
        okButton = (Button) okCancelBar.findViewById(R.id.widget_okcancelbar_ok);
        descriptionView = (TextView) view.findViewById(R.id.textView_login_desc);
        fieldsLayout = (ViewGroup) view.findViewById(R.id.layout_login_fields);
        super.bindAdvertViews(view);
    }

    @Override
    protected void loadAdverts() {
        // Starts disabled because the new fields are empty; afterTextChanged turns it on.
        okButton.setEnabled(false);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        MyAgendaProvider provider = MyAgendaProvider.getInstance();

        String description = provider.getHelp();
        // Help text that is null or empty hides the description view entirely.
        if (description == null || description.length() == 0) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setText(description);
        }

        validator = new Form();
        List<MyAgendaForm> forms = provider.getForms();

        if (forms != null && forms.size() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            // A 1-based counter. The first field gets focus handling and the last one gets the
            // Done action; a single field gets both.
            int i = 0;
            for (MyAgendaForm form : forms) {
                i++;
                final EditText edittext = (EditText) inflater.inflate(R.layout.edittext_myagenda, null);
                edittext.setHint(form.getName());
                edittext.setSelectAllOnFocus(true);
                Validate editTextValidator = new Validate(edittext);

                // ANUM gives text input, NUM numeric input and EMAIL email input. Unknown or null
                // types keep the layout's input type. Every field except EMAIL is required and
                // gets "*" added to its hint, while EMAIL is checked only by the email validator.
                if (form.getType() != null) {
                    if (form.getType().equals("ANUM")) {
                        edittext.setInputType(InputType.TYPE_CLASS_TEXT);
                        editTextValidator.addValidator(new NotEmptyValidator(getActivity()));
                        edittext.setHint(edittext.getHint() + "*");
                    }
                    else if (form.getType().equals("NUM")) {
                        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editTextValidator.addValidator(new NotEmptyValidator(getActivity()));
                        edittext.setHint(edittext.getHint() + "*");
                    }
                    else if (form.getType().equals("EMAIL")) {
                        edittext.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        editTextValidator.addValidator(new EmailValidator(getActivity()));
                    }
                    else {
                        editTextValidator.addValidator(new NotEmptyValidator(getActivity()));
                        edittext.setHint(edittext.getHint() + "*");
                    }
                }
                else {
                    editTextValidator.addValidator(new NotEmptyValidator(getActivity()));
                    edittext.setHint(edittext.getHint() + "*");
                }

                // A null secure flag counts as false. Secure fields keep their input type, gain
                // the extra flags and have their text masked.
                if (form.getSecure() != null && form.getSecure()) {
                    edittext.setInputType(edittext.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_FILTER);
                    edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                if (i == 1) {
                    // When the first field gains focus, the cursor moves to the end of its text
                    // and the window asks to keep the keyboard shown.
                    edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                ((EditText) v).setSelection(((EditText) v).getText().length());
                                getActivity().getWindow().setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }
                    });
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Focus is requested 200 ms later on the main thread rather than immediately.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            edittext.requestFocus();
                        }
                    }, 200);
                }
                if (i == forms.size()) {
                    // Pressing Done on the last field submits. It reports handled only when
                    // validation passes; otherwise the keyboard's default handling runs.
                    edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            boolean handled = false;
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                handled = submitForm();
                            }
                            return handled;
                        }
                    });
                }
                edittext.addTextChangedListener(this);
                // The tag carries the field id that submitForm reads back when building the
                // request.
                edittext.setTag(form.getFieldId());
                validator.addValidates(editTextValidator);
                fieldsLayout.addView(edittext);
            }
        }

        super.loadAdverts();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_myagenda_login;
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    public HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    @Override
    public ModuleSource createModel() {
        return getAgendaProvider();
    }

    public AgendaHeaderStyle getHeaderStyle() {
        return AgendaHeaderStyle.getInstance();
    }

    public MyAgendaProvider getAgendaProvider() {
        return MyAgendaProvider.getInstance();
    }

    /**
     * Returns false without side effects when any validator fails. Otherwise it hides the
     * keyboard, pairs each field's tag with its text in child order and starts the login task. For
     * example, fields tagged a and b holding x and y give {{a,x},{b,y}}.
     */
    protected boolean submitForm() {
        if (validator.validate()) {
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            // One row per field: the field id and the value typed in
            String[][] params = new String[fieldsLayout.getChildCount()][2];
            for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
                params[i][0] = (String) fieldsLayout.getChildAt(i).getTag();
                params[i][1] = ((EditText) fieldsLayout.getChildAt(i)).getText().toString();
            }
            new LoginTask().executeTask(params);
            return true;
        }
        return false;
    }

    protected void closeFragment() {
        ((GEMainActivity) getActivity()).removeLastFragment();
    }

    /**
     * Shows a loading dialog before the request, runs login off the main thread and handles the
     * result afterwards.
     */
    class LoginTask extends ThreadPoolTask {
        private LoadingDialog progressDialog;

        @Override
        protected Object doInBackground(Object[] params) {
            // The params arrive as the String[][] built by submitForm.
            return login((String[][]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // The Boolean from login is unboxed here.
            onLoginResult((Boolean) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = LoadingDialog.newInstance(null, Application.getInstance().getString(R.string.loading), false);
            progressDialog.show(getFragmentManager(), "loading_dialog");
        }

        protected void onLoginResult(Boolean result) {
            // The dialog is dismissed whatever the outcome.
            progressDialog.dismiss();
            if (result) {
                // On success this fragment is removed first, then the calendar is added at first
                // level with the tag "myagenda_calendar". On failure the form stays open.
                MyAgendaCalendarFragment calendarFragment = new MyAgendaCalendarFragment();
                ((GEMainActivity) getActivity()).removeLastFragment();
                ((GEMainActivity) getActivity()).addFragmentToFirstLevel(calendarFragment, "myagenda_calendar");
            }
        }

        /**
         * Returns the provider's download result. A caught exception with error code 0 shows a
         * dialog, code 1 shows a toast, and any other code shows nothing; in every caught case the
         * result stays false.
         */
        protected Boolean login(String[]... params) {
            boolean result = false;
            try {
                result = MyAgendaProvider.getInstance().download(params);
            } catch (GoomeoException e) {
                switch (e.getErrorCode()) {
                case 0:
                    showExceptionDialog(e.getErrorType(), e.getMessage());
                    break;
                case 1:
                    showToast(e.getMessage());
                    break;
                }
            }
            return result;
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the fragment pauses.
        InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    /**
     * Only afterTextChanged is needed; the other two watcher callbacks are left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Every field shares this watcher, so each edit rescans all of them and stops at the first
     * empty one. The button changes only when its state differs from the target. A non-empty field
     * can still fail validation, which submitForm checks again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean okEnabled = true;
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            if (((EditText) fieldsLayout.getChildAt(i)).getText().length() == 0) {
                okEnabled = false;
                break;
            }
        }
        if (okEnabled) {
            if (!okButton.isEnabled())
                okButton.setEnabled(true);
        } else {
            if (okButton.isEnabled())
                okButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity; OK submits and Cancel removes this fragment.
        if (v == okButton) {
            submitForm();
        } else if (v == cancelButton) {
            closeFragment();
        }
    }

}
