/*
 * Switches the mine tab between a sign-in entry and the signed-in view on each resume, judging by
 * whether a token is saved under "tokenDate". onCreateView wires the sign-in text to LoginActivity
 * and the share text to SharePopWindows. onResume sets the visibility of the three views. Only
 * when signed in does it post the token to the collection list endpoint, filling the list from the
 * reply on the main thread.
 */
package com.example.my.car.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.my.car.R;
import com.example.my.car.activity.LoginActivity;
import com.example.my.car.adapter.Canadapter;
import com.example.my.car.bean.ScangBean;
import com.example.my.car.okhttp.AbstractUiCallBack;
import com.example.my.car.okhttp.OkhttpUtils;
import com.example.my.car.util.SharePopWindows;
import com.example.my.car.util.ToastUtil;
import com.example.my.car.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的：未登录时显示登录入口；登录后显示我的收藏和分享
 */
public class MineFragment extends Fragment {
    private TextView loginTv;
    private TextView shareTv;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        loginTv = (TextView) view.findViewById(R.id.login_tv);
        shareTv = (TextView) view.findViewById(R.id.share_tv);
        recyclerView = (RecyclerView) view.findViewById(R.id.collect_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only opens LoginActivity; the new login state shows when this fragment resumes after
        // returning from it.
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
        });
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SharePopWindows(getContext()).builder().show();
            }
        });
        return view;
    }

    //登录或收藏可能变了，每次回到页面都刷新
    @Override
    public void onResume() {
        super.onResume();
        String token = getActivity().getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null);
        // Any saved value, even an empty string, counts as signed in; only a missing key means
        // signed out.
        boolean login = token != null;
        // The sign-in entry is always shown opposite to the share entry and the list, so only one
        // side is visible.
        loginTv.setVisibility(login ? View.GONE : View.VISIBLE);
        shareTv.setVisibility(login ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(login ? View.VISIBLE : View.GONE);
        // Returning here skips the request, so a signed-out user's list keeps its last adapter,
        // just hidden.
        if (!login) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        OkhttpUtils.getInstance().asy(map, UrlUtils.APP_URL + "user/collectList", new AbstractUiCallBack<ScangBean>() {
            @Override
            public void success(ScangBean scangBean) {
                // A reply whose data is null gets an empty list, which avoids calling
                // getList_array on null and still clears the shown items.
                recyclerView.setAdapter(new Canadapter(getContext(), scangBean.getData() == null
                        ? new ArrayList<ScangBean.DataBean.ListArrayBean>() : scangBean.getData().getList_array()));
            }

            @Override
            public void failure(Exception e) {
                ToastUtil.showShortToast(getContext(), e.getMessage());
            }
        });
    }
}
