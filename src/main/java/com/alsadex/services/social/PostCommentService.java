/*
 * Posts a new comment on an entity. startPostComment packs the event, entity and module ids and
 * the comment text into an intent, and the base class copies them into its fields before calling
 * requestComments. requestComments sends the text with the authorName field through the event's
 * requester and returns the updated comments and like count for the base class to store and
 * report. On a slow network or a RetrofitError it posts an error CommentRequest and returns null.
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

public class PostCommentService extends BasicSocialService {

    public static void startPostComment(Context context, long eventId, String moduleId, String entityId, String text) {
        Intent intent = new Intent(context, PostCommentService.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_entity_id", entityId);
        intent.putExtra("extra_module_id", moduleId);
        // The text travels as extra_text, which the base class reads into the text field used by
        // requestComments.
        intent.putExtra("extra_text", text);
        context.startService(intent);
    }

    public PostCommentService() {
        super("PostCommentService");
    }

    @Override
    protected CommentRequest.RequestType getAction() {
        return CommentRequest.RequestType.POST;
    }

    @Override
    protected V4Service.RemoteEntityComments requestComments() {
        // Only a high-speed network allows the post; otherwise the no-connection message is
        // posted.
        if (NetworkUtils.isHighSpeedNetwork()) {
            try {
                return Application.getInstance().getRequesterById(eventId).postComment(moduleId, accessToken, text, authorName);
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
