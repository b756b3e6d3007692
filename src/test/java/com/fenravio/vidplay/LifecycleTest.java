/*
 * Uses the framework FragmentManager, not the support one, because the report fragment is an
 * android.app.Fragment found by the dispatcher's tag. After launch the Lifecycle must read
 * RESUMED, and after pause, stop and destroy it must read DESTROYED.
 */
package com.fenravio.vidplay;

import android.app.Fragment;
import android.arch.lifecycle.Lifecycle;
import android.support.v7.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app's dispatcher gives each activity the project's ReportFragment, which drives its Lifecycle. */
public class LifecycleTest extends AppHarness {

    @Test
    public void projectReportFragmentDrivesActivityLifecycle() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        launch();
        Fragment report = activity.getFragmentManager()
                .findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag");
        // The instanceof check on the project class fails if the library's own ReportFragment was
        // attached instead.
        assertTrue(report instanceof ReportFragment);
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        controller.pause().stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, activity.getLifecycle().getCurrentState());
    }
}
