// Stand-in for lollipin: holds the app lock and the activity class that asks for the PIN.
package com.github.orangegangsters.lollipin.lib.managers;

import android.content.Context;

public class LockManager<T extends AppLockActivity> {
    private static final LockManager INSTANCE = new LockManager();
    private AppLock appLock;
    private Class<T> activityClass;

    public static LockManager getInstance() {
        return INSTANCE;
    }

    public void enableAppLock(Context context, Class<T> activityClass) {
        this.activityClass = activityClass;
        appLock = new AppLock(context.getApplicationContext());
    }

    public AppLock getAppLock() {
        return appLock;
    }

    public Class<T> getActivityClass() {
        return activityClass;
    }
}
