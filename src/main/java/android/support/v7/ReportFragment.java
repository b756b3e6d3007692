/*
 * Forwards the host activity's lifecycle to its Lifecycle registry by living as an invisible
 * framework fragment inside that activity. injectIfNeeded adds one instance under a fixed tag.
 * Each fragment callback then maps to the matching Lifecycle.Event, with create reported from
 * onActivityCreated. Create, start and resume also go to an optional LifecycleCallbacks listener,
 * which is dropped in onDestroy.
 */
package android.support.v7;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.LifecycleRegistryOwner;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReportFragment extends Fragment {
    private LifecycleCallbacks listener;

    public ReportFragment() {
    }

    public static void injectIfNeeded(Activity activity) {
        FragmentManager manager = activity.getFragmentManager();
        // The tag lookup keeps a second instance from being added when the fragment is already
        // present.
        if(manager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            manager.beginTransaction().add(new ReportFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Executing the pending transaction right away attaches the fragment now instead of on
            // a later main-loop pass.
            manager.executePendingTransactions();
        }

    }

    private void dispatchCreate(LifecycleCallbacks callbacks) {
        if(callbacks != null) {
            callbacks.onCreate();
        }

    }

    private void dispatchStart(LifecycleCallbacks callbacks) {
        if(callbacks != null) {
            callbacks.onStart();
        }

    }

    private void dispatchResume(LifecycleCallbacks callbacks) {
        if(callbacks != null) {
            callbacks.onResume();
        }

    }

    /**
     * ON_CREATE is sent from onActivityCreated, after the activity's own onCreate has finished.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.dispatchCreate(this.listener);
        this.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public void onStart() {
        super.onStart();
        this.dispatchStart(this.listener);
        this.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    public void onResume() {
        super.onResume();
        this.dispatchResume(this.listener);
        this.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    /**
     * Pause, stop and destroy only update the Lifecycle; the listener interface has no methods for
     * them.
     */
    public void onPause() {
        super.onPause();
        this.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    public void onStop() {
        super.onStop();
        this.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    public void onDestroy() {
        super.onDestroy();
        this.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Clearing the listener after ON_DESTROY drops the reference to it.
        this.listener = null;
    }

    /**
     * An activity of type LifecycleRegistryOwner takes precedence over LifecycleOwner. A LifecycleOwner whose lifecycle is not a LifecycleRegistry receives no
     * event.
     */
    private void handleLifecycleEvent(Lifecycle.Event event) {
        Activity activity = this.getActivity();
        if(activity instanceof LifecycleRegistryOwner) {
            ((LifecycleRegistryOwner)activity).getLifecycle().handleLifecycleEvent(event);
        } else if(activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner)activity).getLifecycle();
            // Lifecycle itself has no handleLifecycleEvent, so only a LifecycleRegistry can be
            // driven.
            if(lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry)lifecycle).handleLifecycleEvent(event);
            }
        }

    }


    interface LifecycleCallbacks {
        void onCreate();

        void onStart();

        void onResume();
    }
}
