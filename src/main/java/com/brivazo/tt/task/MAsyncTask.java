/*
 * Subclasses report a type number through getTaskType and do their work in doTask. execute hands
 * back doTask's result unchanged.
 */
package com.brivazo.tt.task;

/**
 * A task of the IM library: {@link #execute()} runs onPreExecute, then doTask, on the caller's
 * thread (tasks that need the network start it asynchronously themselves).
 */
public abstract class MAsyncTask {

	protected void onPreExecute() {
	}

	public abstract int getTaskType();

	public abstract Object doTask();

	public Object execute() {
		onPreExecute();
		return doTask();
	}
}
