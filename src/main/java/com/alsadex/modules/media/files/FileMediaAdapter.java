/*
 * Adapter that shows Media items as list rows with the file name, an icon chosen from the file
 * path and a selector background taken from the theme. swapFiles replaces the backing list,
 * closing the old one when it is Closeable, such as a greenDAO LazyList. A null list counts as
 * zero rows.
 */
package com.alsadex.modules.media.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.Media;
import com.alsadex.utils.FileUtils;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class FileMediaAdapter extends BaseAdapter {

    private List<Media> files;
    private LayoutInflater inflater;
    private HeaderStyle theme;

    public FileMediaAdapter(Context context, List<Media> files, HeaderStyle theme) {
        this.files = files;
        this.theme = theme;
        try {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        catch (NullPointerException e) {}
    }

    /**
     * FilesListFragment calls this with null on destroy, which closes a Closeable list and empties
     * the adapter.
     */
    public void swapFiles(List<Media> files) {
        if (this.files != null) {
            if (this.files instanceof Closeable) {
                try { ((Closeable) this.files).close(); } catch (IOException e) { e.printStackTrace(); }
            }
        }
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (files == null) return 0;
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    /**
     * Has no null or range check, so it is only valid for 0 <= position < getCount() while a list
     * is set.
     */
    public Media getFile(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Inflates and caches the views only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.module_media_files_item, null);

            holder = new ViewHolder();
            holder.thumbView = (ImageView) convertView.findViewById(R.id.file_thumb);
            holder.nameView = (TextView) convertView.findViewById(R.id.file_name);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        Media media = getFile(position);

        holder.nameView.setText(media.getName());
        // The icon is chosen from the path on every bind, so a recycled row always shows the icon
        // for its current file.
        holder.thumbView.setImageResource(FileUtils.getDocumentIconResId(media.getPath()));

        // The background is set on every bind for recycled rows. Position 0 gets the odd selector
        // and position 1 the even selector.
        if (position % 2 == 1) {
            convertView.setBackgroundDrawable(theme.getEvenSelector());
        }
        else {
            convertView.setBackgroundDrawable(theme.getOddSelector());
        }

        return convertView;
    }

    /**
     * Cached views of one row, kept in the row's tag.
     */
    private class ViewHolder {
        ImageView thumbView;
        TextView nameView;
    }
}
