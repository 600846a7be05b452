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
    static final String BASE = "http://localhost:8080/community.do?methodToCall="; // NO I18N
    private static final String LOGIN = "Basic " + Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)); // NO I18N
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
}
