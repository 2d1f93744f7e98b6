/*
 * Presents a dialog of up to four ways to pick a booth as departure or arrival: a QR code scan,
 * the active booth, a tap on the map, or the exhibitor list. newInstance stores the departure
 * flag. createCustomView inflates the layout, sets the prompt and wires each button to its own
 * click listener. Each click dismisses the dialog and forwards the choice to the
 * BoothChooserListener given to setListener. The QR code button is made visible only for a
 * departure when hasQrCodeModule finds a qrcode module row.
 */
package com.alsadex.modules.map.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.dao.HomeTopButtonDao;

import java.util.List;

public class ChooseBoothFromDialog extends CustomDialog {

    private BoothChooserListener listener;
    /**
     * These fields are static, so the latest newInstance call sets them for every instance.
     * createCustomView and the click listeners read isDeparture from here, not from the arguments
     * bundle.
     */
    private static long eventId;
    private static boolean isDeparture;

    private TextView titleView;
    private Button exhibitorListButton;
    private Button clickOnMapButton;
    private Button activeBoothButton;
    private Button qrCodeButton;

    public static ChooseBoothFromDialog newInstance(long eventId, boolean isDeparture) {
        ChooseBoothFromDialog d = new ChooseBoothFromDialog();
        Bundle args = createArguments(2, null, -1, -1, null, false);
        // The values are kept in the static fields rather than in args, so a later newInstance
        // call also changes them for any instance still showing.
        ChooseBoothFromDialog.eventId = eventId;
        ChooseBoothFromDialog.isDeparture = isDeparture;
        d.setArguments(args);
        return d;
    }

    @Override
    protected View createCustomView() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View v = inflater.inflate(R.layout.dialog_choose_booth_from, null);
        titleView = (TextView) v.findViewById(R.id.textview_dialog_title);
        qrCodeButton = (Button) v.findViewById(R.id.button_dialog_qrcode);
        activeBoothButton = (Button) v.findViewById(R.id.button_dialog_active_booth);
        clickOnMapButton = (Button) v.findViewById(R.id.button_dialog_click_on_map);
        exhibitorListButton = (Button) v.findViewById(R.id.button_dialog_exhibitor_list);

        // A departure with a qrcode module shows the QR button and the departure prompt. Any
        // arrival, or a departure without the module, gets the arrival prompt and leaves the QR
        // button as the layout inflated it.
        if(isDeparture && hasQrCodeModule()){
            qrCodeButton.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.edit_choose_departure_help));
        }else {
            titleView.setText(getResources().getString(R.string.edit_choose_arrival_help));
        }
        clickOnMapButton.setVisibility(View.VISIBLE);
        activeBoothButton.setVisibility(View.VISIBLE);
        exhibitorListButton.setVisibility(View.VISIBLE);

        // The QR listener is attached even when the button stays hidden.
        qrCodeButton.setOnClickListener(new QrCodeClickListener());
        activeBoothButton.setOnClickListener(new ActiveBoothClickListener());
        clickOnMapButton.setOnClickListener(new ClickOnMapListener());
        exhibitorListButton.setOnClickListener(new ExhibitorListClickListener());
        return v;
    }

    public void setListener(BoothChooserListener listener) {
        this.listener = listener;
    }

    public interface BoothChooserListener {
        void onQrCodeSelected();
        void onActiveBoothSelected(boolean isDeparture);
        void onClickOnMapSelected(boolean isDeparture);
        void onExhibitorListSelected(boolean isDeparture);
    }

    class QrCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This listener dismisses before checking for a listener, so this choice closes the
            // dialog even when none is set. The three listeners below leave the dialog open in
            // that case.
            ChooseBoothFromDialog.this.dismiss();
            if(listener != null)
                listener.onQrCodeSelected();
        }
    }

    class ActiveBoothClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(listener != null) {
                ChooseBoothFromDialog.this.dismiss();
                listener.onActiveBoothSelected(isDeparture);
            }
        }
    }

    class ClickOnMapListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(listener != null) {
                ChooseBoothFromDialog.this.dismiss();
                listener.onClickOnMapSelected(isDeparture);
            }
        }
    }

    class ExhibitorListClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(listener != null) {
                ChooseBoothFromDialog.this.dismiss();
                listener.onExhibitorListSelected(isDeparture);
            }
        }
    }

    /**
     * Queries the current session's HomeTopButtonDao for rows whose Module equals "qrcode". One or
     * more matches returns true and an empty result returns false. A fresh query runs on every
     * call.
     */
    public boolean hasQrCodeModule(){
        List<?> qrCodeModuleList = Application.getInstance().getCurrentSession().getHomeTopButtonDao().queryBuilder()
                .where(HomeTopButtonDao.Properties.Module.eq("qrcode")).list();
        if(qrCodeModuleList.size() > 0){
            return true;
        }else {
            return false;
        }
    }
}
