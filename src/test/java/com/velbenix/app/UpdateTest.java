package com.velbenix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    static final byte[] APK = "PK\u0003\u0004 velbenix update 2".getBytes(StandardCharsets.UTF_8);
    final AtomicInteger versionRequests = new AtomicInteger();
    HttpServer server;
    MainActivity activity;

    /** Serves version.json with the given version code (or status 500 for -1) and the APK when apkFound. */
    void serve(int versionCode, boolean apkFound) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/version.json", exchange -> {
            byte[] body = ("{\"versionCode\": " + versionCode + ", \"apkUrl\": \"" + base + "/app.apk\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(versionCode < 0 ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            versionRequests.incrementAndGet();
        });
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(apkFound ? 200 : 404, apkFound ? APK.length : -1);
            if (apkFound) exchange.getResponseBody().write(APK);
            exchange.close();
        });
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("velbenix_prefs", 0)
                .edit().putString("version_url", base + "/version.json").commit();
        activity = MainActivityTest.start();
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, "https://site.example/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static <T> T await(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(10);
        }
        fail("timed out");
        return null;
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        serve(2, true);
        AlertDialog prompt = await(ShadowAlertDialog::getLatestAlertDialog);
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.velbenix.app.fileprovider/update.apk", install.getDataString());
        assertArrayEquals(APK, Files.readAllBytes(new File(activity.getFilesDir(), "update.apk").toPath()));
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        serve(1, true);
        await(() -> versionRequests.get() == 1);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void serverErrorShowsTheFailure() throws Exception {
        serve(-1, true);
        assertEquals("Update failed", await(ShadowToast::getTextOfLatestToast));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void missingApkShowsTheFailureAndHidesTheOverlay() throws Exception {
        serve(2, false);
        await(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Update failed", await(ShadowToast::getTextOfLatestToast));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.loadingOverlay.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
