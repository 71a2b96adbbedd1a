/*
 * Runs a task's doInBackground on a background executor and hands progress and the result back
 * through one Handler on the main Looper. The constructor wraps a worker callable in a future.
 * executeOnExecutor fills the worker's params and submits the future. postResult sends the result
 * as a TaskResult message to InternalHandler, which calls finish. finish picks onCancelled or
 * onPostExecute from the cancelled flag and marks the task FINISHED. Status moves from PENDING to
 * RUNNING to FINISHED, so one task object can be executed only once.
 */
package com.fennovel.android.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's own AsyncTask: doInBackground runs on an executor (serial by default, or the shared
 * pool), progress and results are delivered on the main Looper. Unlike the platform class,
 * publishProgress is public so split-out listeners can report progress for their task.
 */
public abstract class AsyncTask<Params, Progress, Result>
{
    /**
     * Message codes that handleMessage switches on.
     */
    private static final int MESSAGE_POST_RESULT = 1;
    private static final int MESSAGE_POST_PROGRESS = 2;

    /**
     * Numbers pool threads from 1 upward, so threads are named #1, #2 and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory()
    {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r)
        {
            return new Thread(r, "RebelAsyncTask #" + count.getAndIncrement());
        }
    };

    /**
     * The pool keeps 5 core threads and queues up to 10 waiting tasks, then grows toward 128
     * threads, and idle threads above 5 end after 1 second. With 128 busy threads and a full
     * queue, the pool rejects new work.
     */
    private static final BlockingQueue<Runnable> poolWorkQueue = new LinkedBlockingQueue<Runnable>(10);

    public static final Executor THREAD_POOL_EXECUTOR =
            new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, poolWorkQueue, threadFactory);

    public static final Executor SERIAL_EXECUTOR = new SerialExecutor();

    /**
     * Bound to the main Looper, so it can be created at class load from any thread.
     */
    private static final InternalHandler handler = new InternalHandler();

    private final WorkerCallable<Params, Result> worker;
    private final TaskFuture future;
    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Checked by postResultIfNotInvoked so that a result is not posted a second time.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    /** Runs tasks one at a time, in order, on THREAD_POOL_EXECUTOR. */
    static class SerialExecutor implements Executor
    {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(Runnable r)
        {
            // Tasks wait in the deque, and a new one starts at once only when none is active.
            tasks.offer(new SerialExecutorRunnable(this, r));
            if (active == null)
                scheduleNext();
        }

        protected synchronized void scheduleNext()
        {
            // active becomes null when the deque is empty, so the next execute starts directly.
            if ((active = tasks.poll()) != null)
                THREAD_POOL_EXECUTOR.execute(active);
        }
    }

    public enum Status
    {
        PENDING, RUNNING, FINISHED
    }

    public AsyncTask()
    {
        worker = new AsyncTaskWorker(this);
        future = new TaskFuture(this, worker);
    }

    // Posts the result unless the worker already did (the task was cancelled before it ran).
    void postResultIfNotInvoked(Result result)
    {
        if (!taskInvoked.get())
            postResult(result);
    }

    Result postResult(Result result)
    {
        handler.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result)).sendToTarget();
        return result;
    }

    public final Status getStatus()
    {
        return status;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute()
    {
    }

    protected void onPostExecute(Result result)
    {
    }

    protected void onProgressUpdate(Progress... values)
    {
    }

    protected void onCancelled(Result result)
    {
        onCancelled();
    }

    protected void onCancelled()
    {
    }

    public final boolean isCancelled()
    {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning)
    {
        // The flag is set before the future is cancelled, so finish calls onCancelled instead of
        // onPostExecute, even if doInBackground has already returned but its result message has
        // not yet been handled.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    public final Result get() throws InterruptedException, ExecutionException
    {
        return (Result) future.get();
    }

    public final AsyncTask<Params, Progress, Result> execute(Params... params)
    {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    // onPreExecute runs on the calling thread; a task runs only once.
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params)
    {
        // A second call throws, both while the task is still running and after it has finished.
        if (status != Status.PENDING)
        {
            switch (StatusSwitchMap.map[status.ordinal()])
            {
                case 1:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case 2:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }
        status = Status.RUNNING;
        onPreExecute();
        worker.params = params;
        // The future is submitted rather than the worker, so cancel can reach the running work.
        exec.execute(future);
        return this;
    }

    // Delivered to onProgressUpdate on the main thread; dropped once the task is cancelled.
    public final void publishProgress(Progress... values)
    {
        if (!isCancelled())
            handler.obtainMessage(MESSAGE_POST_PROGRESS, new TaskResult<Progress>(this, values)).sendToTarget();
    }

    private void finish(Result result)
    {
        if (isCancelled())
            onCancelled(result);
        else
            onPostExecute(result);
        // FINISHED is set only after the callback, so getStatus still reports RUNNING inside
        // onPostExecute or onCancelled.
        status = Status.FINISHED;
    }

    /** Dispatches results and progress on the main Looper. */
    private static class InternalHandler extends Handler
    {
        InternalHandler()
        {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg)
        {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what)
            {
                case MESSAGE_POST_RESULT:
                    // A result travels as a one-element array, so data[0] is the value.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
            }
        }
    }

    /** The callable the future runs; it holds the parameters given to execute. */
    static abstract class WorkerCallable<Params, Result> implements Callable<Result>
    {
        Params[] params;
    }

    private static class TaskResult<Data>
    {
        final AsyncTask task;
        final Data[] data;

        TaskResult(AsyncTask task, Data... data)
        {
            this.task = task;
            // Varargs: progress values pass through as the given array, while a single result is
            // wrapped into a one-element array.
            this.data = data;
        }
    }
}
