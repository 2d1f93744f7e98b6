/*
 * Likes one comment. startCommentLike packs the event, entity, module and comment ids into an
 * intent, and the base class reads them back before calling requestComments. requestComments sends
 * the like through the event's requester and returns its RemoteEntityComments for the base class
 * to store and report. On a slow network or a RetrofitError it posts an error CommentRequest and
 * returns null, so the base class stores nothing.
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

public class LikeCommentService extends BasicSocialService {

    public static void startCommentLike(Context context, long eventId, String moduleId, String entityId, String commentId) {
        Intent intent = new Intent(context, LikeCommentService.class);
        // These extra keys must match the ones the base class reads in onHandleIntent.
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_entity_id", entityId);
        intent.putExtra("extra_module_id", moduleId);
        intent.putExtra("extra_comment_id", commentId);
        context.startService(intent);
    }

    public LikeCommentService() {
        super("LikeCommentService");
    }

    @Override
    protected CommentRequest.RequestType getAction() {
        return CommentRequest.RequestType.COMMENT_LIKE;
    }

    @Override
    protected V4Service.RemoteEntityComments requestComments() {
        // The request is sent only on a high-speed network; otherwise the no-connection message is
        // posted.
        if (NetworkUtils.isHighSpeedNetwork()) {
            try {
                return Application.getInstance().getRequesterById(eventId).likeComment(commentId);
            } catch (RetrofitError e) {
                Logger.error(e, "Impossible to like Comment for entity %s, event %d", accessToken, eventId);
                EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.error_unknown_try_later)).build());
            }
        } else {
            EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.err_no_connection)).build());
        }
        return null;
    }
}
