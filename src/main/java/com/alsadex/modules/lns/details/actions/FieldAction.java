/*
 * Turns one field of the entity into an action that works on that field's value. The params JSON
 * names a field description id under "fdid". validate loads that description and the entity's
 * value for it, then picks a handler by the description type, and perform hands the tap to that
 * handler. Any missing piece makes validate throw, so create drops the action.
 */
package com.alsadex.modules.lns.details.actions;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.action.ActionHandler;
import com.alsadex.common.action.AddressAction;
import com.alsadex.common.action.EmailAction;
import com.alsadex.common.action.GeoTourAction;
import com.alsadex.common.action.PhoneAction;
import com.alsadex.common.action.WebLinkAction;
import com.alsadex.models.LnsFieldDescription;

import java.io.IOException;

public class FieldAction extends BaseLnsAction{

    /**
     * Set only by validate, chosen from the field type.
     */
    private ActionHandler handler;
    private FieldParams params;

    @Override
    protected void validate() throws InvalidActionException, FieldNotFoundException {
        // params stays null when the JSON is empty; such an action is invalid, and create drops it.
        if(params == null) throw new InvalidActionException("Params null");
        String fieldId = params.getFieldId();
        LnsFieldDescription description = getModuleProvider().loadFieldDescription(fieldId);
        if(description == null) throw new FieldNotFoundException(
                String.format("lnsFieldDescription not found for fdid %s", fieldId));
        String type = description.getType();
        if(type == null) throw new InvalidActionException(
                String.format("Found type null for lnsFieldDescription with fdid %s", fieldId));
        // An empty value rejects the action, so an entity that lacks the field gets no action.
        String value = getModuleProvider().getFieldValue(getEntity(), fieldId);
        if(TextUtils.isEmpty(value)) throw new InvalidActionException("FieldValue null");
        // For example, a "twitter" field becomes a web link that also receives the entity title
        // and this action's id. Address, phone, geoidtour and email each get their own handler,
        // which receives only the context and the value.
        switch(type) {
            case "address":
                handler = new AddressAction(getContext(), value);
                break;
            case "phone":
                handler = new PhoneAction(getContext(), value);
                break;
            case "geoidtour":
                handler = new GeoTourAction(getContext(), value);
                break;
            case "email":
                handler = new EmailAction(getContext(), value);
                break;
            case "url":
            case "facebook":
            case "twitter":
            case "googleplus":
            case "linkedin":
            case "youtube":
            case "instagram":
            case "vimeo":
                handler = new WebLinkAction(getContext(), value, true, getEntity().getTitle(), getActionId());
                break;
            // Any other type is rejected; the message names the value, not the type.
            default:
                throw new InvalidActionException(
                        String.format("Unknown FieldValue %s", value));
        }
    }

    @Override
    public void parseParams(String params) throws IOException {
            if(!TextUtils.isEmpty(params)) {
                this.params = new ObjectMapper().readValue(params, FieldParams.class);
            }
    }

    @Override
    public CharSequence getTitle() {
        return getAction().getName();
    }

    @Override
    public void perform() {
        // Guards the case where validate never set a handler.
        if(handler != null) {
            handler.perform();
        }
    }

    /**
     * Every field action shows the globe icon, whatever the field type.
     */
    @Override
    public int getResId() {
        return resolveThemeAttr(R.attr.ic_action_globe);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FieldParams {
        @JsonProperty("fdid")
        String fieldId;


        public String getFieldId() {
            return fieldId;
        }
    }
}
