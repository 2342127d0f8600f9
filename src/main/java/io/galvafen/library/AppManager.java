/*
 * Keeps one process-wide stack of live activities so that code can find the newest activity still
 * running, close every instance of one activity class, or close them all. The activity base
 * classes in this library push themselves on create and remove themselves on destroy, so the stack
 * is in creation order. Every caller works on the same static stack, whichever instance it gets.
 */
package io.galvafen.library;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 最近的未结束的Activity, 没有时为null
     */
    public Activity getFirstActivity() {
        // Walks from the newest entry toward the oldest and skips activities that are already
        // finishing. An activity that has called finish() but has not yet been destroyed is
        // therefore never returned.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivity(Class<?> cls) {
        // Iterates over a copy because the loop removes from the stack; removing from the live
        // Stack while iterating it would throw ConcurrentModificationException. The class match is
        // exact, so subclasses of cls are left running.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // finish() is called on a snapshot, and then the stack is cleared at once rather than
        // waiting for each onDestroy to call removeActivity.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 退出应用程序: 结束所有Activity
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
