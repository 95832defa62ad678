package com.eldevik.testenv;

import android.content.Context;
import android.preference.PreferenceManager;

import com.eldevik.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Issue 10's server side: a signed-in user (as after log in: session cookie and account kept) and its records. */
public final class SportFlow {

    public static final String PHONE = "13800000010";
    private static String session;

    private SportFlow() {
    }

    /** Registers PHONE on the server stand-in and keeps its session in the app as LoginSync does. */
    public static void signIn() throws IOException {
        session = null;
        post("/user/get_verification_key/", "{\"username\":\"" + PHONE + "\",\"is_register\":1}");
        HttpURLConnection c = post("/user/register/", "{\"username\":\"" + PHONE + "\",\"verification_key\":\""
                + StubServer.lastCode(PHONE) + "\",\"password\":\"abc12345\"}");
        session = c.getHeaderField("Set-Cookie").split(";")[0].substring("sessionid=".length());
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("sessionid", session).commit();
        app.getSharedPreferences("UserinfoPref", Context.MODE_PRIVATE).edit().putString("account", PHONE).commit();
    }

    /** The records the server holds for PHONE. */
    public static JsonArray serverRecords() throws IOException {
        HttpURLConnection c = post("/strength/record/", "{\"syn_time\":0,\"records\":[]}");
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("records");
    }

    private static HttpURLConnection post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort")
                + path).openConnection();
        c.setDoOutput(true);
        if (session != null) {
            c.setRequestProperty("Cookie", "sessionid=" + session);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        return c;
    }
}
