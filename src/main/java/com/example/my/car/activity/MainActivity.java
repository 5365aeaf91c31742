/*
 * Hosts four bottom tabs, each mapped by index to a fragment created up front. A RadioGroup
 * selection hides the previously shown fragment and shows the matching one. A fragment is added to
 * main_frame only the first time, and later selections only show it again, so each fragment keeps
 * its views and state.
 */
package com.example.my.car.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.example.my.car.R;
import com.example.my.car.fragment.HomeFragment;
import com.example.my.car.fragment.HomepageFragment;
import com.example.my.car.fragment.MagazineFragment;
import com.example.my.car.fragment.MineFragment;

/**
 * 首页：底部四个栏目 首页、资讯、杂志、我的
 */
public class MainActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Index i of fragments belongs to index i of tabIds, so both arrays must keep the same length
     * and order.
     */
    private final Fragment[] fragments = {new HomeFragment(), new HomepageFragment(), new MagazineFragment(), new MineFragment()};
    private final int[] tabIds = {R.id.rb_home, R.id.rb_news, R.id.rb_magazine, R.id.rb_mine};
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(this);
        // The listener is attached before this check, so this call runs the first showFragment
        // with the home fragment.
        tabs.check(R.id.rb_home);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checkedId not found in tabIds changes nothing.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == checkedId) {
                showFragment(fragments[i]);
            }
        }
    }

    //首页的子栏目用的是Activity的FragmentManager，所以栏目只隐藏不移除
    private void showFragment(Fragment fragment) {
        //RadioGroup.check会回调两次
        if (fragment == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_frame, fragment);
        }
        transaction.commit();
        // commit runs later, so isAdded can still be false right after it. The same-fragment check
        // therefore relies on this field, which is set at once.
        current = fragment;
    }
}
