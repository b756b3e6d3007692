/*
 * Registers one application-wide activity callback, so that ReportFragment.injectIfNeeded runs for
 * every activity as it is created. All other lifecycle callbacks are empty. Activities created
 * before init runs are never visited, so init must run early.
 */
package android.support.v7;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Gives every activity that is created a ReportFragment, so its lifecycle events reach the
 * activity's LifecycleRegistry.
 */
public class LifecycleDispatcher {

    /**
     * The callback is registered on the application context, whatever context is passed, so it
     * stays registered for the life of the process. Calling init twice registers a second
     * callback, and injectIfNeeded then runs twice for each activity.
     */
    public static void init(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // This runs in onActivityCreated, so the fragment is in place before the
                        // activity's start and resume events.
                        ReportFragment.injectIfNeeded(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
    }
}
