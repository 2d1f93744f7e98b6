/*
 * Jackson model of the server's error payload: the outer object holds one nested Error under
 * "error". Error carries a numeric code, a developer message, a user message and free-form params.
 * Unknown fields are ignored at both levels, so extra server fields do not break parsing.
 * JacksonErrorHandler and AuthErrorInterceptor read it and pass its fields to ExceptionFactory.
 */
package com.alsadex.requesters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerError {
    @JsonProperty("error")
    private Error error;

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "ServerError{" +
                "error=" + error +
                '}';
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Error {

        /**
         * code is a primitive, so a payload without a code reads as 0.
         */
        @JsonProperty("code")
        private int code;
        @JsonProperty("devMsge")
        private String devMsge;
        /**
         * Kept as a raw JsonNode so that any structure passes to ExceptionFactory unchanged.
         */
        @JsonProperty("params")
        private JsonNode params;
        @JsonProperty("usrMsge")
        private String usrMsge;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getDevMsge() {
            return devMsge;
        }

        public void setDevMsge(String devMsge) {
            this.devMsge = devMsge;
        }

        public String getUsrMsge() {
            return usrMsge;
        }

        public void setUsrMsge(String usrMsge) {
            this.usrMsge = usrMsge;
        }

        public JsonNode getParams() {
            return params;
        }

        public void setParams(JsonNode params) {
            this.params = params;
        }

        /**
         * params is printed through JsonNode's own toString.
         */
        @Override
        public String toString() {
            return "Error{" +
                    "code=" + code +
                    ", devMsge='" + devMsge + '\'' +
                    ", usrMsge='" + usrMsge + '\'' +
                    ", params = '" + params + '\'' +
                    '}';
        }
    }

}
