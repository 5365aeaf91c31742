/*
 * Callback that MyObserver hands each emitted item to.
 */
package com.example.my.car.net;

public interface ObserverOnNextListener<T> {
    void onNext(T t);
}
