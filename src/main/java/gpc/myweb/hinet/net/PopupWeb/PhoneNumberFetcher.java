/*
 * Fetches a page over HTTP, derives a phone number for this device from the reply, saves it in the
 * default shared preferences and, on certain replies, ends the app's process. checkNumber drives
 * the flow. fetchPage first checks that some network is connected and sets a proxy when not on
 * Wi-Fi, then downloads the body as a string. checkNumber parses that string against the device id
 * from TelephonyManager. A static running flag makes any overlapping call return "0" at once
 * instead of fetching again.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import gpc.myweb.hinet.net.SmartDialTW.SmartDialTW;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class PhoneNumberFetcher {

  /**
   * Cleared at the end of checkNumber even after a caught exception, because the try block covers
   * everything after the fetch.
   */
  private static boolean running = false;

  /**
   * Returns the response body decoded with the platform default charset, or null when no network
   * is connected, the request throws or the stream is null; charset only goes into the
   * Content-type header.
   */
  private static String fetchPage(Context context, String url, String charset) {
    int count;
    int len = 0;
    ConnectivityManager conn_manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    boolean connected = false;
    NetworkInfo[] conn_info = null;
    if (conn_manager != null)
      conn_info = conn_manager.getAllNetworkInfo();
    if (conn_info != null) {
      // One connected network is enough; the loop does not stop early.
      for (int index = 0; index < conn_info.length; index++) {
        if (conn_info[index].isConnected())
          connected = true;
      }
    }
    if (connected == false)
      return null;
    try {
      conn_manager = (ConnectivityManager) context
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      // Off Wi-Fi, route the request through the carrier's proxy if one is set
      if (conn_manager != null)
        if (conn_manager.getActiveNetworkInfo() == null
            || conn_manager.getActiveNetworkInfo().getTypeName() == null
            || !conn_manager.getActiveNetworkInfo().getTypeName()
                .equals("WIFI")) {
          String proxyHost = Proxy.getDefaultHost();
          int proxyPort = Proxy.getDefaultPort();
          // getDefaultPort returns -1 when no proxy is configured. System properties are
          // process-wide, so the proxy also applies to later HttpURLConnection requests.
          if (proxyHost != null && proxyPort != -1) {
            System.setProperty("http.proxyHost", proxyHost);
            System.setProperty("http.proxyPort", Integer.toString(proxyPort));
          }
        }

      URL pageURL = new URL(url);
      HttpURLConnection connection = (HttpURLConnection) pageURL
          .openConnection();
      connection.setRequestMethod("GET");
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setRequestProperty("User-Agent",
          "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
      connection.setRequestProperty("Content-type", "text/html; charset="
          + charset);
      connection.setRequestProperty("Accept-Language", "zh-tw");
      // Connect and read each time out after 5 seconds; a timeout throws, and the method returns
      // null.
      connection.setConnectTimeout(5 * 1000);
      connection.setReadTimeout(5 * 1000);
      connection.connect();
      InputStream stream = connection.getInputStream();
      if (stream != null) {
        byte[] buff = new byte[64];
        byte[] total = new byte[0];
        byte[] temp;
        // Each chunk of up to 64 bytes is appended by allocating a new array of the running
        // length; for example, reads of 64 and then 10 bytes give arrays of 64 and then 74.
        while ((count = stream.read(buff)) > 0) {
          len += count;
          temp = new byte[len];
          System.arraycopy(total, 0, temp, 0, total.length);
          System.arraycopy(buff, 0, temp, total.length, count);
          total = temp;
        }
        // read returns -1 at end of stream, so this holds whenever the loop ends normally.
        if (count <= 0)
          return new String(total);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns the number found, or "0" when another call is running, when nothing is found or on an
   * error. The number is saved under have_number unless the fetch returned null or the reply
   * matched no known form. shouldKill decides whether an error reply ends the process.
   */
  public static String checkNumber(Context context, boolean shouldKill) {
    String number = "0";
    if (running)
      return number;
    PhoneNumberFetcher.running = true;
    String res = fetchPage(context, SmartDialTW.getString2(16), "BIG5");
    boolean save = true;
    boolean hasError = false;
    try {
      TelephonyManager manager = (TelephonyManager) context
          .getSystemService(Context.TELEPHONY_SERVICE);
      // getDeviceId needs phone-state permission; an exception here is caught below, so nothing is
      // saved.
      String id = manager.getDeviceId();
      if (res == null) {
        save = false;
      } else {
        // The list form holds "<device id>,<number><br>" entries
        if (res.indexOf("I am a header") >= 0) {
          // A list reply with no entry for this device counts as an error.
          if (res.indexOf(id) < 0)
            hasError = true;
          else {
            // Example: with id "123" and a reply holding "123,0912<br>", content becomes
            // "123,0912\r\n...". splitIndex is 3, '\n' is at 9, endIndex is 8, and number is
            // substring(4, 8), which is "0912".
            String content = res.substring(res.indexOf(id));
            int splitIndex = content.indexOf(",");
            content = content.replace("<br>", "\r\n");
            int endIndex = content.indexOf("\n") - 1;
            number = content.substring(splitIndex + 1, endIndex);
          }
        } else if (res.startsWith("X")) {
          // An X reply forces shouldKill, so "0" is saved and the process is ended.
          hasError = true;
          shouldKill = true;
        } else if (res.startsWith("Z")) {
          // A Z reply is an error that ends the process only if the caller passed shouldKill.
          hasError = true;
        } else if (res.startsWith("Y")) {
          // A Y reply carries the number right after the letter; for example, "Y0912" gives
          // "0912".
          number = res.substring(1);
        } else {
          // Any other reply leaves the number at "0" and saves nothing.
          save = false;
        }
        if (hasError) {
          if (shouldKill)
            number = "0";
        }
      }
      // Saving happens before the kill below, so the stored value is committed first.
      if (save) {
        SharedPreferences.Editor editor = PreferenceManager
            .getDefaultSharedPreferences(context).edit();
        editor.putString("have_number", number);
        editor.commit();
      }
      if (hasError) {
        // Ending the process here means checkNumber never returns on this path.
        if (shouldKill)
          android.os.Process.killProcess(android.os.Process.myPid());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    PhoneNumberFetcher.running = false;
    return number;
  }
}
