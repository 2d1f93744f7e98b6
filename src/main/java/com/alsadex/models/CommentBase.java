/*
 * Comment row keyed by a String id, with a getter and setter per column, filled by Jackson from
 * JSON and persisted by a subclass through CommentDao. The date and like count are objects rather
 * than primitives, so each can be null. The DAO links stay null until __setDaoSession runs.
 */
package com.alsadex.models;

import com.alsadex.dao.CommentDao;
import com.alsadex.dao.DaoSession;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Entity persisted through greenDAO's CommentDao; unknown JSON keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CommentBase {

    protected String id;
    protected String author;
    /**
     * A java.util.Date holds only an instant, so any time zone handling belongs to whoever formats
     * it.
     */
    protected Date date;
    protected String message;
    /**
     * An Integer, so a missing count stays null rather than 0; unboxing it into an int throws
     * NullPointerException when it is null.
     */
    protected Integer likeCount;
    protected String status;
    protected String linkfrom;
    protected String idLnsEntity;
    protected String linkval;
    protected String linkicon;
    protected String url;

    @JsonIgnore
    protected transient DaoSession daoSession;
    @JsonIgnore
    protected transient CommentDao myDao;

    /**
     * Empty form, for building the comment field by field through the setters.
     */
    public CommentBase() {
    }

    public CommentBase(String id) {
        this.id = id;
    }

    /**
     * Eleven values in column order. Nine are Strings, so swapping two of them, such as linkval
     * and linkicon, still compiles.
     */
    public CommentBase(String id, String author, Date date, String message, Integer likeCount, String status, String linkfrom, String idLnsEntity, String linkval, String linkicon, String url) {
        this.id = id;
        this.author = author;
        this.date = date;
        this.message = message;
        this.likeCount = likeCount;
        this.status = status;
        this.linkfrom = linkfrom;
        this.idLnsEntity = idLnsEntity;
        this.linkval = linkval;
        this.linkicon = linkicon;
        this.url = url;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session clears the DAO too, detaching the entity.
        myDao = daoSession != null ? daoSession.getCommentDao() : null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLinkfrom() {
        return linkfrom;
    }

    public void setLinkfrom(String linkfrom) {
        this.linkfrom = linkfrom;
    }

    public String getIdLnsEntity() {
        return idLnsEntity;
    }

    public void setIdLnsEntity(String idLnsEntity) {
        this.idLnsEntity = idLnsEntity;
    }

    public String getLinkval() {
        return linkval;
    }

    public void setLinkval(String linkval) {
        this.linkval = linkval;
    }

    public String getLinkicon() {
        return linkicon;
    }

    public void setLinkicon(String linkicon) {
        this.linkicon = linkicon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Hook run by the DAO before the entity is bound for saving; nothing to prepare here. */
    public void onBeforeSave() {
    }

}
