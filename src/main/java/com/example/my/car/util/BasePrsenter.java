/*
 * Keeps a view reference between attach and detach; getView returns null outside that span.
 */
package com.example.my.car.util;

public class BasePrsenter<V> {
    private V view;

    public void attach(V view) {
        this.view = view;
    }

    public void detach() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
