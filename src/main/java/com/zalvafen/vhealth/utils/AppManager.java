/*
 * Keeps a process-wide registry of open activities as separate static stacks, one per screen flow,
 * so a whole flow can be closed at once. Screens push themselves with an add method. The finish
 * methods close the newest entry, a given entry, or every entry of one stack and then empty it.
 * Because the stacks are static, all callers of getInstance share them, and an activity stays
 * referenced until a finish method removes it or clears its stack.
 */
package com.zalvafen.vhealth.utils;

import android.app.Activity;
import android.content.Context;

import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 *
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static Stack<Activity> activityStack2 = new Stack<Activity>(); //订单详情 界面栈
	private static Stack<Activity> activityStack3 = new Stack<Activity>(); //锁屏密码 界面栈
	private static Stack<Activity> activityStack4 = new Stack<Activity>(); //更换手机号 界面栈
    private static Stack<Activity> walletstack = new Stack<Activity>(); //钱包 界面栈
	private static Stack<Activity> checkstack = new Stack<Activity>(); //就诊人 界面栈
	private static Stack<Activity> fullpaystack = new Stack<>();//全流程支付界面栈
	private static Stack<Activity> goodsExchangeActivityStack = new Stack<>();//商品兑换界面栈
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单例模式，获取Activity栈管理实例
	 */
	public static AppManager getInstance() {
		// The outer check skips locking once the instance exists. The inner check stops two
		// threads that both saw null from creating two instances.
		if (instance == null) {
			synchronized (AppManager.class) {
				if (instance == null) {
					instance = new AppManager();
				}
			}
		}
		return instance;
	}
	public void addGoodsExchangeActivityStack(Activity activity) {
		goodsExchangeActivityStack.add(activity);
	}

	/**
	 * Finishes each non-null entry by index, then clears the stack so that the next exchange flow
	 * starts empty.
	 */
	public void finishGoodsExchangeActivities() {
		if (goodsExchangeActivityStack != null) {
			for (int i = 0; i < goodsExchangeActivityStack.size(); i++) {
				if(goodsExchangeActivityStack.get(i)!=null){
					goodsExchangeActivityStack.get(i).finish();
				}

			}
			goodsExchangeActivityStack.clear();
		}
	}
	public void addFullPayActivity(Activity activity){
		fullpaystack.add(activity);
	}
	/**
	 * 添加就诊人界面到界面栈管理
	 */
	public void addCheckActivity(Activity checkActivity) {
		checkstack.add(checkActivity);
	}


	/**
	 * 添加Activity到Activity栈管理
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}
	/**
	 * 添加Activity到Activity栈管理
	 */
	public void addActivity2(Activity activity) {
		activityStack2.add(activity);
	}
	/**
	 * 添加Activity到管理栈
	 */
	public void addLockPartternActivity(Activity activity) {
		activityStack3.add(activity);
	}

	public void addWalletstack(Activity walletActivity) {
		walletstack.add(walletActivity);
	}

	/**
	 * 添加Activity到Activity栈管理, 更换手机号界面
	 */
	public void addActivity4(Activity activity) {
		activityStack4.add(activity);
	}

	public int size(){
		return activityStack.size();
	}
	public int size2(){
		return activityStack2.size();
	}
	public int size3(){
		return activityStack3.size();
	}

	public int size4(){
		return activityStack4.size();
	}

	public int walletSize4(){
		return walletstack.size();
	}


	/**
	 * 结束当前Activity（栈中最后一个元素）
	 */
	public void finishActivity() {
		// Stack.lastElement throws NoSuchElementException on an empty stack, so this needs at
		// least one prior addActivity. finishActivity2, finishLockPartternActivity,
		// finishWalletActivity and getLastActivityStack4 behave the same way.
		Activity activity = activityStack.lastElement();
		finishActivity(activity);
	}
	/**
	 * 结束当前Activity（栈中最后一个元素）
	 */
	public void finishActivity2() {
		Activity activity = activityStack2.lastElement();
		finishActivity2(activity);
	}
	/**
	 * 结束当前Activity（栈中最后一个元素）
	 */
	public void finishLockPartternActivity() {
		Activity activity = activityStack3.lastElement();
		finishLockPartternActivity(activity);
	}

	/**
	 * 获取当前Activity（栈中最后一个元素）,更换手机号
	 */
	public Activity getLastActivityStack4() {
		Activity activity = activityStack4.lastElement();
		return activity;
	}




	public void finishActivity4() {
		Activity activity = null;
		try {
			// Unlike the other last-element methods, an empty stack is caught here, and the method
			// then does nothing.
			activity = activityStack4.lastElement();
		} catch (NoSuchElementException e) {
			e.printStackTrace();
		}
		if (activity != null) {
			finishActivity4(activity);
		}
	}


	/**
	 * 结束当前walletActivity（栈中最后一个元素）
	 */
	public void finishWalletActivity() {
		Activity activity = walletstack.lastElement();
		finishWalletActivity(activity);
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		// Removes the activity from this stack before finishing it. A null argument is ignored,
		// and a non-null activity is still finished even if it was never in this stack.
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 结束指定的Activity
	 */
	public void finishCheckActivity(Activity activity) {
		if (activity != null) {
			checkstack.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 结束指定的Activity
	 */
	public void finishActivity2(Activity activity) {
		if (activity != null) {
			activityStack2.remove(activity);
			activity.finish();
		}
	}
	/**
	 * 结束指定的Activity
	 */
	public void finishLockPartternActivity(Activity activity) {
		if (activity != null) {
			activityStack3.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity4(Activity activity) {
		if (activity != null) {
			activityStack4.remove(activity);
			activity.finish();
		}
	}


	/**
	 * 结束指定的walletActivity
	 */
	public void finishWalletActivity(Activity activity) {
		if (activity != null) {
			walletstack.remove(activity);
			activity.finish();
		}
	}


	public void finishCheckActivities() {
		// The size is read once before the loop. The loop only calls finish and never removes, so
		// the indices stay valid, and clear afterwards drops every reference. The finishAll
		// methods below follow the same pattern.
		int s = checkstack.size();
		for (int i = 0; i < s; i++) {
			if(checkstack.get(i)!=null){
				checkstack.get(i).finish();
			}
		}
		checkstack.clear();
	}
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		int s = activityStack.size();
		for (int i = 0; i < s; i++) {
			if(activityStack.get(i)!=null){
				activityStack.get(i).finish();
			}
		}
		activityStack.clear();
	}
	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity2() {
		int s = activityStack2.size();
		for (int i = 0; i < s; i++) {
			if(activityStack2.get(i)!=null){
				activityStack2.get(i).finish();
			}
		}
		activityStack2.clear();
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllLockPartternActivity() {
		int s = activityStack3.size();
		for (int i = 0; i < s; i++) {
			if(activityStack3.get(i)!=null){
				activityStack3.get(i).finish();
			}

		}
		activityStack3.clear();
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity4() {
		int s = activityStack4.size();
		for (int i = 0; i < s; i++) {
			if(activityStack4.get(i)!=null){
				activityStack4.get(i).finish();
			}

		}
		activityStack4.clear();
	}


	/**
	 * 结束所有walletActivity
	 */
	public void finishAllWalletActivity() {
		int s = walletstack.size();
		for (int i = 0; i < s; i++) {
			if(walletstack.get(i)!=null){
				walletstack.get(i).finish();
			}

		}
		walletstack.clear();
	}

	public void finishFullPayActivity(){
		int s = fullpaystack.size();
		for (int i = 0; i < s; i++) {
			if(fullpaystack.get(i)!=null){
				fullpaystack.get(i).finish();
			}

		}
		fullpaystack.clear();
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp(Context context) {
		// Closes the activityStack, activityStack2, activityStack3 and activityStack4 groups.
		// walletstack, checkstack, fullpaystack and goodsExchangeActivityStack are left as they
		// are.
		finishAllActivity();
		finishAllActivity2();
		finishAllLockPartternActivity();
		finishAllActivity4();
	}
}
