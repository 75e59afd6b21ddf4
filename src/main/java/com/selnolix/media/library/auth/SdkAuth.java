/*
 * Builds and sends a signed activation request. The sign is the MD5 hex of a path made from
 * channel, appKey, the current millisecond timestamp and appSecret. The URL carries channel,
 * appKey, the timestamp and the sign, but not appSecret. The request posts a JSON body with the
 * device id and returns the response body for HTTP 200, or an empty string otherwise.
 */
package com.selnolix.media.library.auth;

import android.text.TextUtils;

import com.selnolix.media.library.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SdkAuth {

    private static final String TAG = "SdkAuth";

    /**
     * Produces 32 lowercase hex characters; a byte 0x0A gives "a", which is padded to "0a".
     */
    public static String md5(String password) {
        byte[] bytes = md5Bytes(password);
        StringBuilder hexValue = new StringBuilder(32);
        for (byte val : bytes) {
            String toHex = Integer.toHexString(val & 0xff);
            if (toHex.length() == 1) {
                hexValue.append('0');
            }

            hexValue.append(toHex);
        }
        return hexValue.toString();
    }

    public static byte[] md5Bytes(String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            md.update(password.getBytes());
            return md.digest();
        } catch (Exception e) {
            // Wraps the checked exception so callers need no handler.
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the device id to the signed activation endpoint and returns the response body
     * (empty when the response code is not 200).
     */
    public static String sdkHttpPost(String channel, String appKey, String appSecret,
                              String macAddress) throws IOException {
        Log.d(TAG, "sdkHttpPost channel: " + channel + ",  appKey: " + appKey
                + ",  macAddress: " + macAddress);
        long timestamp = System.currentTimeMillis();
        String timestampStr = String.valueOf(timestamp);
        // For example, channel "c", key "k", timestamp T and secret "s" give "/sdk/c/k/T/s", which
        // is then hashed.
        String s = String.format("/sdk/%s/%s/%s/%s", channel, appKey, timestampStr, appSecret);
        String sign = md5(s);
        String postData = String.format("{\"deviceId\":\"%s\"}", macAddress);
        // The same timestampStr goes into both the sign and the URL, so the server can recompute
        // the sign from the path plus its own copy of the secret.
        URL url = new URL(String.format("%s/sdk-auth-api/sdk/%s/%s/%s/%s/api", "https://auth-service.example:8090", channel, appKey, timestampStr, sign));
        Log.d(TAG, "url: " + String.format("%s/sdk-auth-api/sdk/%s/%s/%s/%s/api", "https://auth-service.example:8090",  channel, appKey, timestampStr, sign));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 15 seconds and throw, and the caller reports that
        // as a failure.
        connection.setReadTimeout(15000);
        connection.setConnectTimeout(15000);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        connection.setRequestProperty("accept", "application/json");
        if (postData != null && !TextUtils.isEmpty(postData)) {
            byte[] data = postData.getBytes();
            connection.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
        }
        Log.d(TAG, "connection.getResponseCode(): " + connection.getResponseCode());
        StringBuilder response = new StringBuilder();
        // On a non-200 status the error body is not read and an empty string is returned.
        if (200 == connection.getResponseCode()) {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String str;
            // readLine drops line breaks, so a multi-line body is joined without separators.
            while ((str = bufferedReader.readLine()) != null) {
                response.append(str);
            }
        }
        // Called only after the response has been fully read into response.
        connection.disconnect();
        return String.valueOf(response);
    }

    private SdkAuth() {
    }
}
