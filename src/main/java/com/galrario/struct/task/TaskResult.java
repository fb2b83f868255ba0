/*
 * Holds a task's outcome: a status code from the constants below, a message, and an optional
 * payload such as a response body.
 */
package com.galrario.struct.task;

public class TaskResult {
    public static final int TASK_RESULT_OK = 0;

    public static final int TASK_RESULT_FAILED = -1;

    public static final int TASK_RESULT_CANCELLED = -2;

    public static final int TASK_RESULT_AUTH_ERROR = -3;

    public static final int TASK_RESULT_IO_ERROR = -4;
    
    /**
     * Success is 0 and the first failures are negative, while these network codes are positive, so
     * compare against constants rather than the sign.
     */
    public static final int TASK_RESULT_NET_UNCONNECT = 5;
    
    public static final int TASK_RESULT_NET_UNAVILABLE = 6;
    
    public static final int TASK_RESULT_TIMEOUT = 7;
    
    public int code;
    public String msg;
    public Object obj;
}
