/*
 * Tests the collections list under the 我的 tab through the real home screen. A template is either
 * collected from a grid or inserted into a fresh database; then the user logs in through
 * AppHost.logIn, opens 收藏 and taps make. The picture test follows make through download, the
 * picture picker and its result to the picture editor. The video test checks that a template whose
 * files fail to prepare has its path cleared. The setup starts the server, empties the database
 * and grants storage permissions before each test.
 */
package com.jk.photoAlbum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.bean.CollectionSqlBean;
import com.bridatix.common.sqlite.DbCollectionController;
import com.bridatix.common.sqlite.DbControllerTest;
import com.bridatix.common.util.LSOUISource;
import com.example.updateimageofbg.EditGifActivity;
import com.jk.photoAlbum.AppHost;
import com.jk.photoAlbum.R;
import com.luck.picture.lib.tools.PickPictureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.StubServer;

/** My collections (我的 → 收藏): "make" on a collected template opens the editor of its kind. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CollectionFragmentTest {
    @Before
    public void serverAndNewDatabase() throws Exception {
        StubServer.start();
        DbControllerTest.newDatabase();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pictureTemplateCollectedFromItsGridIsMadeInThePictureEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A small file in the cache stands in for the picked picture; only its uri is handed back
        // to the picker.
        File photo = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        AppHost host = new AppHost(null);
        FragmentActivity home = (FragmentActivity) host.home();
        View screen = home.getWindow().getDecorView();

        // Tab 换背景, its category 换背景, the heart on 星空.
        AppHost.tapText(screen, "换背景");
        // Gives time for the tab switch and the category list to load.
        host.runFor(1000);
        View pictures = page(home, MainPicFragment.class);
        // 换背景 is both a tab title and a category inside that tab; searching within the picture
        // fragment's view picks the category.
        AppHost.tapText(pictures, "换背景");
        host.runFor(1500);
        AppHost.tap(pictures, "星空", R.id.iv_collection);
        assertEquals(home.getString(R.string.str_collected), ShadowToast.getTextOfLatestToast());

        // 我的 (logged in) → 收藏 → 做同款 on 星空: the template is downloaded, then a picture is picked.
        openCollectionsLoggedIn(host, home);
        AppHost.tap(screen, "星空", R.id.iv_make);
        Activity picker = host.runFor(3000);
        assertTrue(String.valueOf(picker), picker instanceof PickPictureActivity);
        // Answers the picker's pick request with the photo's file uri, as the system picker would.
        shadowOf(picker).receiveResult(new Intent(Intent.ACTION_PICK).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));

        Activity editor = host.runFor(1000);
        assertTrue(String.valueOf(editor), editor instanceof EditGifActivity);
        // The editor's template comes from the shared LSOUISource instance, so its title shows
        // which template was made.
        assertEquals("星空", LSOUISource.getInstance(app).data.getTitle());
    }

    @Test
    public void aVideoTemplateWhoseFilesFailToPrepareIsDownloadedAgainOnTheNextMake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File template = new File(app.getCacheDir(), "broken");
        template.mkdirs();
        // A single brace is not valid JSON, so preparing the files fails.
        Files.write(new File(template, "ae.json").toPath(), "{".getBytes());
        DbCollectionController collections = DbCollectionController.getInstance(app);
        // Most text fields are null here, unlike the empty strings in the other collection tests.
        collections.insertOrReplace(new CollectionSqlBean(null, 1, 1, "坏模板", null, 0, 0, 1, 0, null, null, null, null, null,
                template.getPath(), true, true, System.currentTimeMillis()));
        AppHost host = new AppHost(null);
        FragmentActivity home = (FragmentActivity) host.home();
        View screen = home.getWindow().getDecorView();

        openCollectionsLoggedIn(host, home);
        AppHost.tap(screen, "坏模板", R.id.iv_make);
        host.runFor(1500);
        // Here the path ends up null, which makes the next make download the template again.
        assertNull(collections.searchAll().get(0).getFilePath());
    }

    /** 我的, logged in, then its 收藏 tab. */
    private static void openCollectionsLoggedIn(AppHost host, FragmentActivity home) throws Exception {
        View screen = home.getWindow().getDecorView();
        AppHost.tapText(screen, "我的");
        // ll_login opens login, and logIn completes it with the given phone number before 收藏 is
        // tapped.
        home.findViewById(R.id.ll_login).performClick();
        host.runFor(500);
        host.logIn("13800000013");
        AppHost.tapText(screen, "收藏");
    }

    private static View page(FragmentActivity home, Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        // Fails the test rather than returning null when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
