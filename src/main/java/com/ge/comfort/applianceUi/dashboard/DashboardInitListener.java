/*
 * Passes feedback SDK initialization to the dashboard: on success it calls loadNebulaForm on its
 * assigned activity, and a failure is ignored.
 */
package com.ge.comfort.applianceUi.dashboard;

import com.jalsanex.nebulacxsdk.NebulaError;
import com.jalsanex.nebulacxsdk.NebulaInitListener;

class DashboardInitListener implements NebulaInitListener {
	DashboardActivity activity;
	@Override
	public void onInitFailed(NebulaError nebulaError) {
	}
 
	@Override
	public void onInitSuccess() {
		activity.loadNebulaForm();
	}
}
