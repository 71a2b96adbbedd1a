/*
 * Static helpers send JSON or form-encoded HTTP requests through the client from
 * FennoVelRequestUtils.getRMHttpClient() and return the raw HttpResponse, or null when an
 * IOException is caught. Every Apache-based call runs in the same order: build the request, pass
 * it through FennoVelRequestUtils.configureApache, set headers and body, then replace the client's
 * cookie store with a fresh one holding only the sessionid cookie from RebelUserInfo, and execute.
 * GET_ASYNC runs GET on an AsyncTask pool thread but waits for its result. responseToJSON turns
 * any of these responses into a JSONObject, using an empty object when there is nothing to parse.
 */
package com.fennovel.android.util;

import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.data.RebelUserInfo;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Protocol;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRequest {
    public static final String GET = "GET";
    public static String POST = "POST";
    public static String DELETE = "DELETE";
    /**
     * The private constructor stops instantiation, so the class is used only through its static
     * members.
     */
    private SimpleRequest() {
    }

    public static HttpResponse GET_OKHTTP_TEST(String url) {
        OkHttpClient client = Utils.createOkHttpClient();

        List<Protocol> protocols = new ArrayList<Protocol>();
        protocols.add(Protocol.HTTP_1_1);
        client.setProtocols(protocols);

        HttpURLConnection connection = null;
        FennoVelRequestUtils.configureHttpUrlConnection();
        try {
            connection = new OkUrlFactory(client).open(new URL(url));
            connection.setRequestMethod(GET);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty ( "Content-type", "application/json");
            connection.addRequestProperty("X-Requested-With", "XMLHttpRequest");
            connection.addRequestProperty("X-RMApp", "Android/1.6.0");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if(RebelUserInfo.getSessionId()!=null){
                connection.setRequestProperty("Cookie","sessionid="+ RebelUserInfo.getSessionId());
            }
            connection.connect();
        } catch (UnsupportedEncodingException e)        {Crashlytics.log(e.getMessage());
        } catch (ClientProtocolException e)             {Crashlytics.log(e.getMessage());
        } catch (IOException e)                         {Crashlytics.log(e.getMessage());
        }

        return null;
    }

    public static HttpResponse GET(String url) {
        HttpClient httpClient = FennoVelRequestUtils.getRMHttpClient();

        try {
            HttpGet httpGet = new HttpGet(url);
            // configureApache returns the request to use, so the result is assigned back rather
            // than discarded.
            httpGet = FennoVelRequestUtils.configureApache(httpGet);

            httpGet.setHeader("Accept", "application/json");
            httpGet.setHeader("Content-type", "application/json");
            httpGet.setHeader("X-Requested-With", "XMLHttpRequest");
            httpGet.setHeader("X-RMApp", "Android/1.6.0");

            // A new store replaces whatever cookies the client held before, so only the sessionid
            // cookie is sent, and cookies set by earlier responses are not.
            CookieStore cookieStore = new BasicCookieStore();
            BasicClientCookie cookie = new BasicClientCookie("sessionid", RebelUserInfo.getSessionId());
            // The cookie goes to the request's host (the app's URLs name several hosts), path "/"
            // sends it on every path, and version 0 is the Netscape cookie format.
            cookie.setDomain(Uri.parse(url).getHost());
            cookie.setPath("/");
            cookie.setVersion(0);
            cookieStore.addCookie(cookie);
            ((AbstractHttpClient) httpClient).setCookieStore(cookieStore);

            // The caller receives the response with its entity still unread and must read it, for
            // example through responseToJSON.
            return httpClient.execute(httpGet);
        } catch (UnsupportedEncodingException e) {
            Crashlytics.log(e.getMessage());
        } catch (ClientProtocolException e) {
            Crashlytics.log(e.getMessage());
        } catch (IOException e) {
            Crashlytics.log(e.getMessage());
        }

        // ClientProtocolException and UnsupportedEncodingException are both IOException
        // subclasses; the specific catches have to come before the IOException catch or the code
        // will not compile. Every failure lands here as null.
        return null;
    }

    public static HttpResponse PUT(String url, JSONObject json) {
        HttpClient httpClient = FennoVelRequestUtils.getRMHttpClient();

        try {
            // json must not be null. json.toString() would throw a NullPointerException, and the
            // catches below do not handle it.
            StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
            HttpPut httpPut = new HttpPut(url);
            httpPut = FennoVelRequestUtils.configureApache(httpPut);

            httpPut.setHeader("Accept", "application/json");
            httpPut.setHeader("Content-type", "application/json");
            // This request sends Accept, Content-type and X-RMApp, but not the X-Requested-With
            // header that GET and JSON POST add.
            httpPut.setHeader("X-RMApp", "Android/1.6.0");
            httpPut.setEntity(stringEntity);


            CookieStore cookieStore = new BasicCookieStore();
            BasicClientCookie cookie = new BasicClientCookie("sessionid", RebelUserInfo.getSessionId());
            cookie.setDomain(Uri.parse(url).getHost());
            cookie.setPath("/");
            cookie.setVersion(0);
            cookieStore.addCookie(cookie);
            ((AbstractHttpClient) httpClient).setCookieStore(cookieStore);

            return httpClient.execute(httpPut);
        } catch (UnsupportedEncodingException e) {
            Crashlytics.log(e.getMessage());
        } catch (ClientProtocolException e) {
            Crashlytics.log(e.getMessage());
        } catch (IOException e) {
            Crashlytics.log(e.getMessage());
        }

        return null;
    }

    public static HttpResponse POST(String url, JSONObject json) {
        // formData is null, so executePost takes the JSON branch.
        return executePost(url, json, null);
    }

    public static HttpResponse POST(String url, List<NameValuePair> formData) {
        // json is null. If formData is also null, executePost falls into the JSON branch and sends
        // an empty body with JSON headers.
        return executePost(url, null, formData);
    }

    /**
     * Just a helper method for executing a Post request
     * @param url - A url to execute the request on
     * @param json - json data to upload, can be null
     * @param formData - form data to upload, can be null
     * @return The response of the POST
     */
    private static HttpResponse executePost(String url, JSONObject json, List<NameValuePair> formData) {
        HttpClient httpClient = FennoVelRequestUtils.getRMHttpClient();

        try {
            HttpPost request = new HttpPost(url);
            request = FennoVelRequestUtils.configureApache(request);
            request.setHeader("X-RMApp", "Android/1.6.0");

            // Two options for formatting the post body: Either a json object, or form encoding
            if(formData != null) {
                // UrlEncodedFormEntity sets its own application/x-www-form-urlencoded content
                // type. This branch adds no Accept or X-Requested-With header, so the server does
                // not get the JSON-request markers.
                request.setEntity(new UrlEncodedFormEntity(formData, "UTF-8"));
            } else {
                request.setHeader("X-Requested-With", "XMLHttpRequest");
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");

                // A null json yields an empty body, not the text "null". POST(url, (JSONObject)
                // null) sends zero bytes marked as application/json.
                String jsonString = "";
                if(json != null) {
                    jsonString = json.toString();
                }

                StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
                request.setEntity(stringEntity);
            }

            CookieStore cookieStore = new BasicCookieStore();

            BasicClientCookie cookie = new BasicClientCookie("sessionid", RebelUserInfo.getSessionId());
            cookie.setDomain(Uri.parse(url).getHost());
            cookie.setPath("/");
            cookie.setVersion(0);
            cookieStore.addCookie(cookie);


            ((AbstractHttpClient)httpClient).setCookieStore(cookieStore);
            return httpClient.execute(request);
        } catch (UnsupportedEncodingException e) {
            Crashlytics.log(e.getMessage());
        } catch (ClientProtocolException e) {
            Crashlytics.log(e.getMessage());
        } catch (IOException e) {
            Crashlytics.log(e.getMessage());
        }

        return null;
    }

    public static HttpResponse DELETE(String url){
        // Passing null gives an empty request body, following the same rule as DELETE(url, json)
        // with a null json.
        return DELETE(url, null);
    }

    public static HttpResponse DELETE(String url, JSONObject json) {
        HttpClient httpClient = FennoVelRequestUtils.getRMHttpClient();

        try {
            // As in executePost, a missing json becomes an empty string, so the entity is always
            // set.
            String jsonString = "";
            if (json != null){
                jsonString = json.toString();
            }
            StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
            // The request object must accept setEntity at the line below, which Apache's
            // HttpDelete does not provide. It is built from the url alone.
            HttpRequestMessage request = new HttpRequestMessage(url);
            request = FennoVelRequestUtils.configureApache(request);

            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            request.setHeader("X-RMApp", "Android/1.6.0");
            request.setEntity(stringEntity);

            CookieStore cookieStore = new BasicCookieStore();

            BasicClientCookie cookie = new BasicClientCookie("sessionid", RebelUserInfo.getSessionId());
            cookie.setDomain(Uri.parse(url).getHost());
            cookie.setPath("/");
            cookie.setVersion(0);
            cookieStore.addCookie(cookie);
            ((AbstractHttpClient)httpClient).setCookieStore(cookieStore);

            // Failures follow the same rules as GET: caught IOExceptions are logged and give null,
            // and other exceptions propagate.
            return httpClient.execute(request);
        } catch (UnsupportedEncodingException e) {
            Crashlytics.log(e.getMessage());
        } catch (ClientProtocolException e) {
            Crashlytics.log(e.getMessage());
        } catch (IOException e) {
            Crashlytics.log(e.getMessage());
        }

        return null;
    }

    public static HttpResponse GET_ASYNC (String url) {
        try {
            // get() blocks the calling thread until the background GET finishes, so a call from
            // the main thread still waits. THREAD_POOL_EXECUTOR lets several such requests run at
            // once instead of queueing on AsyncTask's serial executor.
            return new GETRemoteAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url).get();
        } catch (InterruptedException e) {
            Crashlytics.log(e.getMessage());
        } catch (ExecutionException e) {
            Crashlytics.log(e.getMessage());
        }

        // Reached when the wait is interrupted or the task itself threw. In both cases the caller
        // gets null, just as it does when GET fails.
        return null;
    }

    public static class GETRemoteAsync extends AsyncTask<String,Void, HttpResponse> {
        @Override
        protected HttpResponse doInBackground(String... urls) {
            // Only the first URL is used. Any extra arguments are ignored, and an empty argument
            // list gives null.
            if(urls.length > 0) {
                String url = urls[0];
                try {
                    return GET(url);
                } catch(Exception e) {
                    Crashlytics.log(e.getMessage());
                    return null;
                }
            }
            return null;
        }
    }

    public static JSONObject responseToJSON(HttpResponse response) throws JSONException {
        // A null response, such as the failure result of the request methods above, maps to an
        // empty object, so callers can chain responseToJSON(GET(url)) without a null check.
        if(response == null) {
            return new JSONObject();
        }

        HttpEntity entity = response.getEntity();
        if(entity == null) {
            return new JSONObject();
        }
        String entityString;
        try {
            // Reading the entity as a string consumes a streamed body, so the same response cannot
            // be parsed twice this way.
            entityString = EntityUtils.toString(entity);
        } catch (ParseException | IOException e) {
            // A read failure is treated like a missing body and gives an empty object, not an
            // exception.
            return new JSONObject();
        }

        // Unlike the cases above, a body that is not a JSON object, including an empty string,
        // makes the JSONObject constructor throw JSONException to the caller.
        return new JSONObject(entityString);
    }

}
