package com.galrario.struct.util;

import com.galrario.struct.http.HttpRequestParamManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * key=value pairs joined by '&', both form-encoded in UTF-8; a null value is sent empty.
     */
    public static String parameters2String(HttpRequestParamManager params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (int i = 0; i < params.size(); i++) {
            String value = params.getParam(i).getValue();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(params.getKey(i))).append('=').append(value == null ? "" : encode(value));
        }
        return sb.toString();
    }

    /**
     * Appends the query to the url, after '?' or, when the url has a query already, after '&'.
     */
    public static String constructUrl(String url, String query) {
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
