/*
 * Lists the comments of the issue named by the host's "id_news" extra, one line per comment in a
 * plain ArrayAdapter. It loads once when the view is created, and again whenever the sticky String
 * event "true" arrives on the main thread. Every String event is removed before it is checked, so
 * none is delivered again at a later registration.
 */
package com.example.my.car.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.my.car.R;
import com.example.my.car.bean.PlBean;
import com.example.my.car.okhttp.AbstractUiCallBack;
import com.example.my.car.okhttp.OkhttpUtils;
import com.example.my.car.util.ToastUtil;
import com.example.my.car.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 杂志的评论；评论成功后（粘性事件"true"）重新获取
 */
public class Fragment_new extends Fragment {
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.comment_list);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        getComments();
        // Sticky events are delivered on register. A pending "true" therefore triggers a second
        // load right after the first request.
        EventBus.getDefault().register(this);
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onCommentEvent(String event) {
        EventBus.getDefault().removeStickyEvent(event);
        if ("true".equals(event)) {
            getComments();
        }
    }

    private void getComments() {
        Map<String, String> map = new HashMap<>();
        map.put("issue_id", getActivity().getIntent().getIntExtra("id_news", 0) + "");
        OkhttpUtils.getInstance().asy(map, UrlUtils.APP_URL + "magazine/commentList", new AbstractUiCallBack<PlBean>() {
            @Override
            public void success(PlBean plBean) {
                // Clearing first makes each load replace the list instead of appending to it.
                adapter.clear();
                // data must be non-null here; an empty list just leaves the adapter cleared.
                for (PlBean.DataBean comment : plBean.getData()) {
                    // The full-width colon joins the two parts, e.g. "name：content".
                    adapter.add(comment.getUser_name() + "：" + comment.getComment_content());
                }
            }

            @Override
            public void failure(Exception e) {
                ToastUtil.showShortToast(getContext(), e.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView, so a recreated view registers again without a
        // duplicate subscriber.
        EventBus.getDefault().unregister(this);
    }
}
