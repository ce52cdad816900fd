package com.telsavik.gochuse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * Starts the goods server replacement (stubs/server) once on a free loopback port, points
 * HttpApi at it, and waits for the app's background tasks.
 */
public final class TestSupport {

    private static String sServerUrl;

    private TestSupport() {
    }

    public static synchronized String startServer() throws Exception {
        if (sServerUrl == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process process = new ProcessBuilder(java, "stubs/server/GoodsServer.java", "0")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line = out.readLine();
            if (line == null || !line.startsWith("GoodsServer ")) {
                throw new IllegalStateException("goods server did not start: " + line);
            }
            sServerUrl = line.substring("GoodsServer ".length()).trim();
        }
        HttpApi.SERVER_URL = sServerUrl;
        return sServerUrl;
    }

    /** Runs the main looper until the condition holds, while the pool's tasks go on. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
