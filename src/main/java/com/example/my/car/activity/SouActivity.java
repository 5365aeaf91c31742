/*
 * Searches news. The search button passes the edit text to a QueryPresenter, and this activity is
 * attached to it as its QueryView. success hands the result's news list to a LieAdapter that
 * started with two empty lists, and failure shows the message as a toast.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.my.car.R;
import com.example.my.car.adapter.LieAdapter;
import com.example.my.car.bean.HomeAdvertisementBean;
import com.example.my.car.bean.LieBean;
import com.example.my.car.presenter.QueryPresenter;
import com.example.my.car.util.ToastUtil;
import com.example.my.car.view.QueryView;

import java.util.ArrayList;

/**
 * 搜索新闻
 */
public class SouActivity extends AppCompatActivity implements QueryView {

    private EditText souEdit;
    private LieAdapter adapter;
    private QueryPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sou);
        souEdit = (EditText) findViewById(R.id.sou_edit);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sou_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Both the news list and the advert list start empty, and this screen only ever adds news.
        adapter = new LieAdapter(this, new ArrayList<LieBean.DataBean.NewsArrayBean>(), new ArrayList<HomeAdvertisementBean.DataBean.CycleArrayBean>());
        recyclerView.setAdapter(adapter);

        presenter = new QueryPresenter();
        // Attaching before the button listener exists means any search already has a view to
        // report back to.
        presenter.attach(this);
        findViewById(R.id.sou_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is passed as typed, including an empty string; no check is made here.
                presenter.search(souEdit.getText().toString());
            }
        });
        findViewById(R.id.backIv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void success(LieBean lieBean) {
        // Only the news_array part of the response reaches the adapter.
        adapter.addData(lieBean.getData().getNews_array());
    }

    @Override
    public void failure(String mes) {
        ToastUtil.showShortToast(this, mes);
    }
}
