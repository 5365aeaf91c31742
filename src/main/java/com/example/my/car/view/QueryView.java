/*
 * View callbacks for a news list result or an error message.
 */
package com.example.my.car.view;

import com.example.my.car.bean.LieBean;

public interface QueryView {
    void success(LieBean lieBean);

    void failure(String mes);
}
