package com.alsadex.common.html;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.alsadex.Application;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.models.FileObject;
import com.alsadex.models.LnsField;

import java.util.List;

/**
 * Draws the images of an entity field's html: a source naming one of the field's files (by its
 * label or its url) is that file's url, any other source is an url itself. Images come from the
 * event's image cache; one that cannot be had is left to the default placeholder.
 */
public class LnsFieldImageGetter implements Html.ImageGetter {

    private final LnsField field;

    public LnsFieldImageGetter(LnsField field) {
        this.field = field;
    }

    @Override
    public Drawable getDrawable(String source) {
        Application application = Application.getInstance();
        // A loader is made per image, tied to the event current when the text is drawn.
        Bitmap bitmap = new BitmapLoader(application, BitmapLoader.ImageType.Img, application.getCurrentEventId())
                .getBitmap(resolveUrl(source));
        if (bitmap == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(application.getResources(), bitmap);
        // Without bounds the image takes no space; it is sized to the bitmap's intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private String resolveUrl(String source) {
        List<FileObject> files = field.getFileObjectList();
        // A field without a file list passes every source on unchanged as an url.
        if (files != null) {
            for (FileObject file : files) {
                // The first file whose label or url equals the source wins, so list order decides
                // between duplicates.
                if (source.equals(file.getLabel()) || source.equals(file.getUrl())) {
                    return file.getUrl();
                }
            }
        }
        return source;
    }
}
