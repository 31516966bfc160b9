/*
 * Covers PreviewActivity in two ways. The video preview is reached through the real home screen by
 * opening the first video category and tapping its first template. The picture preview is started
 * directly with the extras its launcher passes. templates holds the expected titles of that
 * category in order, read from the stub data with the same parameters the grid uses. grid is
 * cached after the first openPreview, so a second call in the same test taps the same category
 * screen again rather than reopening it.
 */
package com.jk.photoAlbum;

import static com.jk.photoAlbum.fragment.VideoFragmentTest.names;
import static com.jk.photoAlbum.fragment.VideoFragmentTest.openCategory;
import static com.jk.photoAlbum.fragment.VideoFragmentTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.sqlite.DbControllerTest;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The video preview pager, opened from a category's grid: swiping, collecting and the first-use guide. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PreviewActivityTest {
    private final AppHost host = new AppHost(null);
    /**
     * Titles of templates with isDynamic 1 and categoryId 1, in order, so index i is the title
     * expected on pager page i.
     */
    private final List<String> templates = titles("isDynamic", 1, "categoryId", 1);
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
    }

    /** The user taps the first template of the first video category's grid. */
    private Activity openPreview() throws InterruptedException {
        // Reused on a second call, which comes after pressing back to home in the guide test.
        if (grid == null) {
            grid = openCategory(host, names("categories.json", "id", 1).get(0));
        }
        AppHost.tap(grid, 0);
        Activity preview = host.runFor(1000);
        // The screen's toString is the message, so a failure names the screen that was reached
        // instead.
        assertTrue(String.valueOf(preview), preview instanceof PreviewActivity);
        return preview;
    }

    private static String title(Activity preview) {
        return ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void swipingUpShowsTheNextTemplate() throws Exception {
        Activity preview = openPreview();
        assertEquals(templates.get(0), title(preview));

        // The user taps the first-use guide away, then drags the page up fast.
        preview.findViewById(R.id.ll_guide_container).performClick();
        // Two clicks close the guide's two steps, as the guide test checks, so the drag reaches
        // the pager.
        preview.findViewById(R.id.ll_guide_container).performClick();
        ViewPager2 pager = preview.findViewById(R.id.viewpager);
        View screen = preview.getWindow().getDecorView();
        // Drags from 80% to 20% of the window height, an upward move of 60% of the screen.
        AppHost.drag(screen, screen.getHeight() * 0.8f, screen.getHeight() * 0.2f);
        host.runFor(1500);
        // Both the pager's page and the toolbar title follow the swipe.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(templates.get(1), title(preview));
    }

    @Test
    public void collectStoresTheShownTemplate() throws Exception {
        Activity preview = openPreview();
        ViewPager2 pager = preview.findViewById(R.id.viewpager);
        // ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView.findViewById(R.id.iv_video_collected).performClick();

        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // setUp emptied the database, so the first row is the template just collected.
        assertEquals(templates.get(0), DbCollectionController.getInstance(preview).searchAll().get(0).getTitle());
    }

    @Test
    public void guideShowsOnFirstUseOnlyAndTwoTapsCloseIt() throws Exception {
        Activity preview = openPreview();
        View guide = preview.findViewById(R.id.ll_guide_container);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, preview.findViewById(R.id.ll_guide1).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.lottieAnimation).getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());

        // The guide's closed state outlives the back press and reopening, so it stays hidden the
        // second time.
        assertTrue(host.pressBack() instanceof MainActivity);
        assertEquals(View.GONE, openPreview().findViewById(R.id.ll_guide_container).getVisibility());
    }

    @Test
    public void pullingDownAfterLoadingMoreShowsTheFirstPageOnce() throws Exception {
        Activity preview = openPreview();
        SmartRefreshLayout refresh = preview.findViewById(R.id.preview_refresh);
        // Loading more should request page 2; the refresh that follows should ask for page 1
        // again.
        refresh.autoLoadMore();
        host.runFor(1500);
        assertEquals("2", StubServer.lastRequest("/api/photo-album/template").get("page"));

        refresh.autoRefresh();
        host.runFor(1500);
        assertEquals("1", StubServer.lastRequest("/api/photo-album/template").get("page"));
        // After the refresh the pager holds exactly the first page's templates, with nothing kept
        // from page 2 and nothing doubled.
        assertEquals(templates.size(), ((ViewPager2) preview.findViewById(R.id.viewpager)).getAdapter().getItemCount());
    }

    /** A picture template as the server sends it, its picture (foreground) at the given path or none. */
    private static PhotoAlbumBean.DataBean picture(String title, String foregroundUrl) {
        // Concatenating a null string writes the word null, so a missing picture becomes a JSON
        // null rather than a quoted string.
        return new Gson().fromJson("{\"title\":\"" + title + "\",\"foregroundUrl\":" + (foregroundUrl == null ? null : "\"" + foregroundUrl + "\"") + "}", PhotoAlbumBean.DataBean.class);
    }

    /** The picture preview with the extras of its launchActivity, at the given position of the grid's list. */
    private Activity openPicturePreview(List<PhotoAlbumBean.DataBean> grid, int position) {
        Application app = RuntimeEnvironment.getApplication();
        // data is the whole grid list with adverts included, and position indexes that list.
        host.start(new Intent(app, PreviewActivity.class).putExtra("data", (Serializable) grid).putExtra("position", position)
                .putExtra("page", 1).putExtra("categoryId", 3).putExtra("isVideo", false).putExtra("advertCount", 0));
        return host.runFor(1000);
    }

    @Test
    public void thePicturePreviewShowsTheTappedTemplateWhenAdvertsComeBeforeIt() throws Exception {
        String photo = AppHost.photo("picture.png").getPath();
        List<PhotoAlbumBean.DataBean> grid = new ArrayList<>();
        grid.add(picture("星空", photo));
        // Two advert entries sit before 生日, so its grid position is 3 while its index among the
        // templates is 1.
        grid.add(new PhotoAlbumBean.DataBean(true, ""));
        grid.add(new PhotoAlbumBean.DataBean(true, ""));
        grid.add(picture("生日", photo));
        grid.add(picture("新年", photo));
        assertEquals("生日", title(openPicturePreview(grid, 3)));
    }

    @Test
    public void aPictureTemplateWithoutItsPictureStillOpens() throws Exception {
        List<PhotoAlbumBean.DataBean> grid = new ArrayList<>();
        grid.add(picture("星空", null));
        Activity preview = openPicturePreview(grid, 0);
        assertEquals("星空", title(preview));
        // tv_next still shows, so the user can go on without the picture.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_next).getVisibility());
    }
}
