/*
 * Observer for Void streams that silently discards every value, completion and error.
 */
package com.ge.comfort.applianceUi.wac2019;

import rx.Observer;

class EmptyVoidObserver implements Observer<Void> {
    @Override
    public void onNext(Void v) {}

    @Override
    public void onCompleted() {}

    @Override
    public void onError(Throwable e) {}
}
