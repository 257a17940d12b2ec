/*
 * Checks that two search fragments work once added to the home activity's container, after a
 * freshly logged-in user has opened home. Each test adds a fragment through checkPage, which
 * asserts the wrapped tag layout, the snackbar a tag tap raises and the text the change button
 * brings. It also checks the tab titles and that only the second search action shows. Searching
 * from the toolbar and tapping the placeholder must each start the results screen; opensResults
 * takes one started intent per call.
 */
package com.rallavio.view.fragment;

import static com.rallavio.TestSupport.click;
import static com.rallavio.TestSupport.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.rallavio.module.flowtag.FlowTagLayout;
import com.rallavio.view.activity.HomeShowHideActivity;
import com.rallavio.view.activity.SearchResultNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** SearchBakFragment and Searchbak2Fragment, made by getInstance and hosted in the home container. */
@RunWith(RobolectricTestRunner.class)
public class SearchBakFragmentsTest {
    private HomeShowHideActivity home;

    @Before
    public void logInAndOpenHome() {
        // Runs before the activity is built, so home is created with the user already logged in.
        TestSupport.logIn(TestSupport.newPhone());
        home = Robolectric.buildActivity(HomeShowHideActivity.class).setup().get();
    }

    /**
     * Assumes every tag child is a TextView; any other child would throw ClassCastException.
     */
    private String tagText(FlowTagLayout tags, int index) {
        return ((TextView) tags.getChildAt(index)).getText().toString();
    }

    /** The results screen that the page started opens: it reads the "searchTag" extra on its first resume. */
    private void opensResults() {
        // Robolectric removes the intent it returns and gives null when nothing was started, so
        // each call needs its own new start, or started.getComponent() throws.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultNewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("", started.getStringExtra("searchTag"));
        // setup() runs create, start and resume, so the results screen reads the extra here.
        Robolectric.buildActivity(SearchResultNewActivity.class, started).setup();
    }

    private void checkPage(Fragment page) {
        // commitNow attaches the fragment at once, so page.getView() below returns its view.
        home.getSupportFragmentManager().beginTransaction().add(R.id.home_container, page).commitNow();
        frame();
        View view = page.getView();

        FlowTagLayout tags = view.findViewById(R.id.color_flow_layout);
        assertEquals(12, tags.getChildCount());
        // With 12 tags, the last sitting lower than the first proves at least two rows.
        assertTrue("tags wrap into rows", tags.getChildAt(11).getTop() > tags.getChildAt(0).getTop());
        // The first two tags sharing a top proves they do not each take a row of their own.
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(1).getTop());
        tags.getChildAt(3).performClick();
        frame();
        // The snackbar text is looked up in the activity, not in the fragment's view.
        assertEquals("颜色:深蓝色", ((TextView) home.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        click(home, R.id.change_button);
        // Each press replaces the tag texts while the count stays 12, which the check below
        // confirms.
        assertEquals("红色1", tagText(tags, 0));
        click(home, R.id.change_button);
        assertEquals("牡丹色2", tagText(tags, 11));
        assertEquals(12, tags.getChildCount());

        TabLayout tabs = view.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("收藏", tabs.getTabAt(0).getText().toString());
        assertEquals("组群中", tabs.getTabAt(2).getText().toString());

        Menu menu = ((Toolbar) view.findViewById(R.id.search_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_search).isVisible());
        assertFalse(menu.findItem(R.id.action_usage).isVisible());
        assertTrue(menu.findItem(R.id.action_search2).isVisible());
        // After this menu click the placeholder must read "change" and the results screen must be
        // started.
        shadowOf(home).clickMenuItem(R.id.action_search2);
        assertEquals("change", ((TextView) view.findViewById(R.id.mt_placeholder)).getText().toString());
        opensResults();

        view.findViewById(R.id.mt_placeholder).performClick();
        // This second call needs a second started intent, because the first call already consumed
        // one.
        opensResults();
    }

    @Test
    public void searchBakFragmentWorksInTheHomeContainer() {
        checkPage(SearchBakFragment.getInstance("a", "b"));
    }

    @Test
    public void searchbak2FragmentWorksInTheHomeContainer() {
        checkPage(Searchbak2Fragment.getInstance("a", "b"));
    }
}
