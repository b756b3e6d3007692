/*
 * Launches MainActivity as the launcher would, against the server started by
 * YouTubeDataServer.start(0), whose baseUrl is handed to SearchLoader. It then waits up to about
 * ten seconds for the header to mention Total. It lays the window out at 1080 by 1920 pixels,
 * prints every visible non-empty text in tree order and draws the screen to
 * target/start-screen.png, then shuts down the activity and the server.
 */
package com.fenravio.vidplay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.SearchLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import youtube.data.YouTubeDataServer;

/**
 * The app's start here, with Robolectric as its Android host (not one of the tests: surefire's
 * default includes skip it). Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        YouTubeDataServer server = YouTubeDataServer.start(0);
        // Set before the activity is built, so its first search goes to this server.
        SearchLoader.baseUrl = server.baseUrl();
        System.out.println("YouTube Data API stand-in at " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.fenravio.vidplay", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        // Up to 100 polls 100 ms apart, about ten seconds; the loop stops early once the header is
        // in, and after a timeout it still goes on to print and draw.
        for (int i = 0; i < 100 && !messageShown(activity); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // Exact measure specs force the root to the bitmap's size, so layout and drawing cover the
        // same 1080 by 1920 area.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== visible texts ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what lets draw put real pixels into this
        // bitmap.
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
        server.stop();
    }

    private static boolean messageShown(MainActivity activity) {
        TextView message = (TextView) activity.findViewById(R.id.message_text);
        // True once the header contains Total, as headers such as List of videos (Total: 5) do.
        return message.getText().toString().contains("Total");
    }

    private static void printTexts(View view) {
        // A hidden view is skipped whole, children included.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
