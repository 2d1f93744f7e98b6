/*
 * Text-input row for the comment panel that finds its edit text, send and cancel buttons once
 * inflated and keeps both buttons enabled only while there is text. Send hides the keyboard, locks
 * all three views and hands the text to the SendListener. The input stays locked until reset or
 * updateButtons runs, which SocialBarController does when the post request finishes.
 */
package com.alsadex.common.ui.socialbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsadex.carrefourpathologie.R;

public class SocialBarHeader extends LinearLayout implements TextWatcher {

    public interface SendListener {
        public void onMessageSend(String message);
    }

    private EditText editText;
    private ImageView sendButton;
    private ImageView cancelButton;
    private SendListener sendListener;

    public SocialBarHeader(Context context) {
        this(context, null);
    }

    public SocialBarHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SocialBarHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    public void setOnSendClickListener(SendListener listener) {
        sendListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cancelButton = (ImageView) findViewById(R.id.imageview_cancel);
        sendButton = (ImageView) findViewById(R.id.imageview_send);
        editText = (EditText) findViewById(R.id.edittext);
        // The header listens to its own text so afterTextChanged can toggle the buttons on every
        // edit.
        editText.addTextChangedListener(this);

        // Both start disabled because the field starts empty.
        sendButton.setEnabled(false);
        cancelButton.setEnabled(false);

        cancelButton.setOnClickListener(cancelClickListener);
        sendButton.setOnClickListener(sendClickListener);
    }

    public void focusInput() {
        editText.requestFocus();

        // The keyboard request is posted 200 ms after focus is asked for, instead of being made in
        // the same call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }

    public void showKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private OnClickListener cancelClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text triggers afterTextChanged, which disables both buttons again.
            editText.setText(null);
            hideKeyboard();
        }
    };

    private OnClickListener sendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // Locks the input before notifying the listener so the text cannot be edited or sent
            // twice while the post is running.
            disableInput();
            if (sendListener != null) {
                sendListener.onMessageSend(editText.getText().toString());
            }
        }
    };

    /**
     * Re-enables the field and sets both buttons from the current text length, so a non-empty
     * field left after an error can be sent again.
     */
    public void updateButtons() {
        editText.setEnabled(true);
        cancelButton.setEnabled(editText.getText().length() > 0);
        sendButton.setEnabled(editText.getText().length() > 0);
    }

    public void refreshState() {
        updateButtons();
    }

    public void insertMention(String author) {
        // Replaces any typed text; an author of " Ann " becomes "@Ann " with the cursor placed
        // after the trailing space.
        editText.setText("@" + author.trim() + " ");
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        showKeyboard();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        cancelButton.setEnabled(s.length() > 0);
        sendButton.setEnabled(s.length() > 0);
    }

    /**
     * Pass true to clear the field after a successful post, and false to keep the text so it can
     * be retried.
     */
    public void reset(boolean deleteContent) {
        if (deleteContent) {
            editText.setText(null);
        }
        updateButtons();
    }

    public void disableInput() {
        editText.setEnabled(false);
        cancelButton.setEnabled(false);
        sendButton.setEnabled(false);
    }
}
