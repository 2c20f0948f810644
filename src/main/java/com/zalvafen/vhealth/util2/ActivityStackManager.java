/*
 * Keeps a process-wide singleton around static activity stacks. addActivity first drops
 * already-finishing activities from its stack and then pushes the new one.
 */
package com.zalvafen.vhealth.util2;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 栈管理，共7个栈
 */
public class ActivityStackManager {

    private static ActivityStackManager instance = null;
    private static Stack<Activity> activityStack1 = new Stack<>();
    private static Stack<Activity> activityStack2 = new Stack<>();
    private static Stack<Activity> activityStack3 = new Stack<>();
    private static Stack<Activity> activityStack = new Stack<>();
    private static Stack<Activity> activityStack5 = new Stack<>();
    private static Stack<Activity> activityStack6 = new Stack<>();
    private static Stack<Activity> activityStack7 = new Stack<>();

    private ActivityStackManager() {
    }

    /**
     * Double-checked locking: the second null test, made while holding the class lock, lets only
     * one of two racing first callers build the instance.
     */
    public static ActivityStackManager getInstance() {
        if (instance == null) {
            synchronized (ActivityStackManager.class) {
                if (instance == null) {
                    instance = new ActivityStackManager();
                }
            }
        }
        return instance;
    }

    /**
     * 将每个activity添加到栈里面
     */
    public void addActivity(Activity activity){
        // Removing through the iterator avoids ConcurrentModificationException. Pruning runs
        // before the push, so the new activity itself is never tested.
        for (Iterator<Activity> it = activityStack.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activityStack.add(activity);
    }


}
