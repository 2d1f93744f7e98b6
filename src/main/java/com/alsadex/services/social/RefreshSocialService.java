/*
 * Reloads an entity's comments from the server. startRefresh sends the event, entity and module
 * ids to this service, and the base class fills its fields from them before calling
 * requestComments. requestComments fetches the comments for the module and entity through the
 * event's requester; the base class then replaces the locally stored comments and like count and
 * posts the reread list. On a slow network or a RetrofitError it posts an error CommentRequest and
 * returns null, so the cache is left untouched.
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

public class RefreshSocialService extends BasicSocialService {
    public RefreshSocialService() {
        super(RefreshSocialService.class.getName());
    }

    public static void startRefresh(Context context, long eventId, String moduleId, String entityId) {
        Intent intent = new Intent(context, RefreshSocialService.class);
        intent.putExtra("extra_event_id", eventId);
        intent.putExtra("extra_entity_id", entityId);
        intent.putExtra("extra_module_id", moduleId);
        context.startService(intent);
    }

    @Override
    protected CommentRequest.RequestType getAction() {
        return CommentRequest.RequestType.REFRESH;
    }

    @Override
    protected V4Service.RemoteEntityComments requestComments() {
        // The fetch is attempted only on a high-speed network; otherwise the no-connection message
        // is posted.
        if (NetworkUtils.isHighSpeedNetwork()) {
            try {
                return Application.getInstance().getRequesterById(eventId).getComments(moduleId, accessToken);
            } catch (RetrofitError e) {
                Logger.error(e, "Impossible to fetch Comments for entity %s, event %d", accessToken, eventId);
                EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.error_unknown_try_later)).build());
            }
        } else {
            EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markError().withErrorMessage(getString(R.string.err_no_connection)).build());
        }
        return null;
    }
}
