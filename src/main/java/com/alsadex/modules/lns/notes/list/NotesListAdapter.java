/*
 * Renders each notes entity of a cursor as a list row. newView inflates the row, caches its
 * children in a NoteViewHolder tag, tints them with the theme's content text color and picks a
 * background selector from the row type; bindView reads the entity at the cursor row and shows its
 * title and icons. The icons describe the entity's single visit: a star for its rating, and one
 * icon per kind of note, shown only while that list has items. The DAO given to the constructor
 * both reads entities and supplies the session they are attached to.
 */
package com.alsadex.modules.lns.notes.list;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.MvLns;
import com.alsadex.modules.lns.base.LnsListAdapter;

import java.util.List;

public class NotesListAdapter extends LnsListAdapter implements StickyListHeadersAdapter {

    /**
     * Caching the children in the tag spares bindView a findViewById on every bind.
     */
    static class NoteViewHolder {
        public TextView title;
        public ImageView audioIcon;
        public ImageView note5Icon;
        public ImageView writtenIcon;
        public ImageView videoIcon;
        public ImageView stabiloIcon;
        public ImageView cameraIcon;
        public View iconsContainer;
    }

    private LnsEntityDao entityDao;

    public NotesListAdapter(Context context, Cursor cursor, LnsEntityDao entityDao, boolean highlightFirst) {
        super(context, cursor, HeaderStyle.getInstance(), highlightFirst);
        this.entityDao = entityDao;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.lns_notes_list_item, parent, false);

        NoteViewHolder holder = new NoteViewHolder();

        // Java assertions are off unless enabled, so this check usually does nothing.
        assert view != null;
        holder.title = (TextView) view.findViewById(R.id.textview_lns_notes_item_name);

        holder.audioIcon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_audio);
        holder.note5Icon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_note5);
        holder.writtenIcon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_writtennote);
        holder.videoIcon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_video);
        holder.stabiloIcon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_stabilo);
        holder.cameraIcon = (ImageView) view.findViewById(R.id.imageview_lns_notes_item_camera);
        holder.iconsContainer = (View) view.findViewById(R.id.linearlayout_lns_notes_item_iconscontainer);

        // bindView casts this tag back; a row built elsewhere without it would fail that cast.
        view.setTag(holder);

        // The tint does not depend on the row, so it is applied once when the view is created, not
        // on each bind.
        int contentTextColor = theme.getContentTextColor();
        holder.title.setTextColor(contentTextColor);

        holder.stabiloIcon.setColorFilter(contentTextColor);
        holder.writtenIcon.setColorFilter(contentTextColor);
        holder.cameraIcon.setColorFilter(contentTextColor);
        holder.audioIcon.setColorFilter(contentTextColor);
        holder.cameraIcon.setColorFilter(contentTextColor);
        holder.note5Icon.setColorFilter(contentTextColor);
        holder.videoIcon.setColorFilter(contentTextColor);

        // The type comes from the cursor's current row: 0 gives the even selector, 1 the odd one,
        // 2 the checked one; any other value leaves selector null, which clears the background.
        int viewType = getItemViewType(cursor.getPosition());
        Drawable selector = null;

        switch (viewType) {
            case 0:
                selector = theme.getEvenSelector();
                break;
            case 1:
                selector = theme.getOddSelector();
                break;
            case 2:
                selector = theme.getCheckedSelector();
                break;
        }

        view.setBackgroundDrawable(selector);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        NoteViewHolder holder = (NoteViewHolder) view.getTag();

        // The entity's columns start at the cursor's first column, hence offset 0.
        LnsEntity entity = entityDao.readEntity(cursor, 0);
        // Attaches the DAO session to the freshly read entity before bindEntity queries its visit
        // and notes.
        entity.__setDaoSession((DaoSession) entityDao.getSession());

        holder.title.setText(entity.getTitle());

        bindEntity(entity, holder);
    }

    private void bindEntity(LnsEntity entity, NoteViewHolder holder) {

        MvLns mvLns = entity.getSingleVisit();

        // With no visit the whole icon row is hidden; otherwise it is made visible again, since a
        // reused row may have been hidden for an earlier entity.
        if (mvLns == null) {
            holder.iconsContainer.setVisibility(View.GONE);
        } else {
            holder.iconsContainer.setVisibility(View.VISIBLE);

            setStarRating(holder.note5Icon, mvLns.getNote5());
            setIconVisibleIfNotEmpty(holder.stabiloIcon, mvLns.getNonDeletedAnnotationNotes());
            setIconVisibleIfNotEmpty(holder.cameraIcon, mvLns.getNonDeletedPhotoNotes());
            setIconVisibleIfNotEmpty(holder.videoIcon, mvLns.getNonDeletedVideoNotes());
            setIconVisibleIfNotEmpty(holder.audioIcon, mvLns.getNonDeletedAudioNotes());
            setIconVisibleIfNotEmpty(holder.writtenIcon, mvLns.getNonDeletedWrittenNotes());
        }
    }

    /**
     * Null or anything outside 0..5 hides the icon; for example 3 gives the half star, while 6 or
     * -1 hide it. Visibility is set in both branches, so a reused row never keeps an earlier
     * state.
     */
    private void setStarRating(ImageView imageView, Integer note) {

        if (note == null || note < 0 || note > 5) {
            imageView.setVisibility(View.GONE);

        } else {

            // 0-1: empty star, 2-3: half star, 4-5: full star
            int resource;
            if (note == 0 || note == 1) {
                resource = R.drawable.ic_action_star_0_holo_dark;
            } else if (note == 5 || note == 4) {
                resource = R.drawable.ic_action_star_10_holo_dark;
            } else {
                resource = R.drawable.ic_action_star_5_holo_dark;
            }

            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resource);
        }
    }

    /**
     * Null and empty both hide the icon, and one item is enough to show it; any filtering is
     * already done by the getters passed in.
     */
    private void setIconVisibleIfNotEmpty(ImageView imageView, List list) {
        if (list == null || list.isEmpty()) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
