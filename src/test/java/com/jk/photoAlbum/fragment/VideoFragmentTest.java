/*
 * Tests for a video category's grid, plus static helpers used by the other fragment tests. names
 * reads a JSON array from the stub data directory and keeps the items that match every field and
 * value pair. openCategory taps a tab by name, waits for the grid to fill and lays it out, and
 * rows reads each position's title after another layout. tapIn sends a down and an up event at a
 * view's center, in the list's coordinates, then drains the main looper so the click runs. The
 * tests cover paging past the end, a category opened while the recommend answer is still pending,
 * and collecting and uncollecting a template.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.sqlite.DbControllerTest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.MainActivity;
import com.jk.photoAlbum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** A video category's grid on home: its templates paged in from the server, collected and uncollected. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VideoFragmentTest {
    private final AppHost host = new AppHost(null);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
    }

    /** The names (or titles) of the stub server's data file items whose fields have the given values. */
    public static List<String> names(String file, Object... where) {
        List<String> names = new ArrayList<>();
        // The data directory comes from the stub.data system property, or stubs/server/data when
        // it is unset.
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("stub.data", "stubs/server/data"), file))) {
            for (JsonElement element : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonObject item = element.getAsJsonObject();
                boolean match = true;
                // The arguments are read as key and Integer value pairs, all of which must match.
                // For example, ("isDynamic", 1, "categoryId", 1) keeps items with both fields
                // equal to 1. No arguments keep every item. An odd count, a missing field or a
                // non-Integer value throws.
                for (int i = 0; i < where.length; i += 2) {
                    match &= item.get((String) where[i]).getAsInt() == (Integer) where[i + 1];
                }
                if (match) {
                    // An item's title is used when it has one; otherwise its name is used.
                    names.add(item.get(item.has("title") ? "title" : "name").getAsString());
                }
            }
        } catch (java.io.IOException e) {
            // Read failures are rethrown unchecked, so callers need not declare IOException.
            throw new IllegalStateException(e);
        }
        return names;
    }

    public static List<String> titles(Object... where) {
        // Same filter as names, applied to the templates file.
        return names("templates.json", where);
    }

    /** The text of a category tab. */
    static String tabTitle(TabLayout tabs, int i) {
        // The title lives in each tab's custom view; a tab without one causes a
        // NullPointerException.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title)).getText().toString();
    }

    /** The user taps the category's tab on home's video tab; its grid. */
    public static RecyclerView openCategory(AppHost host, String name) throws InterruptedException {
        return openCategory(host, host.home(), name);
    }

    private static RecyclerView openCategory(AppHost host, Activity home, String name) throws InterruptedException {
        MainVideoFragment tab = MainVideoFragmentTest.videoTab(home);
        TabLayout tabs = tab.getView().findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.equals(tabTitle(tabs, i))) {
                // Every tab whose title matches is clicked, so with duplicate names the last one
                // wins; with no match, the pager keeps its page.
                tabs.getTabAt(i).view.performClick();
            }
        }
        // The grid is the fragment the pager's adapter returns for its current page, reached
        // through the tab's mViewPager field.
        VideoFragment grid = (VideoFragment) ((FragmentPagerAdapter) tab.mViewPager.getAdapter()).getItem(tab.mViewPager.getCurrentItem());
        RecyclerView list = grid.getView().findViewById(R.id.recyclerView);
        // The grid's items come from the server, so this waits for the adapter to hold at least
        // one item.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() > 0);
        host.runFor(500);
        // Runs the app for half a second, then lays out the grid's view so its rows get view
        // holders.
        AppHost.layout(grid.getView());
        return list;
    }

    /** The titles the grid shows, row by row. */
    public static List<String> rows(RecyclerView list) {
        // Without this layout, findViewHolderForAdapterPosition can return null for a position and
        // the loop would throw.
        AppHost.layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_title)).getText().toString());
        }
        return rows;
    }

    /** A finger taps the middle of a view inside a list's row. */
    private static void tapIn(RecyclerView list, View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // The drawing rect starts in the view's own coordinates; offsetting it into the list's
        // coordinates makes the center valid for the list's touch events.
        list.offsetDescendantRectToMyCoords(view, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.exactCenterX(), rect.exactCenterY(), 0));
        // The up event follows the down by 50 ms at the same point, which makes it a tap rather
        // than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.exactCenterX(), rect.exactCenterY(), 0));
        // Idling the main looper runs the click handling that the touch events posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryGridShowsItsTemplatesAndPullingUpAddsTheEmptyNextPage() throws Exception {
        RecyclerView list = openCategory(host, names("categories.json", "id", 1).get(0));
        List<String> expected = titles("isDynamic", 1, "categoryId", 1);
        assertEquals(expected, rows(list));

        // The finger pulls the grid up past its end: the next page (of 20; the category has fewer) is asked for, and
        // adds nothing.
        View refresh = (View) list.getParent().getParent();
        // The drag goes from 80% to 20% of the refresh view's height; for a 1000 px view that is
        // 800 to 200, an upward pull of 600 px.
        AppHost.drag(refresh, refresh.getHeight() * 0.8f, refresh.getHeight() * 0.2f);
        // Waits for the next page's request and its empty answer before reading the rows again.
        host.runFor(1500);
        assertEquals(expected, rows(list));
    }

    @Test
    public void aCategoryOpenedAsSoonAsTheTabsShowListsItsTemplates() throws Exception {
        // The recommend request is answered 1500 ms late, so the category tabs appear while
        // recommend is still pending.
        StubServer.setAnswer("/api/photo-album/template", null, 1500);
        try {
            host.launch();
            // The app is launched from the start, and the agreement screen is accepted after three
            // seconds.
            host.runFor(3000).findViewById(R.id.tv_agree).performClick();
            // Runs until home is current and its video tab already has tabs, then opens the
            // category right away.
            Activity home = host.runUntil(() -> host.current() instanceof MainActivity
                    && ((TabLayout) MainVideoFragmentTest.videoTab(host.current()).getView().findViewById(R.id.tab)).getTabCount() > 0);
            RecyclerView list = openCategory(host, home, names("categories.json", "id", 1).get(0));
            assertEquals(titles("isDynamic", 1, "categoryId", 1), rows(list));
        } finally {
            StubServer.setAnswer("/api/photo-album/template", null, 0);
        }
    }

    @Test
    public void collectStoresTheTemplateAndUncollectAfterConfirmRemovesIt() throws Exception {
        RecyclerView list = openCategory(host, names("categories.json", "id", 1).get(0));
        DbCollectionController collections = DbCollectionController.getInstance(RuntimeEnvironment.getApplication());
        // The first row's title is kept to check the stored collection entry.
        String title = rows(list).get(0);

        tapIn(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_collection));
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The first stored collection entry must carry the title of the collected row.
        assertEquals(title, collections.searchAll().get(0).getTitle());

        // Laid out again so position 0 has a view holder before the second tap.
        AppHost.layout(list);
        tapIn(list, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_collection));
        // Uncollecting asks for confirmation; only the confirm click removes the entry.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // After confirming, the collection table holds no entries.
        assertEquals(0, collections.searchAll().size());
    }
}
