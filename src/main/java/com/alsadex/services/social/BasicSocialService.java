/*
 * Base for the social IntentServices, which share one flow. onHandleIntent copies the intent
 * extras into shared fields, gets an auth token for the event, posts a started CommentRequest on
 * the EventBus, then calls the subclass's requestComments. A non-null result replaces the entity's
 * stored comments and like count in the event's DAO session, and a success CommentRequest is
 * posted with the comments reread from the database. Subclasses supply getAction, which tags every
 * request they post, and requestComments, which reads the fields set here, so those fields must be
 * filled before it runs.
 */
package com.alsadex.services.social;

import android.app.IntentService;
import android.content.Intent;

import com.alsadex.Application;
import com.alsadex.auth.AccountUtils;
import com.alsadex.common.requests.CommentRequest;
import com.alsadex.common.requests.PendingActivityResult;
import com.alsadex.dao.CommentDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.exceptions.EmailNotConfirmedException;
import com.alsadex.exceptions.ExpiredTokenException;
import com.alsadex.exceptions.MissingTokenException;
import com.alsadex.exceptions.WrongCredentialsException;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Comment;
import com.alsadex.models.LnsEntity;
import com.alsadex.requesters.v4.V4Service;
import com.alsadex.utils.CollectionUtils;

import logging.core.Logger;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.WhereCondition;

public abstract class BasicSocialService extends IntentService {

    /**
     * Per-intent state filled by onHandleIntent and read by subclasses in requestComments;
     * onHandleIntent does not assign authorName, so it keeps whatever value it had.
     */
    protected String moduleId, authorName, token, text, commentId;
    protected long eventId;
    /**
     * Holds the value of the extra_entity_id extra; it keys the stored comment rows and the
     * LnsEntity record.
     */
    protected String accessToken;
    /**
     * Limits the expired-token retry to one recursive call for each intent.
     */
    private boolean retriedExpiredToken;

    public BasicSocialService(String name) {
        super(name);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        // A null intent is ignored, and no event is posted for it.
        if (intent != null) {
            /* Retrieving extra */
            this.accessToken = intent.getStringExtra("extra_entity_id");
            this.moduleId = intent.getStringExtra("extra_module_id");
            // Defaults to 0 when the extra is absent; the event id selects the auth token, the
            // requester and the DAO session.
            this.eventId = intent.getLongExtra("extra_event_id", 0L);
            this.commentId = intent.getStringExtra("extra_comment_id");
            this.text = intent.getStringExtra("extra_text");


            this.token = AccountUtils.getAuthToken(BasicSocialService.this, eventId);

            // Posted before the network call, so listeners see a started event even when
            // requestComments later posts an error.
            EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markStarted().build());

            V4Service.RemoteEntityComments requestEntityComments = null;
            try {
                requestEntityComments = requestComments();
            } catch (ExpiredTokenException e) {
                Logger.warn(e, "ExpiredTokenException error");
                // Invalidating the cached token before recursing makes the next getAuthToken call
                // fetch a fresh one; the request is retried only once.
                AccountUtils.invalidateAuthToken(BasicSocialService.this, token);

                // The recursive call reruns the whole handler, including a second started event;
                // if the token expires again, the flag is set, so it only invalidates and returns.
                // The finally clears the flag so the next intent gets its own retry.
                if (!retriedExpiredToken) {
                    retriedExpiredToken = true;
                    try {
                        this.onHandleIntent(intent);
                    } finally {
                        retriedExpiredToken = false;
                    }
                }
                return;
            } catch (WrongCredentialsException e) {
                Logger.warn(e, "WrongCredentialsException error");
            } catch (MissingTokenException e) {
                // A missing token hands the intent to a PendingActivityResult event and stops
                // handling here.
                EventBus.getDefault().post(new PendingActivityResult(eventId, intent));
                return;
            } catch (EmailNotConfirmedException e) {
                Logger.warn(e, "EmailNotConfirmedException error");
                // An unconfirmed email posts an ActivityResult carrying the intent, then stops.
                EventBus.getDefault().post(new com.alsadex.common.requests.ActivityResult(eventId, intent));
                return;
            } catch (Exception e) {
                Logger.error(e, "Unknown error");
            }

            // Null means failure; the shown subclasses have already posted an error event in that
            // case.
            if (requestEntityComments != null) {
                // Deleting every local comment of the entity before the insert makes the server
                // list replace, rather than merge with, the cached one.
                DaoSession session = Application.getInstance().getSession(eventId);
                /* Hard delete all comments of that entity */
                session.getCommentDao().queryBuilder().where(CommentDao.Properties.IdLnsEntity.eq(accessToken)).buildDelete().executeDeleteWithoutDetachingEntities();

                /* Update like count */
                LnsEntity entity = session.getLnsEntityDao().load(accessToken);
                // The like count from the server overwrites the stored entity's value.
                entity.setLikeCount(requestEntityComments.likeCount);
                session.getLnsEntityDao().update(entity);

                /* Insert Comments returned from server */
                if (!CollectionUtils.isEmpty(requestEntityComments.comments)) {
                    // Each comment gets this entity id so the reread below and later deletes match
                    // it.
                    for (Comment comment : requestEntityComments.comments) {
                        comment.setIdLnsEntity(accessToken);
                    }
                    // Inserted in one transaction. The reread below drops rows whose status
                    // matches "self_reported", orders by date descending, loads lazily, and the
                    // success event carries that list with the like count passed as its page.
                    session.getCommentDao().insertInTx(requestEntityComments.comments);
                }

                /* Retrieve comments associated with that entity to send them back*/
                LazyList<Comment> comments = session.getCommentDao().queryBuilder()
                        .where(CommentDao.Properties.IdLnsEntity.eq(accessToken),
                                new WhereCondition.PropertyCondition(CommentDao.Properties.Status, " NOT LIKE ?", "self_reported"))
                        .orderDesc(CommentDao.Properties.Date)
                        .listLazy();

                /* Notify UI with comments */
                EventBus.getDefault().post(new CommentRequest.Builder(eventId, moduleId, accessToken, this.getAction()).markSuccess().withComments(comments).withPage(requestEntityComments.likeCount).build());
            }
        }
    }

    /**
     * The request type placed on every CommentRequest this service posts.
     */
    protected abstract CommentRequest.RequestType getAction();
    /**
     * Call network service to ask comments for subclass
     * @return the entity's comments and like count, or null on failure
     */
    protected abstract V4Service.RemoteEntityComments requestComments();
}
