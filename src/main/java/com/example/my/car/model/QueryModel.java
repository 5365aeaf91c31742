/*
 * Runs a title search through OkhttpUtils and passes the parsed LieBean or an error message to the
 * caller's IModel; each call sends a new asynchronous request.
 */
package com.example.my.car.model;

import com.example.my.car.bean.LieBean;
import com.example.my.car.okhttp.AbstractUiCallBack;
import com.example.my.car.okhttp.OkhttpUtils;

import java.util.HashMap;
import java.util.Map;

public class QueryModel {

    public void getData(String query,final IModel iModel){
        // Only the title varies; page and number are fixed at 1 and 10.
        Map<String,String> map = new HashMap<>();
        map.put("search_title",query);
        map.put("page","1");
        map.put("number","10");
        OkhttpUtils.getInstance().asy(map, "https://www.carapi.example:8080/CarHome/public/index.php/app/home/newsSearch",
                new AbstractUiCallBack<LieBean>() {
            @Override
            public void success(LieBean lieBean) {
                iModel.success(lieBean);
            }

            @Override
            public void failure(Exception xx) {
                // Only the message reaches IModel, and it may be null.
                iModel.failure(xx.getMessage());
            }
        });
    }

    public interface IModel{
        void success(LieBean lieBean);
        void failure(String mes);
    }
}
