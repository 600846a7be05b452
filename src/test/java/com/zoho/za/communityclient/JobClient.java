package com.zoho.za.communityclient;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

/**
 * Calls the jobs of the running app as a user does: BASIC login, with its own cookie jar.
 */
public class JobClient {
    /**
     * Every job goes through this one URL, chosen by methodToCall.
     */
    static final String BASE = "http://localhost:8080/community.do?methodToCall="; // NO I18N
    /**
     * Sent on every request, so no challenge round trip is needed.
     */
    private static final String LOGIN = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)); // NO I18N
    /**
     * Tests read this jar to check cookies. The default policy keeps only cookies from the origin
     * server.
     */
    final CookieManager cookies = new CookieManager();
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(cookies).build();

    public HttpResponse<byte[]> send(HttpRequest.Builder request) throws Exception {
        return client.send(request.header("Authorization", LOGIN).build(), HttpResponse.BodyHandlers.ofByteArray()); // NO I18N
    }

    public String text(String job) throws Exception {
        return new String(send(HttpRequest.newBuilder(URI.create(BASE + job))).body(), StandardCharsets.UTF_8);
    }

    public JSONObject json(String job) throws Exception {
        return new JSONObject(text(job));
    }

    /**
     * A multipart form post: each field is "name=value", each file "file:fileName=content".
     */
    public JSONObject post(String job, String... parts) throws Exception {
        StringBuilder body = new StringBuilder();
        for (String part : parts) {
            // A limit of 2 lets values contain "=".
            String[] nameValue = part.split("=", 2);
            body.append("--XyZ\r\nContent-Disposition: form-data; name=\""); // NO I18N
            // "file:" is 5 characters, so substring(5) is the file name. Every file goes under the
            // field "file" as text/plain.
            body.append(nameValue[0].startsWith("file:") ? "file\"; filename=\"" + nameValue[0].substring(5) + "\"\r\nContent-Type: text/plain" : nameValue[0] + "\""); // NO I18N
            // Values are not escaped, so none may contain the boundary "--XyZ".
            body.append("\r\n\r\n").append(nameValue[1]).append("\r\n"); // NO I18N
        }
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(BASE + job)).header("Content-Type", "multipart/form-data; boundary=XyZ") // NO I18N
                .POST(HttpRequest.BodyPublishers.ofString(body.append("--XyZ--\r\n").toString())); // NO I18N
        return new JSONObject(new String(send(request).body(), StandardCharsets.UTF_8));
    }
}
