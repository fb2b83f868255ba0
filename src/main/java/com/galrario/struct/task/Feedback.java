/*
 * Declares callbacks a running task uses to report its start, progress, outcome or cancellation,
 * and whether the receiver is available.
 */
package com.galrario.struct.task;

/**
 * Feedback provide Task status information.
 * 
 */
public interface Feedback {

    void start(CharSequence momentInfo);

    void update(Object momentInfo);

    void success(CharSequence momentInfo);

    void failed(CharSequence momentInfo);

    void cancel(CharSequence momentInfo);

    boolean isAvailable();

    void setIndeterminate(boolean indeterminate);
}
