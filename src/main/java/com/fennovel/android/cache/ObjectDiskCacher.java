package com.fennovel.android.cache;

import android.content.Context;

import com.fennovel.android.MyApp;
import com.fennovel.android.util.DiskLruCache;
import com.fennovel.android.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps Serializable objects on disk by key, in a DiskLruCache under the app's cache directory
 * ("objects", 10 MB). Keys may be any string; they are stored by their MD5. Errors are logged and
 * read back as a miss (null).
 */
public class ObjectDiskCacher {
    private static final long MAX_SIZE = 10 * 1024 * 1024;
    private static DiskLruCache cache;

    private ObjectDiskCacher() {
    }

    // Opens the cache on first use; the context only matters then.
    private static synchronized DiskLruCache getCache(Context context) throws IOException {
        if (cache == null) {
            Context appContext = context != null ? context.getApplicationContext() : MyApp.getApp();
            cache = DiskLruCache.open(new File(appContext.getCacheDir(), "objects"), 1, MAX_SIZE);
        }
        return cache;
    }

    /**
     * Writes obj (which must be Serializable, like everything it references) under key, replacing
     * any earlier value.
     */
    public static void storeObject(Object obj, String key, Context context) {
        DiskLruCache.Editor editor = null;
        try {
            editor = getCache(context).edit(Utils.getMD5(key));
            if (editor == null) {
                return; // another thread is writing the same key
            }
            ObjectOutputStream out = new ObjectOutputStream(editor.newOutputStream());
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
            editor.commit();
        } catch (IOException e) {
            Utils.printOrSendException(e);
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the object stored under key, or null if there is none or it cannot be read back.
     */
    public static Object recoverObject(String key, Context context) {
        try {
            InputStream in = getCache(context).get(Utils.getMD5(key));
            if (in == null) {
                return null;
            }
            ObjectInputStream objectIn = new ObjectInputStream(in);
            try {
                return objectIn.readObject();
            } finally {
                objectIn.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            Utils.printOrSendException(e);
            return null;
        }
    }

    /**
     * Deletes the object stored under key, if any.
     */
    public static void removeObject(String key) {
        try {
            getCache(MyApp.getApp()).remove(Utils.getMD5(key));
        } catch (IOException e) {
            Utils.printOrSendException(e);
        }
    }

}
