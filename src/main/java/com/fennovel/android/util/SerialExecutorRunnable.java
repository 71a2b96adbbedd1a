/*
 * Wraps a runnable so that, once it ends, even by throwing, the serial executor is told to
 * schedule its next queued task.
 */
package com.fennovel.android.util;

final class SerialExecutorRunnable
    implements Runnable
{
    final AsyncTask.SerialExecutor executor;
    final Runnable runnable;

    SerialExecutorRunnable(AsyncTask.SerialExecutor serialexecutor, Runnable runnable1)
    {
        executor = serialexecutor;
        runnable = runnable1;
    }

    @Override
    public final void run()
    {
        try
        {
            runnable.run();
        }
        finally
        {
            executor.scheduleNext();
        }
    }
}
