package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Stand-in for cwac-wakeful (not served by any registry): sendWakefulWork takes a partial wake
 * lock and starts the service, which releases the lock once doWakefulWork returns.
 */
public abstract class WakefulIntentService extends IntentService {
    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    /**
     * One reference-counted lock for all services of the process: one acquire per sent intent.
     */
    private static synchronized PowerManager.WakeLock getLock(Context context) {
        if (lock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
            lock.setReferenceCounted(true);
        }
        return lock;
    }

    public static void sendWakefulWork(Context context, Intent intent) {
        getLock(context).acquire();
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock l = getLock(this);
            if (l.isHeld()) {
                l.release();
            }
        }
    }
}
