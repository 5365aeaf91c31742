/*
 * Runs MainActivity against the backend that BackendTestBase provides. One test checks the three
 * home tabs and that news titles from the backend's data reach the screen. The other clicks the
 * bottom radio buttons to move between sections, then follows the login text to the activity it
 * starts.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.example.my.car.activity.LoginActivity;
import com.example.my.car.activity.MainActivity;

import java.util.List;

import org.junit.Test;

public class MainActivityTest extends BackendTestBase {

    @Test
    public void startShowsTheHomeTabsWithNewsFromTheBackend() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent());
        TabLayout tabs = main.findViewById(R.id.tab_layou);
        assertEquals(3, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("测评", tabs.getTabAt(1).getText());
        assertEquals("导购", tabs.getTabAt(2).getText());
        // News rows arrive later than the tabs, so this waits for one known title before the next
        // lines check two other titles in the same snapshot of screen texts.
        waitFor("news rows", () -> texts(main.getWindow().getDecorView()).contains("2018款丰田凯美瑞上市 售价17.98万起"));
        List<String> shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("新能源汽车补贴新政解读"));
        assertTrue(shown.contains("北京车展前瞻 十款重磅新车"));
    }

    @Test
    public void bottomBarSwitchesSections() throws Exception {
        final MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.rb_magazine).performClick();
        waitFor("magazine issues", () -> texts(main.getWindow().getDecorView()).contains("  2018-4"));
        assertFalse(main.findViewById(R.id.tab_layou).isShown());

        main.findViewById(R.id.rb_mine).performClick();
        // The login text only becomes visible once the mine section has been switched in, hence
        // the wait before clicking it.
        waitFor("mine section", () -> main.findViewById(R.id.login_tv).isShown());
        main.findViewById(R.id.login_tv).performClick();
        // The click must start LoginActivity; only the class name of the started intent is
        // compared.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }
}
