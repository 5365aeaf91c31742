/*
 * Fetches the introduction of the issue named by the host activity's "id_news" extra and sends the
 * saved login token with it. The text, or the exception message on failure, goes into a single
 * TextView.
 */
package com.example.my.car.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.bean.ZsBean;
import com.example.my.car.okhttp.AbstractUiCallBack;
import com.example.my.car.okhttp.OkhttpUtils;
import com.example.my.car.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 杂志的内容简介
 */
public class Fragment_mine extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);
        // Declared final so the callback can still reach it after onCreateView has returned.
        final TextView introduceTv = (TextView) view.findViewById(R.id.introduce_tv);
        Map<String, String> map = new HashMap<>();
        // LoginActivity.saveToken writes this value. When no token is stored, null + "" makes the
        // string "null", and that string is sent.
        map.put("token", getActivity().getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null) + "");
        // A missing extra sends issue_id "0".
        map.put("issue_id", getActivity().getIntent().getIntExtra("id_news", 0) + "");
        OkhttpUtils.getInstance().asy(map, UrlUtils.APP_URL + "magazine/introduce", new AbstractUiCallBack<ZsBean>() {
            @Override
            public void success(ZsBean zsBean) {
                introduceTv.setText(zsBean.getData().getIntroduce());
            }

            @Override
            public void failure(Exception e) {
                introduceTv.setText(e.getMessage());
            }
        });
        return view;
    }
}
