/*
 * Static helpers used across the app: platform-version checks, Crashlytics reporting, null-safe
 * emptiness tests, bitmap loading, conversion and temp-file saving, share-text shortening, spinner
 * selection, an HTTP client built on a TLS context, a shared Gson, date and relative-time
 * formatting, and MD5 hex digests. The only state kept is the lazily built Gson instance.
 */
package com.fennovel.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.util.Patterns;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fennovel.android.R;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.SSLContext;

public class Utils {

  private static Gson mGsonInstance;

  private Utils() {}

  public static boolean hasFroyo() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
  }

  /**
   * Detects an emulator only from substrings of Build.MODEL, so any device whose model contains
   * either text also counts.
   */
  public static boolean isEmulator() {
    return Build.MODEL.contains("Android SDK") || Build.MODEL.contains("Emulator");
  }

  public static boolean hasGingerbread() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  public static boolean hasHoneycomb() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
  }

  public static boolean hasHoneycombMR1() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
  }

  public static boolean hasIceCreamSandwich() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
  }

  public static boolean hasJellyBean(){
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
  }

  public static boolean hasJellyBeanMR1(){
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static void printOrSendException(Exception e) {
    Crashlytics.logException(e);
  }

  public static void printOrSendLog(String message) {
    Crashlytics.log(message);
  }

  /**
   * Both Log overloads discard their arguments; printOrSendLog is the variant that records a
   * message.
   */
  public static void Log(String message) {
    // No-op.
  }

  public static void Log(String tag, String message) {
    // No-op.
  }

  public static boolean isValidEmail(CharSequence target) {
    return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
  }

  public static boolean isEmpty(List list) {
    return list == null ? true : list.isEmpty();
  }

  public static boolean isEmpty(String text) {
    return isEmpty(text, true);
  }

  /**
   * With trim true, whitespace-only text such as "  " counts as empty; with trim false only null
   * and "" do.
   */
  public static boolean isEmpty(String text, boolean trim) {
    return text == null ? true : (trim ? text.trim() : text).isEmpty();
  }

  /**
   * Fetches the URL content synchronously and decodes it in the calling thread. Returns null on an
   * IOException, and also when BitmapFactory cannot decode the stream.
   */
  public static Bitmap loadBitmap(String url) {
    Bitmap bm = null;
    try {
      URL aURL = new URL(url);
      InputStream is = (InputStream) aURL.getContent();
      try {
        bm = BitmapFactory.decodeStream(is);
      } finally {
        is.close();
      }

    } catch (IOException e) {
      e.printStackTrace();
    }

    return bm;
  }

  /**
   * Uses the title, or when it is blank the description with its HTML stripped, or "" when both
   * are blank. With removeUrlText set, text of 90 or more characters is cut to 87 characters plus
   * "...", for exactly 90; for example, a 100-character title becomes its first 87 characters and
   * an ellipsis.
   */
  public static String getTwShareText(String shareTitle, String shareDescription,
                                boolean removeUrlText) {
    String shareText = "";

    if (Utils.isEmpty(shareTitle)) {
      if (shareDescription != null) {
        shareText = Html.fromHtml(shareDescription).toString();
      }
      if (Utils.isEmpty(shareText)) {
        shareText = "";
      }
    } else {
      shareText = shareTitle;
    }

    final int offset = 3;
    int maxlen = 90;
    if (removeUrlText && shareText.length() >= maxlen) {
      maxlen -= offset;
      shareText = shareText.substring(0, maxlen) + "...";
    }
    return shareText;
  }

  public static int getAppVersion() {
    return 1433433236;
  }

  /**
   * Selects the first adapter item whose text equals value and leaves the selection unchanged if
   * none matches. The adapter must be an ArrayAdapter of CharSequence items, or the casts throw.
   */
  public static void selectDefaultSpinnerItemByValue(Spinner spinner, String value) {

    ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();

    for (int position = 0; position < myAdap.getCount(); position++) {
      CharSequence compareItem = (CharSequence) myAdap.getItem(position);
      if (compareItem.toString().equals(value)) {
        spinner.setSelection(position);
        return;
      }
    }
  }

  /**
   * The TLS context is initialised with three nulls, so it uses the platform's default key
   * managers, trust managers and random source. A GeneralSecurityException is turned into an
   * AssertionError.
   */
  public static OkHttpClient createOkHttpClient() {

    OkHttpClient okHttpClient = new OkHttpClient();

    SSLContext sslContext;

    try {
      sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, null, null);
    } catch (GeneralSecurityException e) {
      throw new AssertionError();
    }
    okHttpClient.setSslSocketFactory(sslContext.getSocketFactory());

    return okHttpClient;
  }
  public static boolean hasKitKat() {
    return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
  }

  /**
   * A BitmapDrawable's own bitmap is returned as it is, not copied. Any other drawable is drawn
   * into a new ARGB_8888 bitmap of its intrinsic size; a drawable with no intrinsic size reports
   * -1, and createBitmap then throws.
   */
  public static Bitmap drawableToBitmap(Drawable drawable) {

    Bitmap bitmap;

    //If we have if a bitmap then return it
    if (drawable instanceof BitmapDrawable) {
      BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
      bitmap = bitmapDrawable.getBitmap();
    } else {

      //Otherwise create an ARGB_8888 bitmap of the drawable's intrinsic size
      bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
          Bitmap.Config.ARGB_8888);

      //Create a canvas for the drawing
      Canvas canvas = new Canvas(bitmap);

      //Here we can draw the drawable
      drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

      //Draw the drawable on the canvas
      drawable.draw(canvas);
    }
    return bitmap;
  }


  /**
   * Writes the bitmap as a PNG to a new file in tmp_images under external storage and returns its
   * path, or null if any step throws. createTempFile adds a random part between the prefix and
   * ".png", so repeated calls do not overwrite each other.
   */
  public static String getTemporalBitmapFilePath(Bitmap bitmap) {
    String filePath = null;
    File storedir = new File(Environment.getExternalStorageDirectory(), "tmp_images");
    storedir.mkdirs();

    FileOutputStream fos = null;

    try {

      String filename = "temp-file-name";

      File someFile = File.createTempFile(
          filename,  /* prefix */
          ".png",         /* suffix */
          storedir      /* directory */

      );

      fos = new FileOutputStream(someFile);

      bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);

      fos.close();


      filePath = someFile.getPath();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing again here releases the stream even when compress or the first close throws;
      // errors from this close are ignored.
      try {
        if (fos != null)
          fos.close();
      } catch (Throwable ignore) {
      }
    }
    return filePath;
  }

  /**
   * Returns null when no file exists at the path, and also when decodeFile cannot decode it.
   */
  public static Bitmap getBitmapFromPath(String filePath){

    File imgFile = null;

    imgFile = new  File(filePath);

    if(imgFile.exists()) {

      Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

      return myBitmap;

    }
    return null;
  }

  /**
   * Single gson instance for the whole project.
   */
  public static Gson getGson() {
    // Built lazily on the first call without any locking; only fields marked @Expose are
    // serialized or deserialized.
    if (mGsonInstance == null) {
      mGsonInstance = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    return mGsonInstance;
  }

  /**
   * Takes seconds since the epoch and multiplies by 1000 for Calendar, then formats in the default
   * time zone and locale; for example, 86400 with "yyyy-MM-dd" gives 1970-01-02 in UTC.
   */
  public static String getDate(long timestampSeconds, String pattern) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timestampSeconds * 1000);
    SimpleDateFormat formatter = new SimpleDateFormat(pattern);
    return formatter.format(calendar.getTime());
  }
  /**
   * Returns the lowercase hex MD5 of the string's bytes in the default charset, 32 characters
   * long, or null if MD5 is unavailable.
   */
  public static String getMD5(String password) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      byte[] array = md.digest(password.getBytes());
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < array.length; ++i) {
        // OR-ing with 0x100 forces three hex digits so that small bytes keep a leading zero: byte
        // 0x0A gives "10a", and substring(1, 3) keeps "0a".
        sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return null;
  }

  /**
   * Builds relative text from the age in seconds: under 60 is just now, under 120 is one minute,
   * under 3600 is whole minutes, under 7200 is one hour, and under 86400 is whole hours; anything
   * older is shown as a full date. For example, an age of 10000 gives "2 " followed by the
   * hours_ago string, since 10000 / 3600 = 2. A future timestamp gives a negative age and reads as
   * just now.
   */
  public static String getTimestampPrettyFormat(Context context, long timestamp) {

    Resources res = context.getResources();

    String result;
    long diff = (System.currentTimeMillis() / 1000) - timestamp;

    if (diff < 60) {
      result = res.getString(R.string.just_now);
    } else if (diff < 120) {
      result = "1 " + res.getString(R.string.minute_ago);
    } else if (diff < 3600) {
      result = Long.toString((int) diff / 60) + " " + res.getString(R.string.minutes_ago);
    } else if (diff < 7200) {
      result = "1 " + res.getString(R.string.hour_ago);
    } else if (diff < 86400) {
      result = Long.toString(diff / 3600) + " " + res.getString(R.string.hours_ago);
    } else {
      // timestamp is given in seconds, Java needs ms
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp * 1000);
      SimpleDateFormat formatter = new SimpleDateFormat(
          res.getString(R.string.default_date_format));
      result = formatter.format(calendar.getTime());
    }

    return result;
  }

  /**
   * Short form of the same scale, with suffixes and no space. For example, an age of 7300 gives
   * "2" plus the h string. Ages from one to two days give "1" plus d, and older ones get a date
   * format chosen by year.
   */
  public static String getTimestampPrettyFormatShort(Context context, long timestamp) {

    Resources res = context.getResources();

    String result;
    long diff = (System.currentTimeMillis() / 1000) - timestamp;

    if (diff < 60) {
      result = res.getString(R.string.just_now);
    } else if (diff < 3600) {
      result = Long.toString((int) diff / 60) + res.getString(R.string.m);
    } else if (diff < 86400) {
      result = Long.toString(diff / 3600) + res.getString(R.string.h);
    } else if (diff < 86400 * 2) {
      result = "1" + res.getString(R.string.d);
    } else {
      // timestamp is given in seconds, Java needs ms
      Calendar calendarCurrent = Calendar.getInstance();
      int year = calendarCurrent.get(Calendar.YEAR);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(timestamp * 1000);
      SimpleDateFormat formatter;
      // Years are compared in the default time zone, so an item from late last year shows the full
      // date format even if it is only a few days old.
      if (calendar.get(Calendar.YEAR) == year) {
        formatter = new SimpleDateFormat(res.getString(R.string.short_date_format_current_year));
      } else {
        formatter = new SimpleDateFormat(res.getString(R.string.default_date_format));
      }
      result = formatter.format(calendar.getTime());
    }

    return result;
  }

  /**
   * Uppercases only the first character, using the default locale; null, empty or whitespace-only
   * input gives "".
   */
  public static String capitalize(String text) {

    return isEmpty(text) ? "" : (text.substring(0, 1).toUpperCase() + text.substring(1));
  }
}
