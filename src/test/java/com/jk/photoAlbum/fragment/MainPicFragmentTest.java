/*
 * Tests for home's picture tab, reached through the bottom bar's second tab. openPictureTab does
 * all of the setup and must run first in each test: it starts the stub server, creates a fresh
 * database, switches tabs and keeps the visible MainPicFragment and its TabLayout in fields.
 * Expected tab titles and grid rows come from the stub server's JSON files, read through
 * VideoFragmentTest's static helpers. The last test delays the recommend answer so that it arrives
 * after the categories.
 */
package com.jk.photoAlbum.fragment;

import static com.jk.photoAlbum.fragment.VideoFragmentTest.names;
import static com.jk.photoAlbum.fragment.VideoFragmentTest.rows;
import static com.jk.photoAlbum.fragment.VideoFragmentTest.tabTitle;
import static com.jk.photoAlbum.fragment.VideoFragmentTest.titles;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bridatix.common.sqlite.DbControllerTest;
import com.google.android.material.tabs.TabLayout;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The picture tab of home ("换背景" in the bottom bar): its categories from the server and a category's grid. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainPicFragmentTest {
    private final AppHost host = new AppHost(null);
    private MainPicFragment tab;
    private TabLayout tabs;

    private void openPictureTab() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        FragmentActivity home = (FragmentActivity) host.home();
        ViewGroup bar = home.findViewById(R.id.main_easybar);
        ((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(1).performClick(); // the bar's row of tabs: "换背景"
        host.runFor(500);
        // Several MainPicFragment instances may be attached; only one whose user-visible hint is
        // true is kept, and if more match, the last one wins.
        for (Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page instanceof MainPicFragment && page.getUserVisibleHint()) {
                tab = (MainPicFragment) page;
            }
        }
        // If no visible picture fragment was found, tab is still null here and the test fails with
        // a NullPointerException.
        tabs = tab.getView().findViewById(R.id.tab);
    }

    @Test
    public void tabsAreRecommendThenTheServersPictureCategories() throws Exception {
        openPictureTab();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabTitle(tabs, i));
        }
        // The fixed recommend tab comes first, followed by every category with isDynamic 0 in the
        // data file's order.
        List<String> expected = new ArrayList<>(List.of("推荐"));
        expected.addAll(names("categories.json", "isDynamic", 0));
        assertEquals(expected, titles);
    }

    @Test
    public void aCategorysTabShowsItsPictureTemplates() throws Exception {
        openPictureTab();
        // The category is picked by id 4 in the data file; its name is what its tab shows.
        String category = names("categories.json", "id", 4).get(0);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (category.equals(tabTitle(tabs, i))) {
                // Clicking the matching tab moves the pager; if no title matches, the pager stays
                // on its current page.
                tabs.getTabAt(i).view.performClick();
            }
        }
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        ImageFragment grid = (ImageFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        RecyclerView list = grid.getView().findViewById(R.id.recyclerView);
        // The grid fills from the server, so the rows are compared only after the adapter holds at
        // least one item.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The expected rows are the picture templates (isDynamic 0) of category 4, in file order.
        assertEquals(titles("isDynamic", 0, "categoryId", 4), rows(list));
    }

    @Test
    public void anEmptyRecommendListAnsweredAfterTheCategoriesLeavesTheCategoriesTabs() throws Exception {
        // The recommend request is answered 1500 ms late with an empty data list, so the
        // categories arrive first.
        StubServer.setAnswer("/api/photo-album/template", "{\"code\":200,\"msg\":\"success\",\"data\":{\"data\":[]}}", 1500);
        try {
            openPictureTab();
            // Waits until the categories have produced their tabs.
            host.runUntil(() -> tabs.getTabCount() > 0);
        } finally {
            // The delayed answer is reset in finally, so this runs even if opening the tab throws.
            StubServer.setAnswer("/api/photo-album/template", null, 0);
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabTitle(tabs, i));
        }
        // The empty late recommend answer adds no 推荐 tab, and the categories' tabs stay as they
        // were.
        assertEquals(names("categories.json", "isDynamic", 0), titles);
    }
}
