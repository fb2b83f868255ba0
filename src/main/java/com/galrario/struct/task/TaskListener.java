/*
 * Base listener whose lifecycle hooks do nothing, so subclasses override only the callbacks they
 * need; it also carries a settable task name.
 */
package com.galrario.struct.task;

/**
 * Callback to capture Task State.
 * 
 */
public class TaskListener {

    public String taskName;
    {
        // Default name every instance starts with until setTaskName replaces it.
        taskName = "taskname";
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     * Returns a constant, independent of taskName.
     */
    public String getName() {
        return "TaskListner";
    }

    public void setTaskName(String name) {
        this.taskName = name;
    }

    public void onPreExecute(GenericTask task) {
    }

    public void onProgressUpdate(GenericTask task, Object params) {
    }

    public void onPostExecute(GenericTask task, TaskResult result) {
    }

    public void onCancelled(GenericTask task) {
    }
}
