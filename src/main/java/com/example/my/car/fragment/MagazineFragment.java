/*
 * Shows magazine issue covers in a two-column grid and reloads them on every resume. onCreateView
 * builds the grid without an adapter. onResume posts the saved token to the magazine list endpoint
 * through OkhttpUtils, and the AbstractUiCallBack delivers the parsed BookBean on the main thread.
 * Success flattens the issues of all magazines into one list and replaces the adapter; failure
 * only shows a toast with the exception message.
 */
package com.example.my.car.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.my.car.R;
import com.example.my.car.adapter.Bookmyadapter;
import com.example.my.car.bean.BookBean;
import com.example.my.car.okhttp.AbstractUiCallBack;
import com.example.my.car.okhttp.OkhttpUtils;
import com.example.my.car.util.ToastUtil;
import com.example.my.car.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 杂志：每一期的封面列表
 */
public class MagazineFragment extends Fragment {
    /**
     * Assigned in onCreateView, which the fragment lifecycle runs before onResume, so the reply
     * callback can give it an adapter.
     */
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_magazine, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.magazine_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        return view;
    }

    //每次回到页面都重新获取，解锁状态可能变了
    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> map = new HashMap<>();
        // Appending an empty string turns a missing token into the text "null", so the value put
        // in the map is never null.
        map.put("token", getActivity().getSharedPreferences("tokenDate", Context.MODE_PRIVATE).getString("token", null) + "");
        OkhttpUtils.getInstance().asy(map, UrlUtils.APP_URL + "magazine/magazineList", new AbstractUiCallBack<BookBean>() {
            @Override
            public void success(BookBean bookBean) {
                List<BookBean.DataBean.MagazineArrayBean.IssueArrayBean> issues = new ArrayList<>();
                // Issues keep magazine order, then their order within each magazine: magazines of
                // two and three issues give five cells, the first magazine's two coming first.
                for (BookBean.DataBean.MagazineArrayBean magazine : bookBean.getData().getMagazine_array()) {
                    issues.addAll(magazine.getIssue_array());
                }
                // Each reply installs a new adapter, so data replaces the previous list instead of
                // being appended across resumes.
                recyclerView.setAdapter(new Bookmyadapter(getContext(), issues));
            }

            @Override
            public void failure(Exception e) {
                ToastUtil.showShortToast(getContext(), e.getMessage());
            }
        });
    }
}
