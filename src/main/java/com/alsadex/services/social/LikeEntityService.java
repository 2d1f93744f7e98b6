/*
 * Likes an entity. startEntityLike sends the event, entity and module ids to this service, and the
 * base class fills its fields from them before calling requestComments. requestComments sends the
 * like for the entity id held in accessToken and returns the server's comments and like count,
 * which the base class stores and reports. When the network is not high-speed, or the call throws
 * a RetrofitError, it posts an error CommentRequest and returns null, so nothing is stored.
 */
package com.alsadex.services.social;

import android.content.Context;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.requests.CommentRequest;
import de.greenrobot.event.EventBus;
import com.alsadex.requesters.v4.V4Service;
import com.alsadex.utils.NetworkUtils;

import logging.core.Logger;

import retrofit.RetrofitError;

public class LikeEntityService extends BasicSocialService {

    /**
     * Keys match the base class reads; no comment id or text is set, so those fields come out
     * null.
     */
    public static void startEntityLike(Context context, long eventId, String moduleId, String entityId) {
        Intent intent = new Intent(context, LikeEntityService.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_entity_id", entityId);
        intent.putExtra("extra_module_id", moduleId);
        context.startService(intent);
    }

    public LikeEntityService() {
        super("LikeEntityService");
    }

    @Override
    protected CommentRequest.RequestType getAction() {
        return CommentRequest.RequestType.ENTITY_LIKE;
    }

    @Override
    protected V4Service.RemoteEntityComments requestComments() {
        // Without a high-speed network no call is made and the no-connection message is posted
        // instead.
        if (NetworkUtils.isHighSpeedNetwork()) {
            try {
                return Application.getInstance().getRequesterById(eventId).likeEntity(accessToken);
            } catch (RetrofitError e) {
                Logger.error(e, "Impossible to post Comment for entity %s, event %d, with message %s", accessToken, eventId, text);
                EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.error_unknown_try_later)).build());
            }
        } else {
            EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.err_no_connection)).build());
        }
        return null;
    }
}
