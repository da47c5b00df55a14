/*
 * Holds a process-wide instance that is set in onCreate, starts the camera scheme through
 * CameraManager, and registers lifecycle callbacks. The callbacks track the top activity and count
 * the activities that are started. Listeners hear onForeground when that count goes from zero to
 * one, and onBackground when it drops back to zero. Moving between two of the app's activities
 * fires neither event, because the new activity starts before the old one stops.
 */
package com.valsadex.useeplus;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.valsadex.useeplus.logicrelated.camera.CameraManager;
import com.valsadex.useeplus.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app: starts the camera scheme (USB permission and detach receiver) and tells listeners when
 * the app goes to the background (its last visible activity stops) or comes back.
 */
public class WDApplication extends Application {
    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static WDApplication mInstance;
    /**
     * Copy-on-write, so a listener may remove itself inside its own callback while the loops below
     * iterate.
     */
    private final List<BackgroundOrForegroundListener> mBackgroundListeners = new CopyOnWriteArrayList<>();
    /**
     * Counts activities between onStart and onStop. For example, A starts (1), B starts (2), then
     * A stops (1), and no event fires.
     */
    private int mStartedCount;
    private Activity mCurrentActivity;

    public interface BackgroundOrForegroundListener {
        void onBackground();

        void onForeground();
    }

    public static WDApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        registerActivityLifecycleCallbacks(mLifecycleCallbacks);
        CameraManager.getInstance().initProgrammeSdk(this);
    }

    public void setBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        // The contains check keeps a listener from being called twice for one event.
        if (!mBackgroundListeners.contains(listener)) mBackgroundListeners.add(listener);
    }

    public void removeBackgroundOrForegroundListener(BackgroundOrForegroundListener listener) {
        mBackgroundListeners.remove(listener);
    }

    /**
     * The activity on top, for dialogs shown over the current screen.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void createTempCacheDir() {
        new File(AppPathInfo.getTempCachePath()).mkdirs();
    }

    private final ActivityLifecycleCallbacks mLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment compares the old value, so only the first started activity triggers
            // onForeground.
            if (mStartedCount++ == 0) {
                for (BackgroundOrForegroundListener l : mBackgroundListeners) l.onForeground();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement compares the new value, so only the last stop triggers onBackground.
            if (--mStartedCount == 0) {
                for (BackgroundOrForegroundListener l : mBackgroundListeners) l.onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is still the recorded one, so destroying a
            // background activity keeps the top one.
            if (mCurrentActivity == activity) mCurrentActivity = null;
        }
    };
}
