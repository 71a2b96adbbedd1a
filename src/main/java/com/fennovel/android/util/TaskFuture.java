/*
 * FutureTask for an AsyncTask that, when the computation finishes, hands the outcome to
 * postResultIfNotInvoked. A normal result is passed on and a cancellation passes null. An
 * interruption is only logged, and a failure inside doInBackground is rethrown as a
 * RuntimeException carrying the original cause.
 */
package com.fennovel.android.util;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

final class TaskFuture extends FutureTask
{

    TaskFuture(AsyncTask asynctask, Callable callable)
    {
        super(callable);
        task = asynctask;
    }

    final AsyncTask task;

    @Override
    protected final void done()
    {
        try
        {
            task.postResultIfNotInvoked(get());
        }
        catch (InterruptedException interruptedexception)
        {
            Log.w("RebelAsyncTask", interruptedexception);
        }
        catch (ExecutionException executionexception)
        {
            throw new RuntimeException("An error occured while executing doInBackground()",
                    executionexception.getCause());
        }
        catch (CancellationException cancellationexception)
        {
            task.postResultIfNotInvoked(null);
        }
    }
}
