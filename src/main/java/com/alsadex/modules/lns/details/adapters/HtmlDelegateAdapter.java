/*
 * Turns a field's HTML value into styled text and overlays the field's annotations on it. getView
 * parses the HTML with images resolved from the field, then adds a highlight span for each stabilo
 * annotation and a clickable note span for every other annotation. It wires touch behaviour from
 * the dispatcher's mode, which it reads by casting the dispatcher to LnsBaseAdapter. In annotation
 * or stabilo mode the text becomes selectable with a custom selection callback and spans respond
 * through ClickableSpanMovementMethod; otherwise only links respond.
 */
package com.alsadex.modules.lns.details.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alsadex.common.html.HtmlHelper;
import com.alsadex.common.html.LnsFieldImageGetter;
import com.alsadex.common.ui.spans.HighlightBackgroundSpan;
import com.alsadex.common.ui.spans.NoteClickSpan;
import com.alsadex.common.ui.views.selectableonlongclickviews.ClickableSpanMovementMethod;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsField;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.modules.lns.details.selection.TextSelectionActionCallback;

import java.util.List;

@DelegateAdapterType(type = {"html", "htmli18n"}, viewType = ViewType.TEXT)
public class HtmlDelegateAdapter implements DelegateAdapter<LnsField> {

    @Override
    public View getView(DelegateAdapterDispatcher dispatcher, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField model, String type, int position, boolean editMode) {
        AbstractViewHolder.TextViewHolder holder = (AbstractViewHolder.TextViewHolder) ViewType.TEXT.getViewHolder(convertView);

        if (TextUtils.isEmpty(model.getStringValue())) {
            // An empty value clears the text and skips the spans, the holder's field and the touch
            // setup; the movement method below is still set.
            holder.textView.setText(null);
        }
        else {
            // The cast relies on fromHtml returning a Spannable, so spans can be added in place.
            Spannable spannable = (Spannable) HtmlHelper.fromHtml(model.getStringValue(), null, new LnsFieldImageGetter(model));

            // apply background to spannable
            List<MvLnsAnnotationNote> list = model.getAnnotations();

            // avoid null pointer exception and negative performance
            if (list != null && !list.isEmpty()) {
                for (MvLnsAnnotationNote annotation : list) {
                    int from = annotation.getOffsetStart();
                    // to is exclusive. Example: with text length 10, an offset of 8 and a length
                    // of 3 give to = 11, past the end, so that annotation is skipped rather than
                    // throwing.
                    int to = from + annotation.getLength();

                    // dont try to add span in bad places
                    if (from < spannable.length()
                            && to <= spannable.length()) {
                        // Stabilo
                        if (Boolean.TRUE.equals(annotation.getStabilo())) {
                            // Only a stabilo flag of exactly TRUE highlights; null or false makes
                            // a tappable note.
                            spannable.setSpan(new HighlightBackgroundSpan(), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                        else {
                            spannable.setSpan(new NoteClickSpan(annotation), from, to, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        }
                    }
                }
            }

            holder.lnsField = model;
            holder.textView.setText(spannable);

            setupLongPress((LnsBaseAdapter) dispatcher, holder.textView, model, spannable);
        }

        convertView.setClickable(true);

        // enable movement
        if (((LnsBaseAdapter) dispatcher).isAnnotation() || ((LnsBaseAdapter) dispatcher).isStabilo()) {
            holder.textView.setMovementMethod(ClickableSpanMovementMethod.getInstance());
        }
        else {
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        return convertView;
    }

    /**
     * Setup the long click detector for Annotation and Stabilo annotations
     */
    private void setupLongPress(LnsBaseAdapter dispatcher, TextView textView, LnsField model, Spannable spannable) {
        if (dispatcher.isAnnotation() || dispatcher.isStabilo()) {
            // setup long click listener for note
            setCustomSelectionActionModeCallbackICS(textView, model);
        }

        // hide keyboard
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event goes to the TextView's own handler first so selection and span clicks
                // still work; returning true ends handling of the touch, and the keyboard is
                // hidden on every touch event.
                v.onTouchEvent(event);

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                return true;
            }
        });
    }

    /**
     * Set custom action bar for ICS
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setCustomSelectionActionModeCallbackICS(TextView textView, LnsField model) {
        // Text must be selectable for the selection action mode whose menu
        // TextSelectionActionCallback provides.
        textView.setTextIsSelectable(true);
        textView.setCustomSelectionActionModeCallback(new TextSelectionActionCallback(textView, model));
    }
}
