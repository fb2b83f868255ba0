/*
 * Performs one blocking GET or POST with the Apache HttpClient and returns the response body as a
 * stream. Both methods use a 50000 ms connect timeout and a 200000 ms socket read timeout and
 * accept only status 200 with a non-null entity. Failures are turned into an HttpException whose
 * code tells the cases apart. On success the client is not shut down, since the returned stream
 * still reads from its connection.
 */
package com.galrario.struct.http;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SimpleHttpRequest {

    /**
     * HttpConnectionParams takes milliseconds, so these are 50 and 200 seconds.
     */
    private static final int SET_CONNECTION_TIMEOUT = 50000;
    private static final int SET_SOCKET_TIMEOUT = 200000;


    public static InputStream get(String url) throws HttpException {
        HttpClient client = null;
        HttpGet httpget = null;
        InputStream result = null;

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);
        client = new DefaultHttpClient(httpParameters);
        // Leading and trailing whitespace is removed from the URL; post uses its URL unchanged.
        url = url.trim();
        httpget = new HttpGet(url);

        try {
            HttpResponse response;
            response = client.execute(httpget);
            // A non-200 status, such as 404, is reported with the same RESPONSE_NULL code as a
            // null response.
            if (response == null
                    || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpException(
                        HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
            } else {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    throw new HttpException(
                            HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL);
                }
                result = entity.getContent();
            }
        } catch (HttpException e) {
            // Only the codes thrown by these checks close the connection manager before being
            // rethrown; the other catches map the exception to a code without closing it.
            client.getConnectionManager().shutdown();
            throw e;
        } catch (ClientProtocolException e) {
            // Protocol errors are mapped to RESPONSE_NULL and transport errors to IO_ERROR.
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);

        } catch (IOException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_IO_ERROR);

        } catch (Exception e) {
        }

        // Exceptions other than HttpException, ClientProtocolException and IOException raised in
        // the try are not rethrown, so get() can return null. post() has no such catch.
        return result;
    }

    public static InputStream post(String url) throws HttpException {
        HttpClient client = null;
        HttpPost httpost = null;
        InputStream result = null;

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                SET_CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SET_SOCKET_TIMEOUT);

        try {
            // Unlike in get, the client is built inside the try here.
            client = new DefaultHttpClient(httpParameters);
            httpost = new HttpPost(url);
            // Only a form-urlencoded Content-Type header is set and the request carries no entity,
            // so parameters can only travel in the URL.
            httpost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse response = client.execute(httpost);

            if (response == null
                    || response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new HttpException(
                        HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
            }
            HttpEntity entity = response.getEntity();
            if (entity == null) {
                throw new HttpException(
                        HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_CONTENT_NULL);
            }
            result = entity.getContent();

        } catch (HttpException e) {
            client.getConnectionManager().shutdown();
            throw e;
        } catch (ClientProtocolException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_RESPONSE_NULL);
        } catch (IOException e) {
            throw new HttpException(
                    HttpException.HTTP_REQUEST_EXCEPTION_IO_ERROR);

        }

        return result;
    }


}
