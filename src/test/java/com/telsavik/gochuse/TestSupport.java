package com.telsavik.gochuse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telsavik.gochuse.bean.GoodsBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the goods server replacement (stubs/server) once on a free loopback port, points
 * HttpApi at it, waits for the app's background tasks, and reads and scrolls the goods lists.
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

    /** The server's answer to a path, as the app would get it. */
    public static String fetch(String path) throws Exception {
        try (InputStream in = new URL(HttpApi.SERVER_URL + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The titles of the goods a list shows, its header and footer rows left out. */
    public static List<String> goodsTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        if (list.getAdapter() == null) {
            return titles;
        }
        ListAdapter goods = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < goods.getCount(); i++) {
            titles.add(((GoodsBean) goods.getItem(i)).getTitle());
        }
        return titles;
    }

    /** Drags the list to its end and lets it come to rest there, where the screens page. */
    public static void scrollToEnd(ListView list) {
        for (int i = 0; i < 50 && list.canScrollList(1); i++) {
            list.scrollListBy(list.getHeight() / 2);
        }
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
