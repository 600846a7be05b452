/*
 * Opens HTTP connections to the community server and returns the body of a 200 reply as UTF-8
 * text. The one-argument form is a GET with the whole query in the URL; the two-argument form
 * first writes a urlencoded POST body. Both forms end in readResult, which disconnects whether the
 * read succeeds or throws.
 */
package com.zoho.za.communityclient.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP calls to the community server. A failed connection or a status other than 200 throws.
 */
public class CSURLConnection {

    public static String getConnectionResult(String url) throws IOException {
        return readResult(openConnection(url));
    }

    /**
     * Sends the form body, such as "params=...", as a POST.
     */
    public static String getConnectionResult(String url, String formBody) throws IOException {
        // The method, output flag and content type must be set before getOutputStream, which
        // starts the request; the body stream is closed before the status is read.
        HttpURLConnection connection = openConnection(url);
        connection.setRequestMethod("POST"); // NO I18N
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); // NO I18N
        try (OutputStream output = connection.getOutputStream()) {
            output.write(formBody.getBytes(StandardCharsets.UTF_8));
        }
        return readResult(connection);
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are in milliseconds: 10000 is ten seconds to connect and 60000 one minute
        // between reads, so a stalled server ends in an IOException.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(60000);
        return connection;
    }

    private static String readResult(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            // Every status but 200 throws, including other 2xx codes; CommunityClientAPI puts this
            // message into the STATUS_MESSAGE of its error reply.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Community server answered HTTP " + status); // NO I18N
            }
            try (InputStream input = connection.getInputStream()) {
                return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
