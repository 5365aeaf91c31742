/*
 * Exercises SouActivity's search against the backend's home/newssearch, which matches the word
 * inside news titles and returns the matches in news id order. search types the word, clicks the
 * search button and returns the results list, which stays the same view across searches. The tests
 * cover matching rows and opening one, an empty result, leaving while a request is in flight, and
 * the backend being down.
 */
package com.example.my.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.example.my.car.activity.NewsxiangActivity;
import com.example.my.car.activity.SouActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends BackendTestBase {

    private static RecyclerView search(SouActivity sou, String word) {
        ((EditText) sou.findViewById(R.id.sou_edit)).setText(word);
        sou.findViewById(R.id.sou_btn).performClick();
        return sou.findViewById(R.id.sou_recycler);
    }

    @Test
    public void searchListsTheNewsWhoseTitleHoldsTheWord() throws Exception {
        SouActivity sou = launch(SouActivity.class, new Intent());
        RecyclerView results = search(sou, "雷克萨斯");
        // Two seed titles hold the word. The backend sorts matches by news_id, which fixes the
        // order checked below.
        waitFor("results", () -> results.getChildCount() == 2);
        assertEquals(Arrays.asList("雷克萨斯LS500h试驾 静谧与舒适兼得", "雷克萨斯ES换代 外观更运动"),
                Arrays.asList(texts(results.getChildAt(0)).get(0), texts(results.getChildAt(1)).get(0)));
        // Clicking the second row must start NewsxiangActivity with that news item's id, 16, as an
        // int extra.
        results.getChildAt(1).performClick();
        Intent news = next(sou);
        assertEquals(NewsxiangActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(16, news.getIntExtra("id", 0));

        search(sou, "保时捷");
        // Both the adapter count and the laid-out children must drop to zero, so rows left from
        // the first search cannot make this pass.
        waitFor("no results", () -> results.getAdapter().getItemCount() == 0 && results.getChildCount() == 0);
    }

    @Test
    public void leavingASearchThatIsStillLoadingKeepsTheAppRunning() throws Exception {
        // Built with a controller so the test can drive the lifecycle to destroyed while the
        // search request is still running.
        ActivityController<SouActivity> controller = Robolectric.buildActivity(SouActivity.class, new Intent()).setup();
        RecyclerView results = search(controller.get(), "雷克萨斯");
        controller.get().findViewById(R.id.backIv).performClick();
        controller.pause().stop().destroy();
        // The late answer still reaches the adapter after destroy; getting two items here shows it
        // was handled without an exception ending the test.
        waitFor("late answer", () -> results.getAdapter().getItemCount() == 2);
    }

    @Test
    public void searchWithTheBackendDownShowsTheFailure() throws Exception {
        // The shared backend is stopped for this test only. finally starts a new one, because stop
        // cleared the running server and later tests rely on the static backend field and port
        // 8080.
        backend.stop();
        try {
            SouActivity sou = launch(SouActivity.class, new Intent());
            search(sou, "雷克萨斯");
            waitFor("failure toast", () -> ShadowToast.getTextOfLatestToast() != null);
            // The toast carries the connection error's message, so only its Failed to connect part
            // is checked.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Failed to connect"));
        } finally {
            backend = com.example.my.car.backend.Backend.start();
        }
    }
}
