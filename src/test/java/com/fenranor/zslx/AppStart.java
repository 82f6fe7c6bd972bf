/*
 * Chains AppHost calls: each follow builds the Activity that the previous screen started, and
 * waitUntil drains the main looper between steps. After the goods list fills, the last screen is
 * measured at exactly 480 by 800 pixels, drawn into an ARGB bitmap and compressed losslessly to
 * PNG.
 */
package com.fenranor.zslx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.fenranor.zslx.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): the app from its own start, against the backend stand-in, as a new
 * user: WelcomeActivity, its 3 s timer, SplashActivity's button, then MainActivity's home tab once the
 * goods arrive. Prints each screen with its texts and writes target/start.png of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        Activity screen = AppHost.launch(WelcomeActivity.class);
        print(screen);
        // Waits 3.2 s, just past the welcome timer's 3 s, then drains the looper once, so the next
        // screen's start has been recorded before follow reads it.
        Thread.sleep(3200);
        AppHost.waitUntil(() -> true);
        screen = AppHost.follow();
        print(screen);
        // Clicks the first Button found in a depth-first walk of the splash screen.
        find(screen.getWindow().getDecorView(), Button.class).performClick();
        screen = AppHost.follow();
        final ListView goods = screen.findViewById(R.id.fr_home_lv);
        // The goods arrive from another thread, so the looper runs until the adapter holds at
        // least one row.
        AppHost.waitUntil(() -> goods.getAdapter().getCount() > 0);
        print(screen);
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/start.png");
    }

    private static void print(Activity screen) {
        // Drains pending main-thread work first, so the printed texts show the screen after its
        // start-up.
        AppHost.waitUntil(() -> true);
        System.out.println("== " + screen.getClass().getSimpleName() + "\n   " + AppHost.texts(screen));
    }

    /**
     * Depth-first search that answers the first view that is an instance of type, the root
     * included, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
