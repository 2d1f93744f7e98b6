/*
 * File entry type that adds three type strings, "file", "image" and "video", and forwards its
 * constructors to FileObjectBase, whose six-argument form takes the type as a String.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FileObject extends  FileObjectBase{


    /**
     * Constants to compare with or store in the type field.
     */
    public static final String TYPE_FILE = "file";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";

    public FileObject() {
    }

    public FileObject(Long id) {
        super(id);
    }

    public FileObject(Long id, Long evt_id, String description, String name, String fileUrl, String type) {
        super(id, evt_id, description, name, fileUrl, type);
    }
}
