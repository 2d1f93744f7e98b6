/*
 * Builds its list once, in the constructor, from the current event's login connectors in the order
 * ProfileModule returns them, skipping the native type. Each row is a Button labelled by getLabel.
 * Its click only posts a NamedSetting carrying the connector's type on the default EventBus, so
 * the sign-in itself is started by whichever subscriber receives that setting.
 */
package com.alsadex.modules.profile.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.setting.NamedSetting;
import com.alsadex.models.AuthLoginConnectors;
import com.alsadex.modules2.ProfileModule;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * One button per social login connector of the current event (Google, Facebook, LinkedIn), in
 * priority order; the native connector has its own form and is left out. A tap posts a
 * {@link NamedSetting} named after the connector type, which the login screen turns into that
 * sign-in.
 */
public class SocialLoginAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Social connectors only; stays empty when the module returns null.
     */
    private final List<AuthLoginConnectors> connectors = new ArrayList<>();

    public SocialLoginAdapter(Context context) {
        this.context = context;
        List<AuthLoginConnectors> all = ProfileModule.getInstance(Application.getInstance().getCurrentEventId())
                .getLoginConnectors();
        if (all != null) {
            for (AuthLoginConnectors connector : all) {
                // Calling equals on the constant means a connector whose type is null is kept
                // instead of throwing.
                if (!AuthLoginConnectors.TYPE_NATIVE.equals(connector.getTp())) {
                    connectors.add(connector);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return connectors.size();
    }

    @Override
    public Object getItem(int position) {
        return connectors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Button button;
        if (convertView instanceof Button) {
            button = (Button) convertView;
        } else {
            button = new Button(context);
        }
        // Final so the click listener can capture it. Each bind sets a new listener, so a recycled
        // button posts the type of its new position, not its old one.
        final String type = connectors.get(position).getTp();
        button.setText(getLabel(type));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new NamedSetting(type));
            }
        });
        return button;
    }

    private CharSequence getLabel(String type) {
        if (AuthLoginConnectors.TYPE_FACEBOOK.equals(type)) {
            return context.getString(R.string.facebook);
        } else if (AuthLoginConnectors.TYPE_LINKEDIN.equals(type)) {
            return context.getString(R.string.linkedin);
        } else if (AuthLoginConnectors.TYPE_GOOGLE.equals(type)) {
            return context.getString(R.string.google);
        }
        // An unknown type is shown as its raw string; for example, a connector of type "x" gets
        // the label "x".
        return type;
    }
}
