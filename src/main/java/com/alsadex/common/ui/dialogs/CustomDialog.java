/*
 * A DialogFragment that builds an AlertDialog in one of four forms, chosen by the TYPE_ constant
 * in its arguments: a plain message, an inflated layout, a view supplied by a subclass through
 * createCustomView, or an adapter list. Type, title, icon, layout id, message and cancel flag
 * travel in the arguments bundle, while button texts, listeners and the adapter live in plain
 * fields. onCreateDialog gives the buttons no-op handlers. onResume then rebinds each button's
 * click listener, so a press calls the matching ButtonListener without closing the dialog.
 */
package com.alsadex.common.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.basic.GEBasicFragmentActivity;

public class CustomDialog extends DialogFragment {

    /**
     * type must be one of these four values, because onCreateDialog creates a builder only for
     * them.
     */
    protected static final int TYPE_MESSAGE = 0x00;
    protected static final int TYPE_LAYOUT = 0x01;
    protected static final int TYPE_CUSTOMVIEW = 0x02;
    protected static final int TYPE_ADAPTERVIEW = 0x03;
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_LAYOUT = "key_layout";
    private static final String KEY_ICONTITLE = "key_icontitle";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_CANCELABLE = "key_cancelable";

    private String positiveText;
    private String negativeText;

    private ButtonListener positiveListener;
    private ButtonListener negativeListener;
    private View customView;
    private String title;
    private String content;
    private int type;
    private BaseAdapter adapter;
    private DialogInterface.OnClickListener adapterListener;
    private boolean parentPadded = false;
    private String neutralText;
    private ButtonListener neutralListener;
    private int iconRes;
    private OnResumeListener onResumeListener;
    private OnDismissListener onDismissListener;
    private OnShowListener onShowListener;
    private OnCancelListener onCancelListener;
    private boolean adjustForKeyboard = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setAdjustForKeyboard(boolean adjustForKeyboard) {
        this.adjustForKeyboard = adjustForKeyboard;
    }

    /**
     * A value of -1 for iconRes or layoutId means none; the icon is applied only when above zero,
     * and the layout id is read only for TYPE_LAYOUT.
     */
    protected static Bundle createArguments(int type, String title, int iconRes,
            int layoutId, String content, boolean cancelable) {
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        args.putString(KEY_TITLE, title);
        args.putInt(KEY_ICONTITLE, iconRes);
        args.putInt(KEY_LAYOUT, layoutId);
        args.putString(KEY_CONTENT, content);
        args.putBoolean(KEY_CANCELABLE, cancelable);
        return args;
    }

    /**
     * Convenience form for TYPE_LAYOUT: not cancelable, with no icon and no message.
     */
    public static CustomDialog newLayoutDialog(String title, int layoutId) {
        return newDialog(TYPE_LAYOUT, title, -1, layoutId, null);
    }

    /**
     * Dialogs made here are not cancelable; use createDialog or newCancelableMessageDialog to
     * choose.
     */
    public static CustomDialog newDialog(int type, String title, int iconRes, int layoutId, String content) {
        return createDialog(type, title, iconRes, layoutId, content, false);
    }

    public static CustomDialog createDialog(int type, String title, int iconRes, int layoutId, String content, boolean cancelable) {
        CustomDialog dialog = new CustomDialog();
        dialog.setArguments(createArguments(type, title, iconRes, layoutId, content, cancelable));
        return dialog;
    }

    public static CustomDialog newMessageDialog(String title, String content) {
        return newDialog(TYPE_MESSAGE, title, -1, -1, content);
    }

    public static CustomDialog newCancelableMessageDialog(String title, String content, boolean cancelable) {
        return createDialog(TYPE_MESSAGE, title, -1, -1, content, cancelable);
    }

    public void setPositiveText(String positive) {
        this.positiveText = positive;
    }

    public void setNegativeText(String negative) {
        this.negativeText = negative;
    }

    public void setPositiveListener(ButtonListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeListener(ButtonListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveButton(String positive, ButtonListener listener) {
        this.positiveText = positive;
        this.positiveListener = listener;
    }

    public void setNegativeButton(String negative, ButtonListener listener) {
        this.negativeText = negative;
        this.negativeListener = listener;
    }

    /**
     * The neutral button exists only when a listener is given; a text alone adds no neutral
     * button.
     */
    public void setNeutralButton(String neutral, ButtonListener neutralListener) {
        this.neutralListener = neutralListener;
        this.neutralText = neutral;
    }

    /**
     * Subclasses return the body for TYPE_CUSTOMVIEW; when this returns null, as it does here, the
     * builder gets the message content instead.
     */
    protected View createCustomView() {
        return null;
    }

    /**
     * Used only for TYPE_ADAPTERVIEW, and it must be set before the dialog is created, since
     * onCreateDialog hands both values to the builder.
     */
    public void setAdapter(BaseAdapter adapter, DialogInterface.OnClickListener listener) {
        this.adapter = adapter;
        this.adapterListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean cancelable = false;
        AlertDialog.Builder dialogBuilder = null;
        Bundle args = getArguments();
        // Without arguments, type keeps its field value, which starts as TYPE_MESSAGE, and the
        // dialog is cancelable with no message.
        if (args != null) {
            type = args.getInt(KEY_TYPE, TYPE_MESSAGE);
            title = args.getString(KEY_TITLE);
            iconRes = args.getInt(KEY_ICONTITLE, -1);
            cancelable = args.getBoolean(KEY_CANCELABLE);
        } else {
            args = new Bundle();
            cancelable = true;
        }

        switch (type) {
            case TYPE_MESSAGE:
                // Every form uses the app's AlertDialog style through a themed context.
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialog));
                content = args.getString(KEY_CONTENT);
                break;
            case TYPE_LAYOUT:
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialog));
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the builder attaches it through setView below.
                customView = inflater.inflate(args.getInt(KEY_LAYOUT), null);
                break;
            case TYPE_CUSTOMVIEW:
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialog));
                customView = createCustomView();
                break;
            case TYPE_ADAPTERVIEW:
                dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialog));
                dialogBuilder.setAdapter(adapter, adapterListener);
                break;
        }

        // A listener without text gets a default label, so setting only the listener still gives a
        // labelled button.
        if (positiveText == null && positiveListener != null) {
            positiveText = getActivity().getString(R.string.submit);
        }
        if (negativeText == null && negativeListener != null) {
            negativeText = getActivity().getString(R.string.cancel);
        }

        dialogBuilder.setTitle(title);

        // Adapter dialogs get no buttons; their rows report through adapterListener.
        if (type != TYPE_ADAPTERVIEW) {
            // real click handling is attached in onResume so the dialog is not dismissed automatically
            dialogBuilder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            dialogBuilder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            });
            if (neutralListener != null) {
                dialogBuilder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                });
            }
        }

        // The view takes the place of the message; content is read from the arguments only for
        // TYPE_MESSAGE.
        if (customView != null) {
            dialogBuilder.setView(customView);
        } else {
            dialogBuilder.setMessage(content);
        }

        if (iconRes > 0)
            dialogBuilder.setIcon(iconRes);
        // The cancel flag from the arguments is applied to the builder and again to the created
        // dialog, where it also governs a touch outside.
        dialogBuilder.setCancelable(cancelable);

        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(cancelable);
        alertDialog.setCancelable(cancelable);

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces the keyboard open when setAdjustForKeyboard(true) was called before this resume.
        if (adjustForKeyboard)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        if (parentPadded && customView != null) {
            ViewGroup parent = ((ViewGroup) customView.getParent());
            parent.setPadding(0, 0, 0, 0);
            parent.invalidate();
        }

        // This runs on every resume, after the dialog is shown, so getButton finds the buttons;
        // setting a View.OnClickListener replaces the dialog's own handler, and the dialog stays
        // open until a listener dismisses it.
        if (type != TYPE_ADAPTERVIEW) {
            final AlertDialog d = (AlertDialog) getDialog();
            Button positiveButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
            if (positiveButton != null) {
                // The text is set again from the field, so a value changed after creation shows on
                // the next resume.
                positiveButton.setText(positiveText);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each ButtonListener gets the AlertDialog itself; with no listener, the
                        // press does nothing and the dialog stays open.
                        if (positiveListener != null)
                            positiveListener.onClick(d);
                        else
                            onPositiveClicked();
                    }
                });
            }

            Button negativeButton = d.getButton(DialogInterface.BUTTON_NEGATIVE);
            if (negativeButton != null) {
                negativeButton.setText(negativeText);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null)
                            negativeListener.onClick(d);
                        else
                            onNegativeClicked();
                    }
                });
            }

            Button neutral = d.getButton(DialogInterface.BUTTON_NEUTRAL);
            if (neutral != null) {
                neutral.setText(neutralText);
                neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (neutralListener != null) {
                            neutralListener.onClick(d);
                        } else
                            onNegativeClicked();
                    }
                });
            }
        }

        if (onResumeListener != null) {
            onResumeListener.onDialogResume(getDialog());
        }
    }

    @Override
    public void dismiss() {
        // This method and onCancel are the only places in this class that notify
        // onDismissListener; here it runs before the fragment is dismissed.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
        super.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (onShowListener != null) {
            onShowListener.onShow(getDialog());
        }
        super.show(manager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (onShowListener != null) {
            onShowListener.onShow(getDialog());
        }
        return super.show(transaction, tag);
    }

    @Override
    public void onPause() {
        // Closes the soft keyboard through the host before pausing, when the host is a
        // GEBasicFragmentActivity.
        if (getActivity() instanceof GEBasicFragmentActivity) {
            ((GEBasicFragmentActivity) getActivity()).closeKeyboard();
        }
        super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (onCancelListener != null) {
            onCancelListener.onDialogCancel(dialog);
        }
        // A cancel, such as a back press, also reports to onDismissListener, so one listener
        // covers both ways of closing.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(getDialog());
        }
        super.onCancel(dialog);
    }

    private void onPositiveClicked() {
    }

    private void onNegativeClicked() {
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Receives the AlertDialog and must dismiss it itself if the press should close it.
     */
    public interface ButtonListener {
        public void onClick(Dialog dialog);
    }

    public interface OnResumeListener {
        public void onDialogResume(Dialog dialog);
    }

    public interface OnDismissListener {
        public void onDismiss(Dialog dialog);
    }

    public interface OnShowListener {
        public void onShow(Dialog dialog);
    }

    public interface OnCancelListener {
        public void onDialogCancel(DialogInterface dialog);
    }
}
