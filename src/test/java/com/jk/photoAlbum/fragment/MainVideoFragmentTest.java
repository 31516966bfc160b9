/*
 * Tests for home's video tab, the first fragment in home's support fragment manager. setUp starts
 * the stub server and creates a fresh database before each test. Tab titles are checked against
 * the video categories (isDynamic 1) in the stub data. The hot-recommend dialog's make button must
 * open PreviewActivity with a recommended template. tabsWithLateAnswer makes one server path
 * answer 1500 ms late, so the tests can check the tabs when the recommend and category answers
 * arrive in either order.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.dialog.HotRecommendDialog;
import com.bridatix.common.dialog.MediaFinishDialogTest;
import com.bridatix.common.sqlite.DbControllerTest;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.PreviewActivity;
import com.jk.photoAlbum.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The video tab of home: its categories from the server, and the hot-recommend dialog's "make". */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainVideoFragmentTest {
    private final AppHost host = new AppHost(null);

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
    }

    static MainVideoFragment videoTab(Activity home) {
        // Assumes the video fragment is at index 0 of the fragment list; any other fragment there
        // makes the cast fail.
        return (MainVideoFragment) ((FragmentActivity) home).getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void tabsAreRecommendThenTheServersVideoCategories() {
        TabLayout tabs = videoTab(host.home()).getView().findViewById(R.id.tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(VideoFragmentTest.tabTitle(tabs, i));
        }
        List<String> expected = new ArrayList<>(List.of("推荐"));
        expected.addAll(VideoFragmentTest.names("categories.json", "isDynamic", 1));
        assertEquals(expected, titles);
    }

    @Test
    public void hotRecommendMakeOpensItsTemplatesPreview() {
        MainVideoFragment tab = videoTab(host.home());
        // The hot-recommend dialog is looked up in the tab's child fragment manager by its tag.
        DialogFragment dialog = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("MediaFinishDialog");
        dialog.getDialog().findViewById(R.id.tv_make).performClick();
        Activity preview = host.runFor(1000);

        assertTrue(String.valueOf(preview), preview instanceof PreviewActivity);
        // The preview receives its templates as a serializable list under the "data" extra; the
        // first entry is the one made.
        List<?> shown = (List<?>) preview.getIntent().getSerializableExtra("data");
        String title = ((PhotoAlbumBean.DataBean) shown.get(0)).getTitle();
        // The made template must be a video template marked as recommended in the stub data.
        assertTrue(title, VideoFragmentTest.titles("isDynamic", 1, "isRecommend", 1).contains(title));
        // The preview's toolbar shows the same title as the template it was given.
        assertEquals(title, ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void anEmptyRecommendListAnsweredAfterTheCategoriesLeavesTheCategoriesTabs() {
        // A late, empty recommend answer must leave only the category tabs, with no 推荐 tab.
        assertEquals(VideoFragmentTest.names("categories.json", "isDynamic", 1),
                tabsWithLateAnswer("/api/photo-album/template", "{\"code\":200,\"msg\":\"success\",\"data\":{\"data\":[]}}"));
    }

    @Test
    public void noCategoryListAnsweredAfterTheRecommendLeavesTheRecommendTab() {
        // A category answer whose data object is empty, arriving after the recommend answer,
        // leaves only the 推荐 tab.
        assertEquals(List.of("推荐"), tabsWithLateAnswer("/api/photo-album/category", "{\"code\":200,\"msg\":\"success\",\"data\":{}}"));
    }

    /** The video tab's tab titles when the server answers the path last, with the JSON. */
    private List<String> tabsWithLateAnswer(String path, String json) {
        // Only this path is delayed, by 1500 ms, so the other request is answered first.
        StubServer.setAnswer(path, json, 1500);
        try {
            TabLayout tabs = videoTab(host.home()).getView().findViewById(R.id.tab);
            // Runs the app until at least one tab exists, then reads all of the titles.
            host.runUntil(() -> tabs.getTabCount() > 0);
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                titles.add(VideoFragmentTest.tabTitle(tabs, i));
            }
            return titles;
        } finally {
            // The delay is reset even when opening home or reading the tabs fails.
            StubServer.setAnswer(path, null, 0);
        }
    }

    @Test
    public void rotationDropsTheHotRecommendDialog() throws Exception {
        // The dialog's bean is built from JSON that holds only a video URL.
        PhotoAlbumBean.DataBean data = new Gson().fromJson("{\"videoUrl\":\"http://127.0.0.1/v.mp4\"}", PhotoAlbumBean.DataBean.class);
        // The lambda shows a hot-recommend dialog on the fragment manager it is given, tagged
        // "shown", with state loss allowed.
        MediaFinishDialogTest.rotatedAway(fm -> new HotRecommendDialog.Builder().setData(data).showAllowingStateLoss(fm, "shown"));
    }
}
