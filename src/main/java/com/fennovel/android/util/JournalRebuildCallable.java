/*
 * Cleanup job for a DiskLruCache. Holding the cache's own lock, it trims the cache to size and
 * rebuilds the journal when needed, then resets the redundant-operation count.
 */
package com.fennovel.android.util;

import java.io.IOException;
import java.util.concurrent.Callable;

final class JournalRebuildCallable
    implements Callable
{
    final DiskLruCache cache;

    JournalRebuildCallable(DiskLruCache disklrucache)
    {
        cache = disklrucache;
    }

    @Override
    public final Object call()
        throws IOException
    {
        synchronized (cache)
        {
            // When the journal writer is null, the job returns without touching the cache.
            if (cache.journalWriter != null)
            {
                cache.trimToSize();
                if (cache.journalRebuildRequired())
                {
                    cache.rebuildJournal();
                    cache.redundantOpCount = 0;
                }
            }
        }
        return null;
    }
}
