/*
 * Tests HomeShowHideActivity for a freshly logged-in user. It covers the search and service pages
 * switched by show and hide, the search bar starting SearchResultNewActivity, the three tag tabs
 * inside the search page, the add-button popup, AddNewWordActivity and the service page's drawer.
 * Pages are found by type in the activity's fragment manager, and tabs in the search page's child
 * fragment manager; listed() reads the tag strings from a tab's RecyclerView adapter. Favours and
 * groups are set up through the data manager with blocking calls, so the tabs have known content.
 */
package com.rallavio.view.fragment;

import static com.rallavio.TestSupport.await;
import static com.rallavio.TestSupport.click;
import static com.rallavio.TestSupport.frame;
import static com.rallavio.TestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.rallavio.adapter.SearchTagAdapter;
import com.rallavio.network.bean.FavorTagReq;
import com.rallavio.network.bean.GroupingReq;
import com.rallavio.network.bean.NYUserInfo;
import com.rallavio.network.bean.SearchTagsReq;
import com.rallavio.view.activity.AddNewWordActivity;
import com.rallavio.view.activity.HelpInfoActivity;
import com.rallavio.view.activity.HomeShowHideActivity;
import com.rallavio.view.activity.SearchResultNewActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private NYUserInfo user;
    /**
     * Kept so the tab test can recreate the activity as on a configuration change.
     */
    private ActivityController<HomeShowHideActivity> controller;
    private HomeShowHideActivity home;

    @Before
    public void logInAndOpenHome() {
        user = TestSupport.logIn(TestSupport.newPhone());
        controller = Robolectric.buildActivity(HomeShowHideActivity.class).setup();
        home = controller.get();
    }

    /**
     * Returns the first fragment of the given type, or null; null matters here, since the service
     * page is absent until its tab is first clicked.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private SearchFragment searchPage() {
        return (SearchFragment) fragment(SearchFragment.class);
    }

    private Fragment tab(Class<? extends Fragment> type) {
        for (Fragment f : searchPage().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns an empty list while the tab or its view does not exist yet, so callers can wait on
     * its size without a null check; null adapter items are skipped.
     */
    private ArrayList<String> listed(Class<? extends Fragment> type) {
        ArrayList<String> tags = new ArrayList<>();
        Fragment f = tab(type);
        if (f == null || f.getView() == null) {
            return tags;
        }
        // The tab's root view is cast to RecyclerView, so each tab's layout must be just the list.
        SearchTagAdapter adapter = (SearchTagAdapter) ((RecyclerView) f.getView()).getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null) {
                tags.add(adapter.getItem(i).getTag());
            }
        }
        return tags;
    }

    private void selectTab(int position) {
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(position).select();
        frame();
    }

    private void favor(String tag) {
        FavorTagReq req = new FavorTagReq();
        // Command 1 is the value these tests use to add a favour; the favour tab later lists the
        // tag.
        req.setCmd(1);
        req.setTag(tag);
        req.setUserID(user.getUserID());
        AppolloApp.getInstance().getDataManager().favorTag(request(req)).blockingFirst();
    }

    @Test
    public void showsTheSearchPageThenSwitchesByShowAndHide() {
        // At the start only the search page exists. The service page is created on its first tab
        // click, and from then on switching only changes which page is hidden.
        assertFalse(searchPage().isHidden());
        assertNull(fragment(ServiceOneFragment.class));
        await(() -> listed(RecoTagFragment.class).size() == 10);

        click(home, R.id.tab_service);
        assertTrue(searchPage().isHidden());
        assertFalse(fragment(ServiceOneFragment.class).isHidden());
        click(home, R.id.tab_search);
        assertFalse(searchPage().isHidden());
        assertTrue(fragment(ServiceOneFragment.class).isHidden());
    }

    @Test
    public void submittedQueryOpensTheResults() {
        click(home, R.id.mt_placeholder);
        assertTrue(home.findViewById(R.id.search_view).isShown());
        EditText edit = home.findViewById(R.id.search_edit);
        edit.setText("北京");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The IME search action starts the result screen with the typed text as the searchTag
        // extra.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("北京", started.getStringExtra("searchTag"));
    }

    @Test
    public void tabsListTheirTagsAndReloadWhenShownAgain() {
        // A favour and a group are made for this user before the tabs load, so tab 2, the favour
        // tab, must list exactly 北京旅行, and tab 1, the grouping tab, exactly 围棋.
        favor("北京旅行");
        GroupingReq req = new GroupingReq();
        req.setTag("围棋");
        req.setUserID(user.getUserID());
        AppolloApp.getInstance().getDataManager().grouping(request(req)).blockingFirst();
        await(() -> listed(RecoTagFragment.class).size() == 10);

        selectTab(2);
        await(() -> listed(FavorTagFragment.class).equals(java.util.List.of("北京旅行")));
        selectTab(1);
        await(() -> listed(GroupingTagFragment.class).equals(java.util.List.of("围棋")));
        // Switching tabs hides the other tabs rather than removing them.
        assertTrue(tab(RecoTagFragment.class).isHidden() && tab(FavorTagFragment.class).isHidden());

        // A second favour made after the tab was shown must appear when the tab is selected again,
        // giving two tags.
        favor("上海旅行");
        selectTab(2);
        await(() -> listed(FavorTagFragment.class).size() == 2);

        // recreated, as on a rotation: each page and tab is there once, and only the first tab shows
        home = controller.recreate().get();
        frame();
        // One search page and three tag-list tabs after recreation: the fragments must not be
        // added a second time.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SearchFragment).count());
        assertEquals(3, searchPage().getChildFragmentManager().getFragments().stream().filter(f -> f instanceof TagListFragment).count());
        assertFalse(tab(RecoTagFragment.class).isHidden());
        assertTrue(tab(GroupingTagFragment.class).isHidden() && tab(FavorTagFragment.class).isHidden());
    }

    private ListView popup() {
        click(home, R.id.add_button);
        // The popup's content is a ListView; item 0 opens AddNewWordActivity and item 1
        // HelpInfoActivity.
        return (ListView) shadowOf(AppolloApp.getInstance()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void popupOpensAddNewWordAndHelp() {
        shadowOf(popup()).performItemClick(0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(AddNewWordActivity.class.getName(), started.getComponent().getClassName());

        shadowOf(popup()).performItemClick(1);
        HelpInfoActivity help = TestSupport.next(home, HelpInfoActivity.class);
        assertTrue(((TextView) help.findViewById(R.id.help_text)).getText().toString().startsWith("搜索主题"));
    }

    @Test
    public void addNewWordRefusesEmptyThenAddsASearchableWord() {
        AddNewWordActivity add = Robolectric.buildActivity(AddNewWordActivity.class).setup().get();
        click(add, R.id.btn_submit);
        assertEquals("请输入新主题", ShadowToast.getTextOfLatestToast());
        // A fresh phone number is appended, so the word is new to the backend on every run. The
        // second screen then submits the same word and must stay open with the already-exists
        // toast.
        String word = "新主题" + TestSupport.newPhone();
        TestSupport.type(add, R.id.et_new_word, word);
        click(add, R.id.btn_submit);
        // Success finishes the screen with RESULT_OK, and an exact search on the backend must then
        // return just the new word.
        await(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        SearchTagsReq search = new SearchTagsReq();
        search.setQuery(word);
        assertEquals(java.util.List.of(word),
                AppolloApp.getInstance().getDataManager().searchTags(request(search)).blockingFirst());

        AddNewWordActivity again = Robolectric.buildActivity(AddNewWordActivity.class).setup().get();
        TestSupport.type(again, R.id.et_new_word, word);
        click(again, R.id.btn_submit);
        await(() -> "该主题已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so the scroll is computed here. */
    private static void settle(DrawerLayout drawer) {
        // 60 steps of 20 ms give 1.2 seconds of looper time, each followed by computeScroll to
        // move the slide forward.
        for (int i = 0; i < 60; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    @Test
    public void serviceDrawerOpensFromTheNavIconAndClosesFromMenuOrHeader() {
        click(home, R.id.tab_service);
        View page = fragment(ServiceOneFragment.class).getView();
        DrawerLayout drawer = page.findViewById(R.id.home_drawer_layout);
        ArrayList<View> navButton = new ArrayList<>();
        ((Toolbar) page.findViewById(R.id.toolbar)).findViewsWithText(navButton, "打开抽屉", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        navButton.get(0).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // When the drawer is open, its first child must be scaled to 0.8 within 0.01.
        assertEquals(0.8f, drawer.getChildAt(0).getScaleX(), 0.01f);

        NavigationView nav = page.findViewById(R.id.nav_view);
        // Choosing a menu item must close the drawer; later, clicking the header view must close
        // it too.
        nav.getMenu().performIdentifierAction(R.id.nav_item_wan_android, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        drawer.openDrawer(Gravity.START);
        settle(drawer);
        nav.getHeaderView(0).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }
}
