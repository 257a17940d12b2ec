/*
 * Checks SearchResultNewActivity against the backend stub for a freshly logged-in user. open()
 * starts the screen with a searchTag extra through an ActivityController, so a test can later
 * pause and resume it. Row text and button icons are read through TestSupport helpers on the
 * RecyclerView, while favoured() asks the data manager directly, so backend state is checked apart
 * from what is drawn. The tests cover paging of 15 rows and then 10 per pull with an end-of-list
 * footer, favour toggling that lasts across searches, grouping refusals, and the no-result view
 * with suggestions built from submitted queries.
 */
package com.rallavio.view.activity;

import static android.os.Looper.getMainLooper;
import static com.rallavio.TestSupport.await;
import static com.rallavio.TestSupport.click;
import static com.rallavio.TestSupport.pullUp;
import static com.rallavio.TestSupport.request;
import static com.rallavio.TestSupport.row;
import static com.rallavio.TestSupport.rowIcon;
import static com.rallavio.TestSupport.searchFromBar;
import static com.rallavio.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.rallavio.network.bean.GroupingReq;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.network.bean.TagListReq;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchResultNewActivityTest {
    /**
     * Kept so a test can pause and resume the same activity instance.
     */
    private ActivityController<SearchResultNewActivity> controller;
    private SearchResultNewActivity screen;
    private RecyclerView list;

    private void open(String searchTag) {
        TestSupport.logIn(TestSupport.newPhone());
        Intent intent = new Intent(AppolloApp.getInstance(), SearchResultNewActivity.class).putExtra("searchTag", searchTag);
        controller = Robolectric.buildActivity(SearchResultNewActivity.class, intent).setup();
        screen = controller.get();
        list = screen.findViewById(R.id.rv_list);
    }

    private int rows() {
        return list.getAdapter().getItemCount();
    }

    private String tagAt(int position) {
        TextView text = row(screen, position).findViewById(R.id.tag_text);
        // Returns null when the row has no tag_text view, instead of throwing.
        return text == null ? null : text.getText().toString();
    }

    /** The tags that the backend holds as this user's favours. */
    private List<String> favoured() {
        TagListReq req = new TagListReq();
        req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
        List<String> tags = new ArrayList<>();
        // blockingFirst makes this a synchronous backend query, so the result reflects stored
        // favours and not the icons on screen.
        for (TagListCellData cell : AppolloApp.getInstance().getDataManager().favorTags(request(req)).blockingFirst()) {
            tags.add(cell.getTag());
        }
        return tags;
    }

    private void tapRowButton(int position, int id) {
        row(screen, position).findViewById(id).performClick();
    }

    @Test
    public void showsFifteenThenAddsPagesOnPullUpUntilTheEndThenANewSearchPagesAgain() {
        open("旅行");
        // The first page holds 15 rows, and each pull-up adds a page after two seconds of looper
        // time: 15 → 30 → 40. The last pull brings only 10, which ends the list and shows the
        // footer's end text.
        await(() -> rows() == 15);
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30, rows());
        assertEquals("北京旅行", tagAt(0));
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(40, rows());
        assertEquals("海口旅行", tagAt(39));
        TextView footer = screen.findViewById(com.scwang.smartrefresh.layout.footer.ClassicsFooter.ID_TEXT_TITLE);
        assertTrue(shown(footer));
        assertEquals("已滑到底", footer.getText().toString());

        // A new search must reset paging: back to 15 rows with the footer hidden, and a pull works
        // again.
        searchFromBar(screen, "旅行");
        await(() -> rows() == 15);
        assertFalse(shown(footer));
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(30, rows());
    }

    @Test
    public void pullWithNothingLeftEndsTheList() {
        // A query with a single match: a pull-up finds nothing more, keeps the one row and shows
        // the end text.
        open("成都");
        await(() -> rows() == 1);
        pullUp(screen);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, rows());
        assertEquals("已滑到底", ((TextView) screen.findViewById(
                com.scwang.smartrefresh.layout.footer.ClassicsFooter.ID_TEXT_TITLE)).getText().toString());
    }

    @Test
    public void favorTogglesAndKeepsItsStateAcrossSearches() {
        open("旅行");
        await(() -> rows() == 15);
        // Row 0 is the tag asserted first in the paging test, so favoured() must then return
        // exactly that tag.
        tapRowButton(0, R.id.img_favor);
        await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favor_on, rowIcon(screen, 0, R.id.img_favor));
        assertEquals(List.of("北京旅行"), favoured());

        // After the narrower search, the icon must come from the backend's favour state, not from
        // the previous list.
        searchFromBar(screen, "北京");
        await(() -> rows() == 1 && "北京旅行".equals(tagAt(0)));
        assertEquals(R.drawable.ic_favor_on, rowIcon(screen, 0, R.id.img_favor));
        tapRowButton(0, R.id.img_favor);
        await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_favor_off, rowIcon(screen, 0, R.id.img_favor));
        assertTrue(favoured().isEmpty());

        // leaving the screen and coming back searches "北京" again
        controller.pause().resume();
        // The hidden loading icon marks the end of the repeated search, which must still give one
        // row.
        await(() -> !shown(screen.findViewById(R.id.loading_icon)));
        assertEquals(1, rows());
    }

    @Test
    public void groupingShowsEachStatus() {
        open("旅行");
        await(() -> rows() == 15);
        // The first tap joins the group. The second tap on the same row gives the same toast
        // without an await and without a loading icon, so it is answered locally; toasts are reset
        // between the taps to prove this.
        tapRowButton(0, R.id.img_trumpet);
        await(() -> "正在组群".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_trumpet_on, rowIcon(screen, 0, R.id.img_trumpet));
        ShadowToast.reset();
        tapRowButton(0, R.id.img_trumpet);
        assertEquals("正在组群", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(screen.findViewById(R.id.loading_icon)));

        // three other users fill the group of row 1's topic
        for (int i = 0; i < 3; i++) {
            GroupingReq req = new GroupingReq();
            req.setTag(tagAt(1));
            // Each iteration uses a distinct user ID, the word other plus the index plus a fresh
            // phone.
            req.setUserID("other" + i + TestSupport.newPhone());
            AppolloApp.getInstance().getDataManager().grouping(request(req)).blockingFirst();
        }
        // With those three joins in place, this user's join on row 1 must be refused and its icon
        // must stay off.
        tapRowButton(1, R.id.img_trumpet);
        await(() -> "单个主题加入群总数超限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.ic_trumpet_off, rowIcon(screen, 1, R.id.img_trumpet));

        // Rows 2 to 5 add four groups to the one from row 0, five in all, since row 1 was refused;
        // the tap on row 6 must then hit the total limit.
        for (int position = 2; position <= 5; position++) {
            tapRowButton(position, R.id.img_trumpet);
            // Copied into an effectively final local so the lambda can capture it.
            int taken = position;
            await(() -> rowIcon(screen, taken, R.id.img_trumpet) == R.drawable.ic_trumpet_on);
        }
        tapRowButton(6, R.id.img_trumpet);
        await(() -> "加入群总数超限".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noResultShowsNoDataAndSubmittedQueriesBecomeSuggestions() {
        open("旅行");
        await(() -> rows() == 15);
        // Submitting a query from the bar is what later makes it a suggestion; this one has
        // exactly one matching row.
        searchFromBar(screen, "围棋");
        await(() -> rows() == 1 && "围棋".equals(tagAt(0)));
        searchFromBar(screen, "没有这个词");
        // With no match the adapter shows a no-data view inside the list instead of tag rows.
        await(() -> list.findViewById(R.id.no_data_text) != null);
        assertEquals("无结果，请尝试更换一个搜索关键词。",
                ((TextView) list.findViewById(R.id.no_data_text)).getText().toString());

        click(screen, R.id.mt_placeholder);
        ((EditText) screen.findViewById(R.id.search_edit)).setText("围");
        ListView suggestions = screen.findViewById(R.id.search_suggestions);
        assertEquals(1, suggestions.getAdapter().getCount());
        // Picking the suggestion reruns that search and closes the search view.
        shadowOf(suggestions).performItemClick(0);
        await(() -> rows() == 1 && "围棋".equals(tagAt(0)));
        assertFalse(shown(screen.findViewById(R.id.search_view)));
    }
}
