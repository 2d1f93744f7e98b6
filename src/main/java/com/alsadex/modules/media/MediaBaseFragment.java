/*
 * Base for media module screens. It builds a MediaSource request from the event id and the module
 * id stored in the fragment arguments, and uses that request as the model. The module's name
 * supplies the title, and the shared EmptyButton style supplies the header.
 */
package com.alsadex.modules.media;

import android.os.Bundle;

import com.alsadex.colors.EmptyButton;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules2.MediaSource;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.MediaModule;
import com.alsadex.modules.basic.GEBasicFragment;

public abstract class MediaBaseFragment extends GEBasicFragment {

    private MediaModule module;

    @Override
    protected ModuleSource createModel() {
        return createRequest();
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return getHeaderStyle();
    }

    public static Bundle createArguments(String moduleId) {
        Bundle arguments = new Bundle();
        // The key must match the one read in getModuleId.
        arguments.putString("bundle_module_id", moduleId);
        return arguments;
    }

    @Override
    protected String getTitleText() {
        return getMediaModule().getName();
    }

    protected MediaModule getMediaModule() {
        // Fetched once from the model and then cached; this assumes getModel returns a MediaSource
        // such as the one createRequest builds.
        if (this.module == null) {
            MediaSource request = (MediaSource) getModel();
            this.module = request.getMediaModule();
        }
        return this.module;
    }

    protected String getModuleId() {
        // getArguments returns null unless arguments were set, as createArguments does, so this
        // call throws before then.
        return getArguments().getString("bundle_module_id");
    }

    protected EmptyButton getHeaderStyle() {
        return EmptyButton.getInstance();
    }

    protected MediaSource createRequest() {
        return new MediaSource(getEventId(), getModuleId());
    }
}
