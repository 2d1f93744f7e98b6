/*
 * Starts the GuideMe service for the shown entity when the action is performed. It passes this
 * action's id, the entity's unik, and a url and token read from the params JSON; empty params fall
 * back to empty strings.
 */
package com.alsadex.modules.lns.details.actions;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.services.GuideMeService;

import java.io.IOException;

public class GuideMeAction extends BaseLnsAction {
    private GuideMeParams params;

    /**
     * Nothing is checked, so create keeps every GuideMe action whose params parse.
     */
    @Override
    protected void validate() {
    }

    @Override
    protected void parseParams(String params) throws IOException {
        // Only the "token" and "url" keys are read; unknown keys are ignored.
        if(!TextUtils.isEmpty(params)) {
            this.params = new ObjectMapper().readValue(params, GuideMeParams.class);
        }
    }

    @Override
    public void perform() {
        // With empty params, params is null; token and url then default to "" as when missing.
        String token = params != null ? params.getToken() : "";
        String url = params != null ? params.getUrl() : "";
        GuideMeService.start(getContext(), getActionId(), url, getEntity().getUnik(), token);
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public int getResId() {
        return resolveThemeAttr(R.attr.ic_action_guideme);
    }



    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GuideMeParams {
        @JsonProperty("token")
        String token;
        @JsonProperty("url")
        String url;

        /**
         * A missing or empty value becomes "", so perform never passes null for either.
         */
        private String getToken() {
            return !TextUtils.isEmpty(token) ? token: "";
        }

        private String getUrl() {
            return !TextUtils.isEmpty(url) ? url: "";
        }
    }
}
