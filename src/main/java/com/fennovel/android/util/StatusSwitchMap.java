/*
 * The array is sized to the Status enum and indexed by ordinal: RUNNING holds 1, FINISHED holds 2,
 * and any other status stays 0.
 */
package com.fennovel.android.util;

// Maps AsyncTask.Status constants to switch case indices.
final class StatusSwitchMap
{
    static final int map[] = new int[AsyncTask.Status.values().length];

    static
    {
        // Each slot is set in its own try block, so a missing constant leaves only that slot at 0.
        try
        {
            map[AsyncTask.Status.RUNNING.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            map[AsyncTask.Status.FINISHED.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
