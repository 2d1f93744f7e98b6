/*
 * Concrete badge-structure entity whose constructors delegate to BadgeStructureBase, plus a set of
 * fixed string values.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BadgeStructure extends BadgeStructureBase {

    /**
     * Three barcode format names (Code 39, QR code, Code 128) under the DISPLAY_TYPE prefix,
     * followed by four placement values under DISPLAY_CODE.
     */
    public static final String DISPLAY_TYPE_CODE39 = "code39";
    public static final String DISPLAY_TYPE_QRCODE = "qrcode";
    public static final String DISPLAY_TYPE_CODE128 = "code128";
    public static final String DISPLAY_CODE_NONE = "none";
    public static final String DISPLAY_CODE_TWICE = "twice";
    public static final String DISPLAY_CODE_TOP = "top";
    public static final String DISPLAY_CODE_BOTTOM = "bottom";

    public BadgeStructure() {
    }

    public BadgeStructure(Long id) {
        super(id);
    }

    public BadgeStructure(Long id, String idStructure, String type, String displayCode) {
        super(id, idStructure, type, displayCode);
    }

}
