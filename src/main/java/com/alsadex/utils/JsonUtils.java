package com.alsadex.utils;

import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The one Jackson mapper shared by the app. An ObjectMapper is thread-safe once configured, so
 * every caller gets the same instance. Properties of the server's JSON that a class does not hold
 * are skipped rather than failing the read.
 */
public class JsonUtils {

    /**
     * Built once at class load and configured before any caller can reach it, so no thread ever
     * sees a half-configured mapper.
     */
    private static final ObjectMapper MAPPER = createMapper();

    private static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        // Must stay here, before the mapper is shared: changing an ObjectMapper's configuration
        // after first use is not thread-safe.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return mapper;
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }

    /**
     * Same instance as {@link #getMapper()}.
     */
    public static ObjectMapper getObjectMapper() {
        return MAPPER;
    }

    /**
     * Same instance as {@link #getMapper()}.
     */
    public static ObjectMapper getInstance() {
        return MAPPER;
    }

    /**
     * The shared mapper as the codec that lets a JsonParser read trees and objects.
     */
    public static ObjectCodec getCodec() {
        // ObjectMapper extends ObjectCodec, so the shared mapper is returned as is.
        return MAPPER;
    }
}
