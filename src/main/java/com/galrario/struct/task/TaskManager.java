package com.galrario.struct.task;

import java.util.Observable;

/**
 * Keeps the running tasks as its observers; a task leaves when it ends.
 */
public class TaskManager extends Observable {
}
