/*
 * Runs under Robolectric with no backend. It checks StringUtil's extraction of image sources from
 * HTML and its blank test, and that clearing a ViewModelStore disposes the requests added to a
 * HomeRecommendModel.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelStore;

import com.example.my.car.net.NetServiceJava;
import com.example.my.car.repository.HomeRecommendModel;
import com.example.my.car.repository.QQLoginRemoteRepository;
import com.example.my.car.repository.QQLoginRepositoryFactory;
import com.example.my.car.repository.QQLoginViewModelFactory;
import com.example.my.car.util.StringUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void imageUrlsComeOutOfTheNewsHtmlInOrder() {
        // The sample mixes double, single and no quotes, an upper-case IMG tag and an attribute
        // before src; the result must keep document order, include the relative /3.png, and drop
        // nothing.
        assertEquals(Arrays.asList("http://a/1.jpg", "http://a/2.jpg", "/3.png"), StringUtil.getImgStr(
                "<p>x<img src=\"http://a/1.jpg\"></p><IMG alt='b' src='http://a/2.jpg'/><img class=c src=/3.png>"));
        assertEquals(Collections.emptyList(), StringUtil.getImgStr("<p>no picture</p>"));
        // Whitespace-only text and null both count as blank.
        assertFalse(StringUtil.isNotBlankAndEmpty("  "));
        assertFalse(StringUtil.isNotBlankAndEmpty(null));
        assertTrue(StringUtil.isNotBlankAndEmpty("a"));
    }

    @Test
    public void clearedViewModelDisposesItsRequests() {
        // The instance is discarded; it is created before the static NetServiceJava.loginService
        // is passed into the repository chain below.
        new NetServiceJava();
        ViewModelStore store = new ViewModelStore();
        // The model comes from a ViewModelProvider bound to store, so store.clear() calls the
        // model's onCleared; the assertion expects that call to dispose everything added through
        // addDisposable.
        HomeRecommendModel model = new ViewModelProvider(store, QQLoginViewModelFactory.getInstance(RuntimeEnvironment.getApplication(),
                QQLoginRepositoryFactory.getInstance(QQLoginRemoteRepository.getInstance(NetServiceJava.loginService))))
                .get(HomeRecommendModel.class);
        Disposable request = Disposables.empty();
        model.addDisposable(request);
        store.clear();
        assertTrue(request.isDisposed());
    }
}
