/*
 * Covers two other result screens for a freshly logged-in user: SearchResultBacNewActivity, which
 * loads three rows a page, and SearchResultActivity, searched from its toolbar menu and bar.
 * rows() reads the adapter count by the shared rv_list id, so one helper serves both screens.
 * Tests check paging and its reset after the list ended, the favour and grouping icons on a
 * paged-in row, the toasts that row taps emit, the network-error toast while the stub is stopped,
 * and the no-data tap that refreshes the first page.
 */
package com.rallavio.view.activity;

import static android.os.Looper.getMainLooper;
import static com.rallavio.TestSupport.await;
import static com.rallavio.TestSupport.frame;
import static com.rallavio.TestSupport.pullUp;
import static com.rallavio.TestSupport.row;
import static com.rallavio.TestSupport.rowIcon;
import static com.rallavio.TestSupport.searchFromBar;
import static com.rallavio.TestSupport.shown;
import static com.rallavio.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendStub;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SearchResultBacNewActivity (pages of 3) and SearchResultActivity (search bar only). */
@RunWith(RobolectricTestRunner.class)
public class SearchResultOtherActivitiesTest {
    /**
     * Set by the tests that open a screen with a searchTag extra; the test without extras builds
     * its screen with no intent.
     */
    private Intent intent;

    @Before
    public void logIn() {
        TestSupport.logIn(TestSupport.newPhone());
    }

    private static int rows(android.app.Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rv_list)).getAdapter().getItemCount();
    }

    @Test
    public void bacNewShowsThreeAPageAndFavors() {
        intent = new Intent(AppolloApp.getInstance(), SearchResultBacNewActivity.class).putExtra("searchTag", "旅行");
        SearchResultBacNewActivity screen = Robolectric.buildActivity(SearchResultBacNewActivity.class, intent).setup().get();
        // Three rows on first load and six after one pull-up, so the page size here is three
        // rather than fifteen.
        await(() -> rows(screen) == 3);
        assertTrue(!shown(screen.findViewById(R.id.loading_icon)));
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(6, rows(screen));

        // Row 4 exists only after the second page loaded, so favour and grouping are checked on a
        // paged-in row.
        row(screen, 4).findViewById(R.id.img_favor).performClick();
        await(() -> rowIcon(screen, 4, R.id.img_favor) == R.drawable.ic_favor_on);
        row(screen, 4).findViewById(R.id.img_trumpet).performClick();
        await(() -> rowIcon(screen, 4, R.id.img_trumpet) == R.drawable.ic_trumpet_on);
    }

    @Test
    public void searchResultListsTheTagThenTheBarsQueryAndToastsRowTaps() {
        intent = new Intent(AppolloApp.getInstance(), SearchResultActivity.class).putExtra("searchTag", "州");
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        await(() -> rows(screen) == 6);

        shadowOf(screen).clickMenuItem(R.id.action_search2);
        assertTrue(shown(screen.findViewById(R.id.search_view)));
        // The search menu item must show the bar with the placeholder text "change".
        assertEquals("change", ((TextView) screen.findViewById(R.id.mt_placeholder)).getText().toString());

        searchFromBar(screen, "上海");
        await(() -> rows(screen) == 1);
        assertEquals("上海旅行", ((TextView) row(screen, 0).findViewById(R.id.tag_text)).getText().toString());
        tap(row(screen, 0).findViewById(R.id.img_trumpet));
        // A tap on the grouping button must emit the child-click toast for position 0 and not the
        // plain position toast; a tap on the tag text then emits both "0" and onItemClick0, the
        // latter last.
        assertTrue(ShadowToast.showedToast("onItemChildClick0grouping "));
        assertFalse(ShadowToast.showedToast("0"));
        tap(row(screen, 0).findViewById(R.id.tag_text));
        assertTrue(ShadowToast.showedToast("0"));
        assertEquals("onItemClick0", ShadowToast.getTextOfLatestToast());

        // the backend out of reach: the loading ends with the network error
        BackendStub.stop();
        searchFromBar(screen, "州");
        // Even with the stub stopped, the loading must end; TestSupport.backend() is called again
        // before the network-error toast is checked.
        await(() -> !shown(screen.findViewById(R.id.loading_icon)));
        TestSupport.backend();
        assertEquals(screen.getString(R.string.network_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchResultsWithoutExtrasListAllAndTheNoDataTapRefreshesTheFirstPage() {
        SearchResultActivity screen = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
        // Without a searchTag extra the screen lists all tags, at least 40 rows.
        await(() -> rows(screen) >= 40);
        shadowOf(screen).clickMenuItem(R.id.action_search2);
        searchFromBar(screen, "无此标签");
        // No match still gives one adapter item, the no-data row.
        await(() -> rows(screen) == 1);
        frame();
        // Tapping the no-data view must not count as a row tap. Instead it starts a
        // pull-to-refresh, whose header is the refresh layout's first child; the header must show
        // until six rows are loaded, then hide.
        tap(screen.findViewById(R.id.no_data_text));
        assertFalse(ShadowToast.showedToast("0"));
        View header = ((ViewGroup) screen.findViewById(R.id.refresh_layout)).getChildAt(0);
        assertTrue(header instanceof MaterialHeader && shown(header));
        await(() -> rows(screen) == 6 && !shown(header));
    }

    @Test
    public void bacNewPagesANewSearchAfterTheLastListEnded() {
        intent = new Intent(AppolloApp.getInstance(), SearchResultBacNewActivity.class).putExtra("searchTag", "州");
        ActivityController<SearchResultBacNewActivity> controller =
                Robolectric.buildActivity(SearchResultBacNewActivity.class, intent).setup();
        SearchResultBacNewActivity screen = controller.get();
        await(() -> rows(screen) == 3);
        // Two pull-ups after the first page of three bring the list to its end text.
        for (int pull = 0; pull < 2; pull++) {
            pullUp(screen);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals("已滑到底", ((TextView) screen.findViewById(ClassicsFooter.ID_TEXT_TITLE)).getText().toString());
        // A new search after the end must page again: three rows, then six after one pull.
        searchFromBar(screen, "州");
        await(() -> rows(screen) == 3);
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(6, rows(screen));

        // leaving the screen and coming back searches "州" again
        controller.pause().resume();
        await(() -> !shown(screen.findViewById(R.id.loading_icon)));
        assertEquals("广州旅行", ((TextView) row(screen, 0).findViewById(R.id.tag_text)).getText().toString());
    }
}
