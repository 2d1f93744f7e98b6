/*
 * Offers a dialog that lists the export formats by their separator. Picking one writes all
 * non-deleted leads of the current event to a CSV file and hands that file to a share chooser. The
 * list shown and the list read on click are the same static exportFormats, so the clicked index
 * maps straight to a format. writeCsvFile signals an event without leads by NoLeadsFoundException
 * and other failures by returning null, and onClick shows a separate toast for each.
 */
package com.alsadex.modules.leads;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQRCodeDao;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.leads.exceptions.NoLeadsFoundException;
import com.alsadex.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class LeadsExportDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * This is static and filled in newInstance, or in onCreateDialog if the dialog is recreated
     * without that call.
     */
    private static List<LeadsExportFormat> exportFormats;
    
    public static LeadsExportDialogFragment newInstance() {
        exportFormats = LeadsExportFormat.getLeadsExportFormatList();
        return new LeadsExportDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle args) {
        // When the system recreates the fragment without newInstance, the static list may be
        // unset, so it is loaded here too.
        if (exportFormats == null) {
            exportFormats = LeadsExportFormat.getLeadsExportFormatList();
        }
        CharSequence[] formats = new CharSequence[exportFormats.size()];
        for (int i = 0; i < formats.length; i++) {
            // Each item shows its separator wrapped in double quotes inside the
            // export_leads_format string.
            formats[i] = String.format(getString(R.string.export_leads_format), "\"" + exportFormats.get(i).getSeparator() + "\"");
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.export_leads_format_help)
                .setItems(formats, this).create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        File file;
        try {
            // which is the position in the formats array, which was built in the same order as
            // exportFormats.
            file = writeCsvFile(exportFormats.get(which));
            if (file != null && file.exists()) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                // The file goes out as a file Uri with a plain text type and the report string as
                // body text.
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.report));
                getActivity().startActivity(Intent.createChooser(intent, ""));
            } else {
                Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
            }
        } catch (NoLeadsFoundException e) {
            Toast.makeText(getActivity(), R.string.export_alert_empty, Toast.LENGTH_SHORT).show();
        }
    }

    private File writeCsvFile(LeadsExportFormat format) throws NoLeadsFoundException {

        List<LeadsEncounter> leadsEncounters;
        File file;
        String separator;
        FileOutputStream out = null;

        try {
            // Rows whose IsDeleted is false or null both count as not deleted.
            leadsEncounters = Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLeadsEncounterDao().queryBuilder()
                                         .whereOr(LeadsEncounterDao.Properties.IsDeleted.eq(false),LeadsEncounterDao.Properties.IsDeleted.isNull())
                                         .build().list();
            format.getPrefix();
            separator = format.getSeparator();

            if (leadsEncounters.size() == 0) {
                throw new NoLeadsFoundException();
            }

            // Writes under the Download directory of external storage; if mkdirs fails, opening
            // the stream below throws IOException and null is returned.
            File sdCard = new File(Environment.getExternalStorageDirectory().toString() + "/Download");
            if(sdCard == null || ! sdCard.exists()) {
                sdCard.mkdirs();
            }

            Date date = new Date();
            // The pattern gives day, month and two-digit year, then 24-hour time to the second, so
            // two exports in the same second share a name and the older file is deleted first.
            java.text.SimpleDateFormat curFormater = new java.text.SimpleDateFormat("ddMMyy_HHmmss");

            file = new File(sdCard, "Leads_" + curFormater.format(date) + ".csv");
            // A file that exists and cannot be deleted aborts the export with null.
            if(file.exists() && ! file.delete()){
                return null;
            }

            LeadsEncounter first = leadsEncounters.get(0);
            out = new FileOutputStream(file, false);

            // The header comes from the first encounter, and each row is preceded by CRLF, so the
            // file has no trailing line break. All text is encoded as Cp1252, and the vcard flag
            // is looked up again for each call.
            out.write(first.generateCSVHeader(separator, isLastQRCodeVcard()).getBytes("Cp1252"));
            for(LeadsEncounter leadsEncounter: leadsEncounters){
                out.write("\r\n".getBytes("Cp1252"));
                out.write(leadsEncounter.generateCSVString(separator, isLastQRCodeVcard()).getBytes("Cp1252"));
            }

        } catch (IOException e) {
            Timber.d(e, "Cannot write on the file");
            return null;
        } finally {
            // Closes the stream on success and on failure; out is still null if the exception came
            // before opening.
            StreamUtils.closeQuietly(out);
        }

        return file;


    }

    /**
     * Uses the last row from loadAll: true only for type vcard, false for custom, any other type
     * or an empty table. A null type throws NullPointerException.
     */
    private boolean isLastQRCodeVcard() {
        LeadsQRCodeDao leadsQRCodeDao = Application.getInstance().getSession(Application.getInstance().getCurrentEventId()).getLeadsQRCodeDao();
        // Takes the last QR code; an empty table gives false.
        List<LeadsQRCode> all = leadsQRCodeDao.loadAll();
        if (all.isEmpty()) return false;
        LeadsQRCode lastQRCode = all.get(all.size() - 1);

        if (lastQRCode.getType().equals("vcard")) {
            return true;
        } else if (lastQRCode.getType().equals("custom")) {
            return false;
        }
        return false;
    }
}
