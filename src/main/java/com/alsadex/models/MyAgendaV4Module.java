/*
 * Module entry entity whose three constructors only pass an id, title, image, url, share-page flag
 * and color on to MyAgendaV4ModuleBase.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain Old Java Object for MyAgendaV4Module
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyAgendaV4Module extends MyAgendaV4ModuleBase {

    public MyAgendaV4Module() {
    }

    public MyAgendaV4Module(String id) {
        super(id);
    }

    public MyAgendaV4Module(String id, String title, String image, String url, Boolean showOnSharePage, String color) {
        super(id, title, image, url, showOnSharePage, color);
    }
}
