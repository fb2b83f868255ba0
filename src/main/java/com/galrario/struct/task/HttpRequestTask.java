/*
 * Runs one GET or POST in the background and turns the outcome into a TaskResult whose obj holds
 * the response body as text. _doInBackground reads its arguments by position, hands the request to
 * httpGet or httpPost, then reads a 200 response into a string or maps the status or exception to
 * a failure or timeout code. Both request methods build a fresh client through getHttpClient,
 * which also stores it in the client field so the finally block can shut that client down after
 * the body has been read. getNetProxy supplies a proxy host only on non-Wi-Fi networks whose extra
 * info matches one of two names.
 */
package com.galrario.struct.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.galrario.struct.http.HttpPostParamsUtil;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.util.MyDebug;
import com.galrario.struct.util.UrlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpRequestTask extends GenericTask{

    private static final String TAG = "HttpRequestTask";
    private final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Timeouts in milliseconds: GET allows 10 s to connect and 30 s between reads, POST allows 60
     * s for each.
     */
    private final int DEFAULT_CONNECTION_TIMEOUT_GET = 10000;
    private final int DEFAULT_SOCKET_TIMEOUT_GET = 30000;
    private final int DEFAULT_CONNECTION_TIMEOUT_POST = 60000;
    private final int DEFAULT_SOCKET_TIMEOUT_POST = 60000;
    /**
     * Last client built by getHttpClient, kept so _doInBackground can shut it down once the
     * response has been consumed.
     */
    private HttpClient client;
    
    @Override
    protected TaskResult _doInBackground(Object... params) {
        TaskResult result = new TaskResult();

        String type = null;
        String url = null;
        HttpRequestParamManager parameters = null;
        Context context = null;

        // Arguments are positional: 0 request type, 1 URL, 2 HttpRequestParamManager, 3 Context;
        // missing trailing ones stay null, and a missing URL fails at once without any network
        // call.
        if(params.length > 0) type = (String) params[0];
        if(params.length > 1) url = (String) params[1];
        if(url == null){
            MyDebug.i(TAG, "url is null");
            result.code = TaskResult.TASK_RESULT_FAILED;
            result.msg = "url is null";
        }else{
            if(params.length > 2) parameters = (HttpRequestParamManager) params[2];
            // An empty manager stands in for absent parameters so the request builders never
            // receive null.
            if(parameters == null) parameters = new HttpRequestParamManager();
            if(params.length>3) context = (Context) params[3];
            
            try {
                HttpResponse response = null;
                // Type is matched case-sensitively; any value other than "GET" or "POST" leaves
                // response null and yields the "response is null" failure.
                if(type.equals("GET")){
                    response = httpGet(context, url, parameters);
                }else if(type.equals("POST")){
                    response = httpPost(context, url, parameters);
                }

                if(response == null){
                    result.code = TaskResult.TASK_RESULT_FAILED;
                    result.msg = "response is null";
                }else{
                    StatusLine statusline = response.getStatusLine();
                    // Only 200 counts as success; any other status, e.g. 404, fails with msg
                    // "StatusCode: 404" and the body is not read.
                    if(statusline.getStatusCode() == HttpStatus.SC_OK){
                        HttpEntity entity = response.getEntity();
                        InputStream is = entity.getContent();
    
                        if(is != null){
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            // Code is set before the read, but an IOException while reading still
                            // overwrites it with a timeout or failure code in the catch below.
                            result.code = TaskResult.TASK_RESULT_OK;
                        result.msg = "success";
                            
                            StringBuilder sb = new StringBuilder(); 
                            String temp;
                            // The reader decodes with the platform default charset; readLine drops
                            // line breaks and the replace drops tabs, so a body "a\tb\nc" becomes
                            // "abc".
                            while((temp = br.readLine()) != null){
                                sb.append(temp);
                            }
                            result.obj = sb.toString().replace("\t", "");
                        }else{
                            result.code = TaskResult.TASK_RESULT_FAILED;
                            result.msg = "response entity is null";
                        }
                    }else{
                        result.code = TaskResult.TASK_RESULT_FAILED;
                        result.msg = "StatusCode: "+statusline.getStatusCode();
                    }
                }
            } catch (IOException e) {
                // ClientProtocolException and every other IOException fall to the last branch;
                // only the two timeout types map to TASK_RESULT_TIMEOUT.
                if(e instanceof ConnectTimeoutException){
                    result.code = TaskResult.TASK_RESULT_TIMEOUT;
                    result.msg = "ConnectTimeoutException";
                } else if(e instanceof SocketTimeoutException){
                    result.code = TaskResult.TASK_RESULT_TIMEOUT;
                    result.msg = "SocketTimeoutException";
                } else{
                    result.code = TaskResult.TASK_RESULT_FAILED;
                    result.msg = "IOException";
                }
            } finally {
                // closes the per-request client's connection and socket
                if(client != null) client.getConnectionManager().shutdown();
            }
        }

        return result;
    }
    
    private HttpResponse httpGet(Context context, String url, HttpRequestParamManager parameters) throws ClientProtocolException, IOException{
        // Parameters are serialized by UrlUtil and appended to the URL, so a GET sends no body.
        String param = UrlUtil.parameters2String(parameters);
        url = UrlUtil.constructUrl(url, param);
        MyDebug.d("HttpRequestTask url with param: ", url);

        // This local shadows the field, but getHttpClient has already stored the same instance
        // there for the shutdown in _doInBackground.
        HttpClient client = getHttpClient(
                DEFAULT_CONNECTION_TIMEOUT_GET, 
                DEFAULT_SOCKET_TIMEOUT_GET);
        String proxyIp = getNetProxy(context);
        if(!TextUtils.isEmpty(proxyIp)){
            HttpHost proxy = new HttpHost(proxyIp);
            client.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpGet get = new HttpGet(url);
        HttpResponse response = client.execute(get);
        return response;
    }
    
    private HttpResponse httpPost(Context context, String url, HttpRequestParamManager parameters) throws ClientProtocolException, IOException{
        MyDebug.d(TAG,"url: " + url);
        HttpPost post = new HttpPost(url);
        byte[] formData = null;
        
        // Assemble HTTP request parameters
        ByteArrayOutputStream requestParams = new ByteArrayOutputStream(50 * 1024);
        // Parameters containing a file switch the body to multipart, whose Content-Type carries
        // the boundary constant of HttpPostParamsUtil, the class that also writes the parts;
        // otherwise the body is the same parameter string used for GET, encoded as UTF-8.
        boolean isMultiPart = parameters.hasFile();
        if (isMultiPart) {
            post.setHeader("Content-Type", MULTIPART_FORM_DATA
                    + "; boundary=" + HttpPostParamsUtil.BOUNDARY);
            HttpPostParamsUtil.paramsToUpload(requestParams, parameters);
        } else {
            post.setHeader("Content-Type", "application/x-www-form-urlencoded");
            String paramString = UrlUtil.parameters2String(parameters);
            MyDebug.d(TAG,"postParam: " + paramString);
            try{
                formData = paramString.getBytes("UTF-8");
            }catch(UnsupportedEncodingException e){
                e.getLocalizedMessage();
            }
            try {
                // A write failure returns null, which _doInBackground reports as "response is
                // null".
                requestParams.write(formData);
            } catch (IOException e) {
                return null;
            }
        }
        
        // Both branches end with the body in requestParams, so the entity is always built from
        // this buffer.
        formData = requestParams.toByteArray();
        requestParams.close();

        ByteArrayEntity entity = new ByteArrayEntity(formData);
        post.setEntity(entity);
        
        HttpClient client = getHttpClient(
                DEFAULT_CONNECTION_TIMEOUT_POST, 
                DEFAULT_SOCKET_TIMEOUT_POST);
        String proxyIp = getNetProxy(context);
        if(!TextUtils.isEmpty(proxyIp)){
            HttpHost proxy = new HttpHost(proxyIp);
            client.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        HttpResponse response = client.execute(post);

        return response;
    }
    
    /**
     * Each call builds a new client with its own timeouts and overwrites the field, so a task
     * instance tracks only its latest client.
     */
    private HttpClient getHttpClient(int connectionTimeout, int readTimeout) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, readTimeout);
        client = new DefaultHttpClient(params);
        return client;
    }
    
    /**
     * Returns null on Wi-Fi, with no active network, when extra info is absent or unmatched, or
     * when any exception occurs, e.g. a null context; the caller then connects directly.
     */
    private String getNetProxy(Context context){
        String ippoint = null;
        //get the information of the proxy
        try{
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if(mNetworkInfo != null){
                if(mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                    String typeName = mNetworkInfo.getExtraInfo();
                    if(typeName != null){
                        // Names are compared exactly, case included; a match routes requests
                        // through the fixed host below with no port given.
                        if(typeName.equals("3gwap") || typeName.equals("uniwap")){
                            ippoint = "10.0.0.172";
                        }
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return ippoint;
    }
}
