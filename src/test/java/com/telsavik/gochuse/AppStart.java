/*
 * open builds each screen from the class named in its intent's component, runs it through
 * Robolectric's lifecycle and records it with show. The walk only moves on when each screen starts
 * the next activity. The screens come in this order: launcher, the screen it opens, the screen
 * after the skip tap, and the index screen after the identity tap. show prints the visible
 * non-empty texts in tree order and saves a numbered PNG.
 */
package com.telsavik.gochuse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (README): starts the goods server replacement, launches the app
 * from the launcher activity its manifest declares, and follows the screens it opens, printing
 * what each shows and drawing it to target/screens/. Where a screen waits for the user (the guide,
 * the identity choice) it taps what a first-time user taps: skip, then the first identity.
 * Not part of the test run; started with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Numbers the saved PNGs in the order screens are shown, starting at 1.
     */
    private int mScreen;

    @Test
    public void start() throws Exception {
        System.out.println("goods server: " + TestSupport.startServer());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = open(intent);
        // Advances the main looper's clock 1.2 s so the launcher's delayed work runs and starts
        // its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        activity = open(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.leading_jump_text).performClick();
        activity = open(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.sex_lama_image).performClick();
        final Activity index = open(shadowOf(activity).getNextStartedActivity());
        final ListView list = ((PullToRefreshListView) index.findViewById(R.id.home_fragme_listview)).getRefreshableView();
        // Waits until the list has rows beyond its header and footer views, that is, until the
        // home data has loaded.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        show(index);
    }

    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        show(activity);
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Example: the third screen shown, an IndexActivity, is saved as
        // target/screens/3-IndexActivity.png.
        File file = new File("target/screens/" + (++mScreen) + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each screen prints on one line.
            texts.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
