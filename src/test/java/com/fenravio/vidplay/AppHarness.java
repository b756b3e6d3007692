/*
 * Base for Robolectric tests that need the app and its network. Before each test it starts
 * YouTubeDataServer, aims SearchLoader at it and signs out, and after each test it stops the
 * server. Subclasses launch MainActivity, poll the main looper until loaders have shown results,
 * and read visible text from the laid-out view tree.
 */
package com.fenravio.vidplay;

import android.support.v4.app.Fragment;
import android.support.v7.SearchLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import youtube.data.YouTubeDataServer;

import static org.junit.Assert.fail;

/**
 * Starts the YouTube Data API stand-in on 127.0.0.1, points the loader at it and starts the app
 * as its launcher does; helpers to wait for loads and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected YouTubeDataServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() {
        server = YouTubeDataServer.start(0);
        // The loader's base URL is read from the running server, so no address is written into the
        // tests.
        SearchLoader.baseUrl = server.baseUrl();
        // accessToken is static and outlives a test, so each test starts signed out; LoaderTest
        // and the YouTube playlists screen rely on that.
        MainActivity.accessToken = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts MainActivity and waits for the first video search to be listed. */
    protected MainActivity launch() {
        // setup() runs create, start, resume and visible; the first search then loads in the
        // background until its header shows "Total".
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return message().contains("Total");
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds, letting loaders finish in the background. */
    protected void waitUntil(Callable<Boolean> condition) {
        try {
            // Up to 200 rounds of 25 ms, about five seconds in all. Each round idles the main
            // looper so finished loaders deliver their results before the condition is checked
            // again.
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) return;
                Thread.sleep(25);
            }
        } catch (Exception e) {
            // Any exception from the condition, including an interrupted sleep, fails the test, so
            // callers need not declare it.
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected String message() {
        return ((TextView) activity.findViewById(R.id.message_text)).getText().toString();
    }

    /** Texts of the visible TextViews under view, after a layout pass at phone size. */
    protected static List<String> texts(View view) {
        // RecyclerView attaches its rows only during a layout pass. The tree is therefore measured
        // 1080 px wide and up to 5000 px high, then laid out before any text is read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped along with their whole subtree; Buttons and
        // EditTexts count as TextViews.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
