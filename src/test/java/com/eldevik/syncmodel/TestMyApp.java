package com.eldevik.syncmodel;

import android.app.Activity;
import android.os.Bundle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowInstrumentation;

/** The app as Robolectric runs it in tests (it takes "Test" + the manifest's application class when there is one).
 *  Robolectric destroys no screen after finish(): at a test's end the finished ones are destroyed, as a device
 *  destroys them, so none of their timers (SportActivity's ticks by the wall clock into a static handler) runs on
 *  into a later test. */
public class TestMyApp extends MyApp implements TestLifecycleApplication {

    /**
     * Screens created and not yet destroyed, in creation order.
     */
    private final List<Activity> screens = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { screens.add(a); }
            public void onActivityDestroyed(Activity a) { screens.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
        });
    }

    /**
     * Nothing to do here; TestLifecycleApplication requires the method.
     */
    @Override
    public void beforeTest(Method method) {
    }

    /**
     * Nothing to do here; TestLifecycleApplication requires the method.
     */
    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Iterates over a copy, because callActivityOnDestroy fires onActivityDestroyed, which
        // removes the screen from the list during the loop.
        for (Activity screen : new ArrayList<>(screens)) {
            // Only finished screens are destroyed. A screen still showing is left as it is.
            if (screen.isFinishing()) {
                ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
            }
        }
    }
}
