/*
 * Starts a GET or POST as an HttpRequestTask after a network check, and registers the running task
 * with the shared TaskManager held in ProjectApplication. The url, params and listener are fixed
 * at construction and reused by every send call. When the network is down and a listener is set,
 * the listener is told at once with a TaskResult and no task is created.
 */
package com.galrario.struct.http;

import android.content.Context;

import com.galrario.struct.ProjectApplication;
import com.galrario.struct.task.HttpRequestTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskManager;
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.NetInfoParams;

public class HttpRequest {

    public static final String HTTP_GET = "GET";

    public static final String HTTP_POST = "POST";

    private String url;

    private HttpRequestParamManager params;

    private TaskListener taskListener;

    public HttpRequest(String url, HttpRequestParamManager params,
                       TaskListener taskListener) {
        this.url = url;
        this.params = params;
        this.taskListener = taskListener;
    }

    /**
     * The one-argument forms make the task cancelable.
     */
    public void sendGetRequest(Context context) {
        sendGetRequest(context, true);
    }

    public void sendPostRequest(Context context) {
        sendPostRequest(context, true);
    }

    public void sendGetRequest(Context context, boolean isCancelable) {
        if (!checkNetInfo())
            return;
        HttpRequestTask requestTask = new HttpRequestTask();
        requestTask.setCancelable(isCancelable);
        requestTask.setListener(taskListener);
        // A missing manager is replaced by an empty one and kept in the field, so later sends on
        // this object reuse it.
        if (params == null) {
            params = new HttpRequestParamManager();
        }
        requestTask.execute(HTTP_GET, url, params, context);
        // The shared TaskManager is created lazily on first use; the task is added to it only
        // after execute has been called.
        if (ProjectApplication.taskManager == null) {
            ProjectApplication.taskManager = new TaskManager();
        }
        ProjectApplication.taskManager.addObserver(requestTask);
    }

    public void sendPostRequest(Context context, boolean isCancelable) {
        if (!checkNetInfo())
            return;
        HttpRequestTask requestTask = new HttpRequestTask();
        requestTask.setCancelable(isCancelable);
        requestTask.setListener(taskListener);
        if (params == null) {
            params = new HttpRequestParamManager();
        }
        requestTask.execute(HTTP_POST, url, params, context);
        if (ProjectApplication.taskManager == null) {
            ProjectApplication.taskManager = new TaskManager();
        }
        ProjectApplication.taskManager.addObserver(requestTask);
    }

    // Without a listener the request goes ahead even when the network is down
    private boolean checkNetInfo() {
        // Connection is checked before availability, so a device that fails both checks reports
        // TASK_RESULT_NET_UNCONNECT. The listener's onPostExecute runs directly on the calling
        // thread with a null first argument.
        NetInfoParams netInfo = NetInfoParams
                .getInstacne(ProjectApplication.mContext);
        if (!netInfo.isConnected() && taskListener != null) {
            TaskResult taskResult = new TaskResult();
            taskResult.code = TaskResult.TASK_RESULT_NET_UNCONNECT;
            taskResult.msg = "net unconnect";
            taskListener.onPostExecute(null, taskResult);
            return false;
        }
        if (!netInfo.isAvailable() && taskListener != null) {
            TaskResult taskResult = new TaskResult();
            taskResult.code = TaskResult.TASK_RESULT_NET_UNAVILABLE;
            taskResult.msg = "net unavilable";
            taskListener.onPostExecute(null, taskResult);
            return false;
        }
        return true;
    }
}
