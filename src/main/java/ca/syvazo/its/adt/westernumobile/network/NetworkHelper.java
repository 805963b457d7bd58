package ca.syvazo.its.adt.westernumobile.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.CookieManager;

import ca.syvazo.its.adt.westernumobile.util.NetworkConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * Requests to the web services: GETs, and the form POST of the login. Callers make a new
 * instance for each request, so the session is kept in the WebView CookieManager, which the
 * logout paths clear: its cookies for a URL go with the request, and each cookie the response
 * sets is stored there.
 */
public class NetworkHelper {

    /**
     * The response body, or null when the request fails.
     */
    public String getData(String url, boolean useCaches) {
        try {
            return read(url, useCaches, null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The response body to a form sent as the request body, which keeps its values out of the
     * URL, or null when the request fails.
     */
    public String postData(String url, String form) {
        try {
            return read(url, false, form);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The response body. An unreachable server or an HTTP error throws IOException.
     */
    public String getStream(String url, boolean useCaches) throws IOException {
        return read(url, useCaches, null);
    }

    /**
     * The decoded picture, or null when the body is not one.
     */
    public Bitmap getImage(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = open(url, useCaches);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The response body for a request that needs the session. An unreachable server throws
     * NetworkConnectionException, an HTTP error IOException.
     */
    public String throwingGetData(String url) throws NetworkConnectionException, IOException {
        try {
            return read(url, false, null);
        } catch (UnknownHostException | ConnectException | SocketTimeoutException e) {
            throw new NetworkConnectionException();
        }
    }

    private HttpURLConnection open(String url, boolean useCaches) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setUseCaches(useCaches);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            connection.setRequestProperty("Cookie", cookies);
        }
        return connection;
    }

    private String read(String url, boolean useCaches, String form) throws IOException {
        HttpURLConnection connection = open(url, useCaches);
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        CookieManager.getInstance().setCookie(url, cookie);
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
