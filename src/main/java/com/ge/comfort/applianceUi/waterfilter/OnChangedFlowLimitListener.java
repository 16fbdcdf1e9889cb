/*
 * Callback that reports a changed flow limit as a capacity integer.
 */
package com.ge.comfort.applianceUi.waterfilter;

public interface OnChangedFlowLimitListener {
  void onFlowLimitChanged(int changedCapacity);
}
