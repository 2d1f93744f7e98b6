/*
 * Shows the current event's stored badge as a QR code or Code 39 barcode, with its code and name
 * beneath, and lets the user enter a new badge id through an edit menu item. loadAdverts starts
 * BadgeQrLoadTask, which rebuilds a BadgeData from the per-event preference keys that
 * BadgeData.save writes, chooses the code format from the module's Badge, and hands the bitmap to
 * showBadgeBitmap. Submitting an id in the dialog runs BadgeLoadTask: on success the badge is
 * reloaded, and on error a dialog shows the exception. The badgeData field is written while the
 * bitmap is built and read when it is shown, so it must be set first.
 */
package com.alsadex.modules.badge;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.ContactEncoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code39Writer;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.image.ThreadPoolTask;
import com.alsadex.common.ui.dialogs.BadgeDialog;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.modules2.BadgeModule;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.colors.BadgeButton;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.models.Badge;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.badge.scan.BadgeLoadTask;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.utils.StringUtils;

public class BadgeModuleFragment extends GEBasicFragment
{
    private TextView qrTextView;
    private ImageView qrImageView;

    /**
     * Replaced on every load by loadBadgeBitmap and read afterwards by showBadgeBitmap; it is null
     * until the first load has run.
     */
    private BadgeData badgeData;

    @Override
    public ModuleSource createModel()
    {
        return getBadgeModule();
    }

    @Override
    public HeaderStyle createThemeSettings()
    {
        return getBadgeButton();
    }

    @Override
    protected void bindAdvertViews(View view)
    {
        super.bindAdvertViews(view);

        qrImageView = (ImageView) view.findViewById(R.id.imageView_badge_QR);
        qrTextView = (TextView) view.findViewById(R.id.textView_badge_QR);
    }

    @Override
    protected void loadAdverts()
    {
        // The badge task is started before the parent loads its adverts, so every advert load also
        // redraws the badge.
        loadBadge();
        super.loadAdverts();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
    {
        // Adds the edit action that opens the badge id dialog; the icon lookup casts the host
        // activity to GEBaseActivity.
        MenuItem item = menu.add(0, R.id.menu_edit, 0, styleTitle(getString(R.string.edit)));
        item.setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(R.drawable.ic_action_edit_holo_dark, R.drawable.ic_action_edit_holo_light));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The edit item is consumed here, and every other item falls through to the parent's
        // handling.
        boolean result = true;
        switch (item.getItemId())
        {
            case R.id.menu_edit:
                showEditDialog();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected String getTitleText()
    {
        return MenuStore.getInstance().getTopButtonByModule("badge").getTitle();
    }

    private void showEditDialog()
    {
        // The dialog is prefilled with the badge id last saved for the current event, or with an
        // empty string when none was stored.
        final BadgeDialog dialog = BadgeDialog
                .newInstance(
                        "Badge",
                        Application.getInstance().getPrefs().getString(String.format("badge_id_evt%1$s", Application.getInstance().getCurrentEventId()), ""));

        dialog.setInputEnabled(true);
        dialog.setNegativeButton(Application.getInstance().getString(R.string.cancel), new CustomDialog.ButtonListener()
        {
            @Override
            public void onClick(Dialog d)
            {
                d.dismiss();
            }
        });

        dialog.setPositiveButton(Application.getInstance().getString(R.string.submit), new CustomDialog.ButtonListener()
        {
            @Override
            public void onClick(Dialog d)
            {
                // While the entered id is null or empty, Submit does nothing and the dialog stays
                // open; only a non-empty id is sent and closes it.
                if (dialog.getBadgeId() != null && dialog.getBadgeId().length() > 0)
                {
                    submitBadgeCode(getActivity(), dialog.getBadgeId().toString());

                    d.dismiss();
                }
            }
        });

        dialog.show(getFragmentManager(), "badge_dialog");
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.module_badge_fragment;
    }

    @Override
    protected Object loadData()
    {
        super.loadData();
        // No data object is produced here; the badge content is read from preferences inside
        // BadgeQrLoadTask instead.
        return null;
    }

    public BadgeButton getBadgeButton()
    {
        return BadgeButton.getInstance();
    }

    public BadgeModule getBadgeModule()
    {
        return BadgeModule.getInstance();
    }

    public void loadBadge()
    {
        new BadgeQrLoadTask().executeTask();
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        StatsTracker.getInstance().logBadgeEntry(getEventId());
    }

    /**
     * The result of doInBackground is passed to onPostExecute, and a null bitmap leaves the image
     * and text views unchanged.
     */
    class BadgeQrLoadTask extends ThreadPoolTask<Void, Void, Bitmap>
    {
        @Override
        protected Bitmap doInBackground(Void... params)
        {
            return loadBadgeBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            showBadgeBitmap(bitmap);
        }

        protected Bitmap loadBadgeBitmap(Void... params)
        {
            // A fresh object is built on each run, so any field missing from preferences stays
            // null instead of keeping a value from an earlier badge.
            badgeData = new BadgeData();

            SharedPreferences pref = Application.getInstance().getPrefs();
            badgeData.setCode(pref.getString(String.format("badge_code_evt%1$s", Application.getInstance().getCurrentEventId()), null));
            badgeData.setFirstName(pref.getString(String.format("badge_firstname_evt%1$s", Application.getInstance().getCurrentEventId()), null));
            badgeData.setMail(pref.getString(String.format("badge_mail_evt%1$s", Application.getInstance().getCurrentEventId()), null));
            badgeData.setLastName(pref.getString(String.format("badge_name_evt%1$s", Application.getInstance().getCurrentEventId()), null));
            badgeData.setTel(pref.getString(String.format("badge_tel_evt%1$s", Application.getInstance().getCurrentEventId()), null));
            badgeData.setType(pref.getString(String.format("badge_type_evt%1$s", Application.getInstance().getCurrentEventId()), null));

            // A code is drawn only when at least one stored field is non-blank; with no badge
            // saved for this event the task returns null and nothing is displayed.
            if (!StringUtils
                    .allBlank(new String[] {
                            badgeData.getCode(),
                            badgeData.getFirstName(),
                            badgeData.getMail(),
                            badgeData.getLastName(),
                            badgeData.getTel(),
                            badgeData.getType() }))
            {
                Badge badge = ((BadgeModule) getModel()).getBadge();

                // Code 39 is used only when the module's badge declares codetype CODE39; a missing
                // badge, a missing type or any other value falls back to QR.
                if (badge != null && badge.getCodetype() != null && badge.getCodetype().equals("CODE39"))
                {
                    return createBarcode39(pref);
                }
                else
                {
                    return createQrCode(pref);
                }
            }

            return null;
        }

        protected void showBadgeBitmap(Bitmap bitmap)
        {
            if (bitmap != null)
            {
                qrImageView.setImageBitmap(bitmap);

                // Joins code, first name and last name and skips each null part, e.g. code "A1",
                // first "F" and last "L" give "A1\nF L\n".
                String info = "";
                if (badgeData.getCode() != null)
                {
                    info = badgeData.getCode() + "\n";
                }
                if (badgeData.getFirstName() != null)
                {
                    info = info + badgeData.getFirstName();
                    info = info + " ";
                }
                if (badgeData.getLastName() != null)
                {
                    info = info + badgeData.getLastName() + "\n";
                }
                qrTextView.setText(info);
            }
        }
    }

    private Bitmap createQrCode(SharedPreferences pref)
    {
        Bitmap bitmap = null;
        Display display = ((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // QR code takes 7/8 of the smaller screen dimension
        int smallerDimension = (width >= height) ? height : width;
        // Multiplying before dividing keeps integer precision: a 1080x1920 display gives 1080,
        // then 1080 * 7 / 8 = 945 pixels for both sides of the square image.
        smallerDimension = smallerDimension * 7 / 8;

        // The view is logged before encoding, so it is recorded even when encoding later fails.
        StatsTracker.getInstance().logBadge(getEventId(), pref.getString(String.format("badge_code_evt%1$s", Application.getInstance().getCurrentEventId()), null));

        // Any encoding failure is caught and leaves bitmap null, which showBadgeBitmap treats as
        // nothing to show.
        try
        {
            bitmap = ContactEncoder.encodeAsBitmap(badgeData.getCode(), BarcodeFormat.QR_CODE, smallerDimension, smallerDimension);
        }
        catch (WriterException e)
        {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
            timber.log.Timber.w(e, "Could not encode barcode");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

    private Bitmap createBarcode39(SharedPreferences pref)
    {
        Bitmap bitmap = null;
        Display display = ((WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();

        // The barcode spans 7/8 of the screen width, e.g. 1080 gives 945 pixels.
        width = width * 7 / 8;

        StatsTracker.getInstance().logBadge(getEventId(), pref.getString(String.format("badge_code_evt%1$s", Application.getInstance().getCurrentEventId()), null));

        Code39Writer writer = new Code39Writer();

        try
        {
            // The requested height is a third of the width, e.g. 945 by 315; the bitmap below
            // follows the matrix's own dimensions, not these requested ones.
            BitMatrix result = writer.encode(badgeData.getCode(), BarcodeFormat.CODE_39, width, width / 3);
            int wid = result.getWidth();
            int hg = result.getHeight();
            // Row-major layout: the pixel at (x, y) sits at index y * wid + x and is black for a
            // set module and white otherwise.
            int[] pixels = new int[wid * hg];
            for (int y = 0; y < hg; y++)
            {
                int offset = y * wid;
                for (int x = 0; x < wid; x++)
                {
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(wid, hg, Bitmap.Config.ARGB_8888);
            // The stride equals the row width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, wid, 0, 0, wid, hg);
        }
        catch (Exception e)
        {
            // Any error, such as a character that Code 39 cannot encode, ends in a null bitmap so
            // nothing is shown.
            timber.log.Timber.w(e, "Could not encode barcode");
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    protected boolean hasThemeBackground()
    {
        return false;
    }

    @Override
    protected boolean isRefreshAllowed()
    {
        // Refresh is disabled; the badge is redrawn only through loadAdverts or after a successful
        // submit.
        return false;
    }

    public void submitBadgeCode(FragmentActivity activity, String code)
    {

        BadgeLoadTask badgeLoadTask = new BadgeLoadTask(activity, true);
        // On failure the exception's type and message go to an error dialog, and the displayed
        // badge stays as it was.
        badgeLoadTask.setErrorListener(new BadgeLoadTask.ResultCallback2<GoomeoException>()
        {
            @Override
            public void onResult(GoomeoException exception)
            {
                showExceptionDialog(exception.getErrorType(), exception.getMessage());
            }
        });
        // On success loadBadge rereads the per-event preferences and redraws the code.
        badgeLoadTask.setSuccessListener(new BadgeLoadTask.ResultCallback2<Void>()
        {
            @Override
            public void onResult(Void result)
            {
                loadBadge();
            }
        });

        badgeLoadTask.executeTask(new String[] { code });
    }

}
