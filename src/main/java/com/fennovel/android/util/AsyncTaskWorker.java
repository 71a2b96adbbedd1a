/*
 * Runs an AsyncTask's background work on a worker thread: marks the task invoked, lowers the
 * thread's priority, then posts the doInBackground result.
 */
package com.fennovel.android.util;

final class AsyncTaskWorker extends AsyncTask.WorkerCallable {
    final AsyncTask task;

    AsyncTaskWorker(AsyncTask asynctask) {
        task = asynctask;
    }

    @Override
    public final Object call()
    {
        task.taskInvoked.set(true);
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        return task.postResult(task.doInBackground(params));
    }
}
