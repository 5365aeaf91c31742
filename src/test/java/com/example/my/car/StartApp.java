/*
 * Starts MainActivity, waits until news rows are on screen, then prints the bottom section labels,
 * the home tab titles and up to twenty texts from the main frame. It makes no assertions; the
 * printed block is its only output.
 */
package com.example.my.car;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.my.car.activity.MainActivity;
import com.example.my.car.backend.Backend;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: the backend stand-in, then MainActivity under Robolectric, then what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Backend.start returns the server that is already running, if there is one, instead of
        // binding port 8080 a second time.
        Backend.start();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // Waits for the recycler to be visible with at least one child, so the printed screen
        // includes news rows and not an empty list.
        BackendTestBase.waitFor("news rows", () -> main.findViewById(R.id.recycler_view).isShown()
                && ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.recycler_view)).getChildCount() > 0);
        StringBuilder out = new StringBuilder("\n== MainActivity ==\nsections:");
        RadioGroup sections = main.findViewById(R.id.main_tabs);
        for (int i = 0; i < sections.getChildCount(); i++) {
            out.append(' ').append(((TextView) sections.getChildAt(i)).getText());
        }
        out.append("\ntabs:");
        TabLayout tabs = main.findViewById(R.id.tab_layou);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(' ').append(tabs.getTabAt(i).getText());
        }
        out.append("\nscreen:\n");
        List<String> texts = BackendTestBase.texts(main.findViewById(R.id.main_frame));
        // Caps the dump at 20 lines, while a shorter list prints whole; for example, 7 texts give
        // 7 lines.
        for (String text : texts.subList(0, Math.min(20, texts.size()))) {
            out.append("  ").append(text).append('\n');
        }
        System.out.println(out);
    }
}
