/*
 * Converts Retrofit bodies with the supplied Jackson ObjectMapper. Reading has three outcomes,
 * chosen by the target type: a StreamHolder around the open stream, plain text for String, or a
 * mapped object for anything else. Writing always yields UTF-8 JSON bytes. Read failures become
 * ConversionException, and write failures become AssertionError.
 */
package com.alsadex.requesters;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.alsadex.utils.StreamUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.TypedByteArray;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

/**
 * A {@link Converter} which uses Jackson for serialization and deserialization of entities.
 */
public class JacksonConverter implements Converter {
    private final ObjectMapper mapper;

    public JacksonConverter(ObjectMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public Object fromBody(TypedInput body, Type type) throws ConversionException {
        try {
            Object result;
            // Compares classes exactly, so a subclass of StreamHolder would go through Jackson
            // instead.
            if (type == StreamHolder.class) {
                StreamHolder holder = new StreamHolder();
                holder.setLength(body.length());
                // The stream is handed over unread and is not closed here, so the caller owns it;
                // the length is whatever the body reports.
                holder.setStream(body.in());
                result = holder;
            } else {
                JavaType javaType = TypeFactory.defaultInstance().constructType(type);
                // Since String is final, only String targets match, and the body is read as raw
                // text instead of being parsed as JSON.
                if (String.class.isAssignableFrom(javaType.getRawClass())){
                    result = StreamUtils.readToString(body.in());
                } else {
                    result = mapper.readValue(body.in(), javaType);
                }
            }
            return result;
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        } catch (JsonMappingException e) {
            throw new ConversionException(e);
        } catch (IOException e) {
            throw new ConversionException(e);
        }
    }

    @Override
    public TypedOutput toBody(Object object) {
        try {
            String json = mapper.writeValueAsString(object);
            // Java always supports UTF-8, and the declared charset matches the bytes produced.
            return new TypedByteArray("application/json; charset=UTF-8", json.getBytes("UTF-8"));
        } catch (JsonProcessingException e) {
            throw new AssertionError(e);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
