/*
 * Exercises the common utility classes under Robolectric with the application context. It covers
 * FileKit's save, copy, list, read and delete helpers on a template folder, the content URIs given
 * to finished works and update packages, and MD5, SHA-256 and Base64 on fixed input. It also
 * checks date stamps, the once-a-day recommend gate, template lookup by URL and the failure
 * callback of the colour check. Tests share only the context field, and the files they write live
 * under the app's cache and external folders.
 */
package com.bridatix.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.bridatix.common.bean.PhotoAlbumBean;
import com.bridatix.common.interfaces.OnCreateMediaListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** File helpers of the template download/unpack/save flows, and the digests the API signs with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileAndSignTest {
    /**
     * Robolectric's application; each helper here takes it to find its folders and preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedTemplateIsSavedListedAndRemoved() throws Exception {
        // The helper returns the folder path, and the assertion shows the folder already exists on
        // disk.
        String cache = FileKit.getAssetsCachePath(context, "/uncompress");
        assertTrue(new File(cache).isDirectory());

        // The body's bytes go to cache/t.zip; reading them back as the same text shows nothing was
        // lost or re-encoded.
        File zip = FileKit.saveFile(ResponseBody.create(MediaType.parse("application/zip"), "PK-data"), cache, "t.zip");
        assertEquals("PK-data", FileKit.readFile(zip.getPath()));

        String dir = cache + "/t";
        FileKit.writeFile(dir + "/b.json", "{\"frameDuration\":100}");
        // copyFile reports success with true; the copied content does not matter to the listing
        // below.
        assertTrue(FileKit.copyFile(zip, new File(dir + "/a.mp4")));
        // An empty subfolder, so the next assertion shows getFiles returns just the two files and
        // leaves the directory out.
        new File(dir + "/background").mkdirs();
        assertEquals(Arrays.asList(dir + "/a.mp4", dir + "/b.json"), FileKit.getFiles(dir));
        // Given this folder and false, the helper answers with the JSON file's bare name, not its
        // path.
        assertEquals("b.json", FileKit.filterFileType(new File(dir), false));
        assertEquals("{\"frameDuration\":100}", FileKit.getJson(dir + "/b.json"));

        // a broken template is deleted whole, so StringUtils.generateUrls sees it as not downloaded
        FileKit.deleteDir(dir, true);
        // Passing true removes the folder itself along with its contents, not only what is inside
        // it.
        assertFalse(FileKit.fileExists(dir));
        // 1536 / 1024 = 1.5, printed with two decimals and a KB suffix.
        assertEquals("1.50KB", FileKit.formatFileSize(1536));
    }

    @Test
    public void savedWorkAndUpdateApkGetContentUris() {
        // The generateGif cache folder; the URI below shows it sits under the external files root.
        File work = new File(FileKit.getAssetsCachePath(context, "/generateGif"), "a.gif");
        FileKit.writeFile(work.getPath(), "GIF89a");
        Uri uri = WXOpenSDKFileProviderHelper.getFileProvider(context, work);
        // The provider maps that root to the external_files segment, so the rest of the path is
        // the folder and file name.
        assertEquals("content://com.jk.photoAlbum.fileprovider/external_files/generateGif/a.gif", uri.toString());
        // The update APK resolves under a second provider authority, which must cover the
        // apkUpdate folder.
        File apk = new File(context.getExternalFilesDir("apkUpdate"), "u.apk");
        assertEquals("com.jk.photoAlbum.fufeicommon.fileprovider",
                FileProvider.getUriForFile(context, "com.jk.photoAlbum.fufeicommon.fileprovider", apk).getAuthority());
    }

    @Test
    public void signsAndBase64MatchKnownValues() throws Exception {
        // The widely published MD5 and SHA-256 digests of "abc", both in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tools.getMD5("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
                EncryptionUtil.SHA256Encode("abc"));
        File photo = new File(context.getCacheDir(), "photo.png");
        FileKit.writeFile(photo.getPath(), "abc");
        // The file holds the three bytes of "abc", so hashing its contents must give the same
        // digest as hashing the string.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Tools.getMD5Three(photo.getPath()));
        assertEquals("YWJj", MD5Tools.imageToBase64(photo.getPath()));
        // The test never creates the matting folder, so base64ToFile makes it while writing;
        // reading back gives the decoded text.
        File back = FileKit.base64ToFile(context, "YWJj", context.getCacheDir() + "/matting/photo.png");
        assertEquals("abc", FileKit.readFile(back.getPath()));
    }

    @Test
    public void vipEndDateAndDailyGate() {
        // A far-future and a past date fall either side of now; an empty string yields 0 rather
        // than throwing.
        assertTrue(DateUtils.dateToStamp("2999-01-01 00:00:00") > System.currentTimeMillis());
        assertTrue(DateUtils.dateToStamp("2020-01-01 00:00:00") < System.currentTimeMillis());
        assertEquals(0, DateUtils.dateToStamp(""));

        // Nothing is stored yet, so the dialog is due; once today is saved it is not, and an older
        // day under hotRecommendDay makes it due again.
        assertTrue(TimeUtil.isShowHotRecommendDialog(context));
        TimeUtil.saveNowDayTime(context);
        assertFalse(TimeUtil.isShowHotRecommendDialog(context));
        SharedPreferencesUtil.setString(context, "hotRecommendDay", "2020-01-01");
        assertTrue(TimeUtil.isShowHotRecommendDialog(context));

        // 01:15 is 75 seconds, one millionth of the argument; 3,605,000 ms is 3605 s, shown as one
        // hour, zero minutes, five seconds.
        assertEquals("01:15", TimeUtil.generateTime(75_000_000L));
        assertEquals("1:00:05", TimeUtil.msToSecond(3_605_000));
    }

    @Test
    public void templateFromAnotherSecureHostIsLookedUpByItsName() {
        // generateUrls answers whether the template is on disk and, along the way, sets its file
        // name from the URL's last path segment.
        PhotoAlbumBean.DataBean template = new PhotoAlbumBean.DataBean(false, null);
        template.setSourceUrl("https://img.media-host.example/t/a.zip");
        assertFalse(StringUtils.getInstance(context).generateUrls(template)); // not downloaded
        assertEquals("a.zip", template.getTemplateFileName());
    }

    @Test
    public void malformedBase64IsReportedAsFailed() throws Exception {
        // onFail may arrive on another thread, so the latch lets the test wait up to five seconds;
        // onSuccessful never counts it down.
        CountDownLatch failed = new CountDownLatch(1);
        // Five Base64 characters cannot decode, since valid input comes in groups of four.
        PosterPictureKit.getInstance(context).isSimpleColorImg("YWJjZ", 0.5f, new OnCreateMediaListener() {
            @Override
            public void onSuccessful(File file) {
            }

            @Override
            public void onFail() {
                failed.countDown();
            }
        });
        assertTrue(failed.await(5, TimeUnit.SECONDS));
    }

}
