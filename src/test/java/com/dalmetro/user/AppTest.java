/*
 * Base class for the app's Robolectric tests. One ApiServer is started per JVM and kept static;
 * before each test the api.redirect property points the app at it, and after each test the static
 * state of the app's singletons is wiped. Tests talk to the server directly through post, put the
 * demo account into the app's preferences with login, and use waitFor to let answers from other
 * threads reach the main looper.
 */
package com.dalmetro.user;

import android.os.Looper;

import com.dalmetro.user.libdev.network.bean.PersonageBean;
import com.dalmetro.user.libdev.sp.UserPreference;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.core.libcommon.utils.ActivityUtils;
import com.core.opsrc.okgo.db.CacheManager;
import com.dalmetro.user.libdev.utils.HomeDbWrapper;
import com.dalmetro.user.ui.widget.AppFingerprintDialog;
import com.netease.nimlib.sdk.NIMClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stub.server.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: one stub server for the run, every request of the app redirected to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";
    /**
     * Created on first use and shared by all tests in the JVM, so changes one test makes on the
     * server are seen by later ones.
     */
    protected static ApiServer server;

    @Before
    public void redirect() {
        if (server == null) {
            // Port 0 lets the system pick a free port, which port() reports.
            server = ApiServer.start(0);
        }
        // Set before every test, not only at start, because a test may point the property
        // elsewhere.
        System.setProperty("api.redirect", "http://127.0.0.1:" + server.port());
    }

    /** Robolectric keeps static fields between tests: drop the app's singletons so each test starts as a fresh process. */
    @After
    public void resetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[]{UserPreference.class, com.dalmetro.user.libdev.sp.ConfigPreference.class,
                com.dalmetro.user.sp.ConfigPreference.class, HomeDbWrapper.class, CacheManager.class, NIMClient.class,
                ActivityUtils.class, AppFingerprintDialog.class, EventBus.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields and primitives are left alone.
                if (!Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive()) {
                    continue;
                }
                f.setAccessible(true);
                // Collections and maps are emptied in place, even when final; other final fields
                // keep their value, the rest become null.
                if (f.get(null) instanceof Collection) {
                    ((Collection<?>) f.get(null)).clear();
                } else if (f.get(null) instanceof Map) {
                    ((Map<?, ?>) f.get(null)).clear();
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (HTTP answers come from other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten-second limit, checked before each round of idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs what other threads posted to the main looper, then sleeps 10 ms before checking
            // again.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so work posted along with it runs too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Posts a form straight to the stub server and returns its JSON answer. */
    protected static JsonObject post(String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder();
            // Arguments come as key, value pairs: "a","1","b","x y" becomes a=1&b=x+y; only values
            // are URL-encoded, and an odd count throws.
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes Scanner return the whole body as one token; an empty body or
            // an error status throws and is rethrown unchecked.
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return new Gson().fromJson(s.next(), JsonObject.class);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs the demo account in on the server and keeps it as the app does after a login. */
    protected static PersonageBean login() {
        JsonObject answer = post("/api/ResidentAPI/Login", "account_name", PHONE, "type", "2",
                "password", com.core.libcommon.utils.MD5Util.getMD5(PASSWORD).toUpperCase());
        PersonageBean bean = new Gson().fromJson(answer.get("data"), PersonageBean.class);
        // Stored in the same preferences the screens read, so they behave as after a real login.
        UserPreference.getInstance().saveData(bean);
        return bean;
    }
}
