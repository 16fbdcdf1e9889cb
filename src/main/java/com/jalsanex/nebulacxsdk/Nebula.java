/*
 * Public entry point of the SDK, where each static method forwards its arguments unchanged to
 * NebulaCore. init goes through NebulaCore.reinit, the same call InitReceiver's inactivity timer
 * uses to start a new session.
 */
package com.jalsanex.nebulacxsdk;

import android.app.Activity;

public abstract class Nebula {
	public static void init(Activity context, int propertyId, String token, NebulaInitListener listener) {
		NebulaCore.reinit(context, propertyId, token, listener);
	}

	public static void loadForm(Activity context, int propertyId, NebulaFormLoadListener listener) {
		NebulaCore.loadForm(context, propertyId, listener);
	}

    public static void showForm(Activity context, int propertyId, NebulaFormShowListener listener) {
    	NebulaCore.showForm(context, propertyId, listener);
	}

	public static void performAction(Activity context, String actionType, String actionParamString, NebulaActionListener listener) {
		NebulaCore.performAction(context, actionType, actionParamString, listener);
	}
}
