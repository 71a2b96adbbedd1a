package com.fennovel.android.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files in one directory, one file per key, evicted least recently used
 * first. A journal records every edit (DIRTY), commit (CLEAN key length), removal (REMOVE) and read
 * (READ), so the cache survives restarts; it is compacted by JournalRebuildCallable once it holds
 * many redundant lines. Keys must not contain spaces or line breaks.
 */
public final class DiskLruCache implements Closeable
{
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final long maxSize;
    private long size = 0;
    Writer journalWriter;
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<String, Entry>(0, 0.75f, true);
    // Journal lines that no longer describe the current state; the journal is rebuilt when many.
    int redundantOpCount;

    private final ExecutorService executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final Callable cleanupCallable = new JournalRebuildCallable(this);

    private DiskLruCache(File directory, int appVersion, long maxSize)
    {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.maxSize = maxSize;
    }

    /**
     * Opens the cache in directory, creating it if needed. A journal that cannot be read (or one
     * written by another appVersion) wipes the directory and starts empty.
     */
    public static DiskLruCache open(File directory, int appVersion, long maxSize) throws IOException
    {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, maxSize);
        if (cache.journalFile.exists())
        {
            try
            {
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            }
            catch (IOException e)
            {
                deleteContents(directory);
            }
        }
        directory.mkdirs();
        cache = new DiskLruCache(directory, appVersion, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException
    {
        BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        try
        {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String blank = reader.readLine();
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version)
                    || !Integer.toString(appVersion).equals(appVersionString) || !"".equals(blank))
                throw new IOException("unexpected journal header");

            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null)
            {
                readJournalLine(line);
                lineCount++;
            }
            redundantOpCount = lineCount - lruEntries.size();
        }
        finally
        {
            reader.close();
        }
    }

    private void readJournalLine(String line) throws IOException
    {
        String[] parts = line.split(" ");
        if (parts.length < 2)
            throw new IOException("unexpected journal line: " + line);

        String key = parts[1];
        if (parts[0].equals(REMOVE) && parts.length == 2)
        {
            lruEntries.remove(key);
            return;
        }

        Entry entry = lruEntries.get(key);
        if (entry == null)
        {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }

        if (parts[0].equals(CLEAN) && parts.length == 3)
        {
            entry.readable = true;
            entry.currentEditor = null;
            entry.length = Long.parseLong(parts[2]);
        }
        else if (parts[0].equals(DIRTY) && parts.length == 2)
        {
            entry.currentEditor = new Editor(entry);
        }
        else if (!(parts[0].equals(READ) && parts.length == 2))
        {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    // Sums the committed sizes and drops entries whose edit never completed.
    private void processJournal()
    {
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); )
        {
            Entry entry = i.next();
            if (entry.currentEditor == null)
            {
                size += entry.length;
            }
            else
            {
                entry.currentEditor = null;
                deleteIfExists(entry.getCleanFile());
                deleteIfExists(entry.getDirtyFile());
                i.remove();
            }
        }
    }

    /** Writes a journal holding only the current entries, replacing the old one. */
    synchronized void rebuildJournal() throws IOException
    {
        if (journalWriter != null)
            journalWriter.close();

        Writer writer = new BufferedWriter(new FileWriter(journalFileTmp));
        writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n\n");
        for (Entry entry : lruEntries.values())
        {
            if (entry.currentEditor != null)
                writer.write(DIRTY + ' ' + entry.key + '\n');
            else
                writer.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
        }
        writer.close();
        if (!journalFileTmp.renameTo(journalFile))
            throw new IOException("cannot rename " + journalFileTmp);
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    private static void deleteIfExists(File file)
    {
        if (file.exists() && !file.delete())
            file.deleteOnExit();
    }

    private static void deleteContents(File dir)
    {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files)
        {
            if (file.isDirectory())
                deleteContents(file);
            file.delete();
        }
    }

    /**
     * Returns a stream over the committed value of key, or null if there is none. The caller
     * closes it.
     */
    public synchronized InputStream get(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable)
            return null;

        InputStream in;
        try
        {
            in = new FileInputStream(entry.getCleanFile());
        }
        catch (FileNotFoundException e)
        {
            return null;
        }
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        if (journalRebuildRequired())
            executorService.submit(cleanupCallable);
        return in;
    }

    /** Returns an editor for key, or null if another edit of it is in progress. */
    public synchronized Editor edit(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null)
        {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        else if (entry.currentEditor != null)
        {
            return null;
        }

        Editor editor = new Editor(entry);
        entry.currentEditor = editor;
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(Editor editor, boolean success) throws IOException
    {
        Entry entry = editor.entry;
        if (entry.currentEditor != editor)
            throw new IllegalStateException();

        File dirty = entry.getDirtyFile();
        if (success && dirty.exists())
        {
            File clean = entry.getCleanFile();
            deleteIfExists(clean);
            dirty.renameTo(clean);
            long oldLength = entry.length;
            entry.length = clean.length();
            size = size - oldLength + entry.length;
        }
        else
        {
            deleteIfExists(dirty);
            success = false;
        }

        redundantOpCount++;
        entry.currentEditor = null;
        if (entry.readable | success)
        {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + ' ' + entry.length + '\n');
        }
        else
        {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();

        if (size > maxSize || journalRebuildRequired())
            executorService.submit(cleanupCallable);
    }

    // Rebuild only when the journal is at least twice the size it needs and holds 2000+ stale lines.
    boolean journalRebuildRequired()
    {
        final int redundantOpCompactThreshold = 2000;
        return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
    }

    /** Drops the entry for key. Returns false if there is none or it is being edited. */
    public synchronized boolean remove(String key) throws IOException
    {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null)
            return false;

        File file = entry.getCleanFile();
        if (file.exists() && !file.delete())
            throw new IOException("failed to delete " + file);
        size -= entry.length;
        entry.length = 0;

        redundantOpCount++;
        journalWriter.append(REMOVE + ' ' + key + '\n');
        journalWriter.flush();
        lruEntries.remove(key);

        if (journalRebuildRequired())
            executorService.submit(cleanupCallable);
        return true;
    }

    private void checkNotClosed()
    {
        if (journalWriter == null)
            throw new IllegalStateException("cache is closed");
    }

    /** Evicts least recently used entries until the cache fits maxSize. */
    synchronized void trimToSize() throws IOException
    {
        // Oldest first; entries being edited are skipped by remove().
        for (String key : new ArrayList<String>(lruEntries.keySet()))
        {
            if (size <= maxSize)
                break;
            remove(key);
        }
    }

    /** Aborts edits in progress and closes the journal; the cache cannot be used afterwards. */
    @Override
    public synchronized void close() throws IOException
    {
        if (journalWriter == null)
            return;
        for (Entry entry : new ArrayList<Entry>(lruEntries.values()))
        {
            if (entry.currentEditor != null)
                entry.currentEditor.abort();
        }
        trimToSize();
        journalWriter.close();
        journalWriter = null;
    }

    /** Writes the value of one entry; commit() publishes it, abort() discards it. */
    public final class Editor
    {
        private final Entry entry;

        private Editor(Entry entry)
        {
            this.entry = entry;
        }

        /** A stream to the new value; it must be closed before commit(). */
        public OutputStream newOutputStream() throws IOException
        {
            synchronized (DiskLruCache.this)
            {
                if (entry.currentEditor != this)
                    throw new IllegalStateException();
                return new FileOutputStream(entry.getDirtyFile());
            }
        }

        public void commit() throws IOException
        {
            completeEdit(this, true);
        }

        public void abort() throws IOException
        {
            completeEdit(this, false);
        }
    }

    private final class Entry
    {
        private final String key;
        private long length;
        // True once a value has been committed for this key.
        private boolean readable;
        private Editor currentEditor;

        private Entry(String key)
        {
            this.key = key;
        }

        File getCleanFile()
        {
            return new File(directory, key);
        }

        File getDirtyFile()
        {
            return new File(directory, key + ".tmp");
        }
    }
}
