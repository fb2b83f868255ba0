package com.galrario.struct.parserjson;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Turns a server reply into its bean.
 */
public class GsonJsonParser {

    private static final Gson GSON = new Gson();

    /**
     * Empty or malformed JSON throws GosnParseException, so a caller never gets null.
     */
    public static <T> T parseStringToObject(String json, Class<T> clazz) throws GosnParseException {
        if (json == null || json.trim().length() == 0) {
            throw new GosnParseException("json is empty");
        }
        try {
            T result = GSON.fromJson(json, clazz);
            if (result == null) {
                throw new GosnParseException("json is empty");
            }
            return result;
        } catch (JsonParseException e) {
            throw new GosnParseException(e.getMessage());
        }
    }

    public static class GosnParseException extends Exception {

        public GosnParseException(String message) {
            super(message);
        }
    }
}
