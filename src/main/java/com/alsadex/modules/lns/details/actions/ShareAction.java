/*
 * Action that shares text built from one of the entity's fields. parseParams reads a JSON
 * ShareTemplate naming the field id plus optional prefix and suffix. validate looks up that
 * field's value through the module provider, fails when it is empty, and stores prefix + value +
 * suffix. perform hands this text to a share intent and logs the share.
 */
package com.alsadex.modules.lns.details.actions;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.utils.IntentFactory;
import com.alsadex.utils.JsonUtils;
import com.alsadex.utils.StringUtils;
import logging.core.Logger;

public class ShareAction extends BaseLnsAction  {
    private String shareText;
    private ShareTemplate shareData;

    @Override
    protected void parseParams(String params) throws java.io.IOException {
        // Keys not declared in ShareTemplate are ignored because of its JsonIgnoreProperties
        // setting. A missing key leaves the matching field null.
        shareData = JsonUtils.getMapper().readValue(params, ShareTemplate.class);
    }

    @Override
    protected void validate() throws InvalidActionException {
        String shareValue = getModuleProvider().getFieldValue(getEntity(), shareData.getFdid());
        if(TextUtils.isEmpty(shareValue)) {
            throw new InvalidActionException("FieldValue not found");
        }

        // A null prefix or suffix contributes nothing. For example, prefix "Read: ", value "Heart"
        // and no suffix give "Read: Heart".
        shareText = StringUtils.nullToEmpty(shareData.getPrefix())
                + StringUtils.nullToEmpty(shareValue)
                + StringUtils.nullToEmpty(shareData.getSuffix());
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public void perform() {
        // Any failure to launch or log is caught and written to the debug log, so perform never
        // propagates an exception.
        try {
            IntentFactory.launchShare(getContext(), shareText);
            StatsTracker.getInstance().logShareEntity(Application.getInstance().getCurrentEventId(), getEntity().getId());
        } catch (Exception e) {
            Logger.d(e, "Unable to launch Share action with message ", getAction().getName());
        }
    }

    @Override
    public int getResId() {
        // The icon comes from a theme attribute, so it follows the current theme rather than being
        // a fixed drawable.
        return resolveThemeAttr(R.attr.ic_action_share);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareTemplate {
        /**
         * Text to add before the field.
         */
        @JsonProperty("prefix")
        private String prefix;

        /**
         * Text to add after the field.
         */
        @JsonProperty("suffix")
        private String suffix;

        /**
         * Action field id.
         */
        @JsonProperty("fdid")
        private String fdid;

        public String getPrefix() { return prefix; }
        public String getSuffix() { return suffix; }
        public String getFdid() { return fdid; }
    }
}
