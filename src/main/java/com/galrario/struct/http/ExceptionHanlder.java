/*
 * Turns numeric error codes into user-facing toasts through ToastUtils. handle covers the
 * server-side codes declared here, handleTaskResult covers TaskResult codes, and showMsg only
 * writes to the log. Neither switch throws or returns a value. A code with no case is ignored, so
 * callers can pass any code through without checking it first.
 */
package com.galrario.struct.http;

import android.content.Context;
import android.util.Log;

import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.ToastUtils;

public class ExceptionHanlder {

    /**
     * Codes from 0 down to -4, and 5000, have no case in handle, so passing them to it shows
     * nothing.
     */
    public final static int RESPONSE_OK = 0;

    public final static int SESSION_OVERDUE = -2;

    public final static int SYSTEM_ERROR = -1;

    public final static int client_error = -3;

    public final static int session_null = -4;

    public final static int TS_EXCPETION_NOTICE = 5000;

    public static final int TS_EXCEPTION_JSON_DATA_NULL = -100;

    /**
     * Codes 1001 to 1005, together with TS_EXCEPTION_JSON_DATA_NULL, are the ones handle turns
     * into short toasts.
     */
    public static final int DROLO_PHONE_NUMBER_ERROR = 1001;

    public static final int DROLO_PHONE_NUMBER_EXIT = 1002;

    public static final int USERNAME_OR_PASSWORD_NULL = 1003;

    public final static int USERNAME_NO_EXIT = 1004;

    public final static int USERNAME_OR_PASSWORD_ERROR = 1005;

    /**
     * Shows a short toast for six codes; for example 1004 selects the USERNAME_NO_EXIT case. Every
     * other value, including RESPONSE_OK, reaches the empty default.
     */
    public static void handle(Context context, int errorcode) {
        switch (errorcode) {
            case DROLO_PHONE_NUMBER_ERROR:
                ToastUtils.showToastShort(context, "请输入正确的手机号");
                break;
            case DROLO_PHONE_NUMBER_EXIT:
                ToastUtils.showToastShort(context, "手机号已经存在");
                break;
            case USERNAME_OR_PASSWORD_NULL:
                ToastUtils.showToastShort(context, "用户名或密码不能为空)");
                break;
            case USERNAME_NO_EXIT:
                ToastUtils.showToastShort(context, "用户不存在");
                break;
            case USERNAME_OR_PASSWORD_ERROR:
                ToastUtils.showToastShort(context, "用户名或密码错误)");
                break;
            case TS_EXCEPTION_JSON_DATA_NULL:
                ToastUtils.showToastShort(context, "数据加载失败，请重试...");
                break;
            default:
                break;
        }
    }

    /**
     * Logs the message at info level with an empty tag; nothing is shown to the user.
     */
    public static void showMsg(Context context, String exceptionMsg) {
        Log.i("", exceptionMsg);
    }

    /**
     * Takes a TaskResult code. TASK_RESULT_OK and unknown codes stay silent. The two network codes
     * are the ones HttpRequest.checkNetInfo puts in TaskResult when the network is down; they get
     * a long toast.
     */
    public static void handleTaskResult(Context context, int errorcode) {
        switch (errorcode) {
            case TaskResult.TASK_RESULT_OK:
                break;
            case TaskResult.TASK_RESULT_CANCELLED:
                ToastUtils.showToastShort(context, "任务被取消");
                break;
            // TASK_RESULT_FAILED and TASK_RESULT_IO_ERROR share the same short message.
            case TaskResult.TASK_RESULT_FAILED:
                ToastUtils.showToastShort(context, "亲，服务器忙不过来了，请稍后再试！");
                break;
            case TaskResult.TASK_RESULT_AUTH_ERROR:
                ToastUtils.showToastShort(context, "权限不足");
                break;
            case TaskResult.TASK_RESULT_IO_ERROR:
                ToastUtils.showToastShort(context, "亲，服务器忙不过来了，请稍后再试！");
                break;
            case TaskResult.TASK_RESULT_NET_UNCONNECT:
                ToastUtils.showToastLong(context, "您的网络堵车了，请检查后再试！");
                break;
            case TaskResult.TASK_RESULT_NET_UNAVILABLE:
                ToastUtils.showToastLong(context, "您的网络堵车了，请检查后再试！");
                break;
            // A timeout gets the same long message as the two network codes.
            case TaskResult.TASK_RESULT_TIMEOUT:
                ToastUtils.showToastLong(context, "您的网络堵车了，请检查后再试！");
            default:
                break;
        }
    }

}
