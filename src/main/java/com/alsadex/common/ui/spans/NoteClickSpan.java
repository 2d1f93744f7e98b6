/*
 * A clickable text span tied to one annotation note: a click posts the note, wrapped in an
 * AnnotationNoteHolder, to the default EventBus for whichever subscriber handles it.
 */
package com.alsadex.common.ui.spans;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.annotations.AnnotationNoteHolder;
import de.greenrobot.event.EventBus;
import com.alsadex.models.MvLnsAnnotationNote;

public class NoteClickSpan extends ClickableSpan {
    private MvLnsAnnotationNote note;

    public NoteClickSpan(MvLnsAnnotationNote note) {
        this.note = note;
    }

    @Override
    public void onClick(View widget) {
        EventBus.getDefault().post(new AnnotationNoteHolder(note));
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Set before calling the parent, which changes link colour and underline but leaves
        // bgColor, so the green background stays.
        ds.bgColor = Application.getInstance().getResources().getColor(R.color.green_banana);
        super.updateDrawState(ds);
    }
}
