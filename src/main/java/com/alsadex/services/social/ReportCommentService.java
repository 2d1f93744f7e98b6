/*
 * Reports one comment. startCommentReport sends the event, entity, module and comment ids to this
 * service, and the base class copies them into its fields before calling requestComments.
 * requestComments sends the report for the comment id through the event's requester and returns
 * its RemoteEntityComments, which the base class stores and reports. On a slow network or a
 * RetrofitError it posts an error CommentRequest and returns null, so the base class stores
 * nothing.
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

public class ReportCommentService extends BasicSocialService {

    public static void startCommentReport(Context context, long eventId, String moduleId, String entityId, String commentId) {
        Intent intent = new Intent(context, ReportCommentService.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_entity_id", entityId);
        intent.putExtra("extra_module_id", moduleId);
        // The comment id is the only value the report call sends; the entity id still keys the
        // local comment refresh.
        intent.putExtra("extra_comment_id", commentId);
        context.startService(intent);
    }

    public ReportCommentService() {
        super("ReportCommentService");
    }

    @Override
    protected CommentRequest.RequestType getAction() {
        return CommentRequest.RequestType.COMMENT_REPORT;
    }

    @Override
    protected V4Service.RemoteEntityComments requestComments() {
        // The report is sent only on a high-speed network; otherwise the no-connection message is
        // posted.
        if (NetworkUtils.isHighSpeedNetwork()) {
            try {
                return Application.getInstance().getRequesterById(eventId).reportComment(commentId);
            } catch (RetrofitError e) {
                Logger.error(e, "Impossible to report Comment for entity %s, event %d", accessToken, eventId);
                EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.error_unknown_try_later)).build());
            }
        } else {
            EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.err_no_connection)).build());
        }
        return null;
    }
}
