package com.fennovel.android.util;

final class AsyncTaskWorker extends AsyncTask.WorkerCallable {
    final AsyncTask task;

    AsyncTaskWorker(AsyncTask asynctask) {
        super((byte) 0);
        task = asynctask;
    }

    @Override
    public final Object call()
    {
        task.taskInvoked.set(true);
        android.os.Process.setThreadPriority(10);
        return AsyncTask.access$2900(task, task.doInBackground(params));
    }
}
