/*
 * Wraps AsyncTask so a subclass supplies only _doInBackground, while each UI-thread stage is
 * passed to an optional TaskListener together with the task. It also acts as an Observer of
 * ProjectApplication.taskManager: a notification cancels the task unless setCancelable(false) was
 * called. Both the finish path and the cancel path remove it from the manager.
 */
package com.galrario.struct.task;

import android.os.AsyncTask;

import com.galrario.struct.ProjectApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * An AsyncTask whose work is _doInBackground and whose stages are reported to its TaskListener,
 * each callback receiving the task itself. It observes the TaskManager: a notification cancels it
 * when it is cancelable.
 */
public abstract class GenericTask extends AsyncTask<Object, Object, TaskResult> implements Observer {

    private TaskListener mListener;

    /**
     * True by default, so a manager notification cancels the task unless the caller opts out.
     */
    private boolean isCancelable = true;

    protected abstract TaskResult _doInBackground(Object... params);

    public void setListener(TaskListener taskListener) {
        mListener = taskListener;
    }

    public void setCancelable(boolean flag) {
        isCancelable = flag;
    }

    @Override
    protected void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecute(this);
        }
    }

    @Override
    protected TaskResult doInBackground(Object... params) {
        return _doInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Only the first published value reaches the listener; an empty publish is ignored.
        if (mListener != null && values != null && values.length > 0) {
            mListener.onProgressUpdate(this, values[0]);
        }
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        // Leaving first means the manager no longer notifies a task that has finished.
        leaveManager();
        if (mListener != null) {
            mListener.onPostExecute(this, result);
        }
    }

    @Override
    protected void onCancelled() {
        leaveManager();
        if (mListener != null) {
            mListener.onCancelled(this);
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (isCancelable) {
            // cancel(true) interrupts the worker thread; onCancelled then runs instead of
            // onPostExecute.
            cancel(true);
        }
    }

    private void leaveManager() {
        if (ProjectApplication.taskManager != null) {
            ProjectApplication.taskManager.deleteObserver(this);
        }
    }
}
