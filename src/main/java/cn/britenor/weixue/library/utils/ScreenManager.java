/*
 * Tracks open activities in a stack held by one instance, created on first request, so any screen
 * can close all the others except those of a chosen class.
 */
package cn.britenor.weixue.library.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

public class ScreenManager {
    private static ScreenManager instance = null;
    private Stack<Activity> activities = new Stack<>();

    public static ScreenManager getScreenManager() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public void popAllActivityExceptOne(Class cls) {
        // Iterates over a copy because removing from the stack while iterating it would throw.
        // Matching is by exact class, so subclasses of cls are finished too.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.getClass().equals(cls)) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
