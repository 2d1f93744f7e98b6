/*
 * Carries the state of one comment operation (a refresh, a post, or a like or report action) as
 * plain public fields: request id, URL, message, status, error text, returned comments and page.
 * Instances come only from the nested Builder, since the constructor is private. The builder takes
 * the id, URL, message and type up front and the rest through chained calls before build.
 */
package com.alsadex.common.requests;

import com.alsadex.models.Comment;

import java.util.List;

public class CommentRequest {

    public enum RequestType {REFRESH, POST, ENTITY_LIKE, COMMENT_LIKE, COMMENT_REPORT}

    public enum RequestStatus {STARTED, ERROR, SUCCESS}

    public long requestId;
    public String url;
    public String message;
    public RequestStatus status;
    public String errorMessage;
    public List<Comment> comments;
    public RequestType type;
    public int page;

    private CommentRequest(long requestId, String url, String message, RequestStatus status, String errorMessage, List<Comment> comments, RequestType type, int page) {
        this.requestId = requestId;
        this.url = url;
        this.message = message;
        this.status = status;
        this.errorMessage = errorMessage;
        this.comments = comments;
        this.type = type;
        this.page = page;
    }

    public static class Builder {
        private long requestId;
        private String url;
        private String message;
        private CommentRequest.RequestStatus status;
        private String errorMessage;
        private List<Comment> comments;

        private CommentRequest.RequestType type;
        /**
         * page stays 0 when withPage is never called.
         */
        private int page;

        public Builder(long requestId, String url, String message, CommentRequest.RequestType type) {
            this.requestId = requestId;
            this.url = url;
            this.message = message;
            this.type = type;
        }

        /**
         * Status stays null until one of the mark methods runs, and if several run only the last
         * one counts.
         */
        public Builder markError() {
            this.status = CommentRequest.RequestStatus.ERROR;
            return this;
        }

        public Builder markSuccess() {
            this.status = CommentRequest.RequestStatus.SUCCESS;
            return this;
        }

        public Builder markStarted() {
            this.status = CommentRequest.RequestStatus.STARTED;
            return this;
        }

        public Builder withComments(List<Comment> comments) {
            this.comments = comments;
            return this;
        }

        public Builder withErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
            return this;
        }

        public Builder withPage(int page) {
            this.page = page;
            return this;
        }

        /**
         * Each build creates a new CommentRequest holding the same comments list reference as the
         * builder, so later changes to that list show in every request built from it.
         */
        public CommentRequest build() {
            return new CommentRequest(requestId, url, message, status, errorMessage, comments, type, page);
        }
    }
}
