package com.fennovel.android.util;

import com.fennovel.android.MyApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads text with the session cookie and keeps each reply in a file under
 * cacheDir/CachedStringDownload/&lt;cacheName&gt;, named by the MD5 of the whole URL (a "#..."
 * fragment, never sent, still makes its own entry). A copy younger than maxAgeMs is served
 * without a request unless force is set.
 */
public class CachedStringDownload {

    /** The server could not be reached, or answered with an error status. */
    public static class ConnectionException extends RuntimeException {
        public ConnectionException() {
            super("connection failed");
        }

        public ConnectionException(String message) {
            super(message);
        }
    }

    /** The server refused the session (HTTP 401 or 403). */
    public static class AuthException extends Exception {
        public AuthException(String message) {
            super(message);
        }
    }

    private CachedStringDownload() {
    }

    public static String getStringFromUrl(String url, String cacheName, long maxAgeMs, boolean force, String sessionId)
            throws AuthException {
        return getStringFromUrl(url, cacheName, maxAgeMs, force, sessionId, false);
    }

    /**
     * With staleOnError, a failed download returns the cached copy whatever its age (if there is
     * one) instead of throwing ConnectionException.
     */
    public static String getStringFromUrl(String url, String cacheName, long maxAgeMs, boolean force, String sessionId,
            boolean staleOnError) throws AuthException {
        File cacheFile = new File(new File(getRootDir(), cacheName), Utils.getMD5(url));
        if (!force && cacheFile.exists() && System.currentTimeMillis() - cacheFile.lastModified() < maxAgeMs) {
            try {
                return readString(new FileInputStream(cacheFile));
            } catch (IOException e) {
                // unreadable copy: download again
            }
        }

        String body;
        try {
            body = download(url, sessionId);
        } catch (ConnectionException e) {
            if (staleOnError && cacheFile.exists()) {
                try {
                    return readString(new FileInputStream(cacheFile));
                } catch (IOException ignored) {
                }
            }
            throw e;
        }

        try {
            cacheFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(cacheFile);
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Utils.printOrSendException(e);
        }
        return body;
    }

    /** Deletes every cached reply of every cache name. */
    public static void clearCache() {
        deleteContents(getRootDir());
    }

    private static String download(String url, String sessionId) throws AuthException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            FennoVelRequestUtils.configureApache(connection);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("X-RMApp", "Android/1.6.0");
            if (sessionId != null && !sessionId.equals("")) {
                connection.setRequestProperty("Cookie", "sessionid=" + sessionId);
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AuthException("HTTP " + code + " for " + url);
            }
            if (code < 200 || code >= 300) {
                throw new ConnectionException("HTTP " + code + " for " + url);
            }
            return readString(connection.getInputStream());
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readString(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static File getRootDir() {
        return new File(MyApp.getApp().getCacheDir(), "CachedStringDownload");
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

}
