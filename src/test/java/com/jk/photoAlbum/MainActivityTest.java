/*
 * Drives the home screen through the real start path: each test starts the stub server, launches
 * the app with an AppHost, taps agree on the agreement and waits to land on MainActivity. The
 * helpers scan the support fragment manager or the view tree to find the shown fragment, a tab by
 * its title text and a dialog fragment by its class. The host field is set by start and reused
 * afterwards to run the looper, press back and relaunch. The static login, VIP and exit flags are
 * reset both before and after each test, since a logged-in or exiting state would otherwise carry
 * into the next test in the same JVM.
 */
package com.jk.photoAlbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bridatix.common.dialog.DiscountCouponDialog;
import com.bridatix.common.dialog.OpenNotificationSettingDialog;
import com.jk.fufeicommon.activity.FufeiCommonLoginActivity;
import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.photoAlbum.fragment.MainPicFragment;
import com.jk.photoAlbum.fragment.MainVideoFragment;
import com.jk.photoAlbum.fragment.MineFragment;
import com.jk.photoAlbum.fragment.SpecialFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

/** Home: its tabs and back, the account sync (coupon, lost session), the VIP banner, the shortcut notification, the nudge. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MainActivityTest {
    /**
     * Same order as the tab titles in the first test and the indexes in the shortcut-button table,
     * so index 1 means the picture fragment in both places.
     */
    private static final Class<?>[] TABS = {MainVideoFragment.class, MainPicFragment.class, SpecialFragment.class, MineFragment.class};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start, so it stays null in a test until start or home has run.
     */
    private AppHost host;

    /** The app's flags live in statics, which outlive a test here; a device starts each run with a new process. */
    @Before
    @After
    public void newProcess() throws Exception {
        // A test that logs in, such as the VIP banner test, would otherwise leave every later test
        // logged in.
        MyApplication.isLogin = false;
        MyApplication.isVip = false;
        // Reflection is used because isExit is a private static of MainActivity. Setting it to
        // false puts the first back press of a later test on the toast path that the exit test
        // expects.
        java.lang.reflect.Field exit = MainActivity.class.getDeclaredField("isExit");
        exit.setAccessible(true);
        exit.setBoolean(null, false);
    }

    /** From the launcher on, agreeing on the first run: the screen reached. */
    private Activity start() throws Exception {
        // The server has to be up before the launch so that the splash and account calls have
        // something to answer them.
        StubServer.start();
        host = new AppHost(null);
        host.launch();
        // 3000 ms carries the launch to the agreement screen. If the returned screen has no
        // tv_agree, findViewById gives null and the click throws.
        host.runFor(3000).findViewById(R.id.tv_agree).performClick();
        // Another 4000 ms carries the splash on to whatever screen follows; the callers check
        // which screen that is.
        return host.runFor(4000);
    }

    private MainActivity home() throws Exception {
        Activity screen = start();
        // The screen's toString is the failure message, so a failed check names the class that was
        // actually reached.
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        return (MainActivity) screen;
    }

    private static Fragment shown(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // A fragment qualifies only when it is both user-visible and resumed; the method
            // returns null when no fragment qualifies.
            if (f.getUserVisibleHint() && f.isResumed()) {
                return f;
            }
        }
        return null;
    }

    private static View tab(Activity screen, String title) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Takes the last view that carries the title text and returns its parent, which is the
        // view that receives the click; with no match, found.get(-1) throws.
        return (View) found.get(found.size() - 1).getParent();
    }

    private static DialogFragment dialog(FragmentActivity screen, Class<?> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Matches with isInstance, so a subclass also counts, and the first match in the
            // manager's list is returned.
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity home = home();
        String[] titles = {"做视频", "换背景", "特效", "我的"};
        // Visits tabs 1, 2, 3 and then 0, so every tab, the starting tab included, is reached by a
        // click rather than by being the default.
        for (int i : new int[]{1, 2, 3, 0}) {
            tab(home, titles[i]).performClick();
            // 100 ms lets the fragment switch settle before shown is checked.
            host.runFor(100);
            assertTrue(i + ": " + shown(home), TABS[i].isInstance(shown(home)));
        }

        // Counting from here keeps earlier toasts out of the toasts + 2 check below.
        int toasts = ShadowToast.shownToastCount();
        host.pressBack();
        assertEquals(app.getString(R.string.str_exit_next_pressed), ShadowToast.getTextOfLatestToast());
        // Waiting the full 2000 ms puts the next press outside the window, so that press shows the
        // toast again: two toasts in all, and the screen is still open.
        host.runFor(2000);
        host.pressBack();
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertFalse(home.isFinishing());
        // the second press within two seconds; the looper is not let run on, as it would end the process
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountSyncShowsCouponOfDefaultPlanOnce() throws Exception {
        MainActivity home = home();
        // The coupon dialog appears only after the account sync, so the test waits for it rather
        // than for a fixed time.
        AppHost.waitFor(() -> dialog(home, DiscountCouponDialog.class) != null);
        DialogFragment coupon = dialog(home, DiscountCouponDialog.class);
        TextView amount = coupon.getDialog().findViewById(R.id.tv_price_spread);
        // The check compares the text exactly, so any extra formatting around the amount would
        // fail it.
        assertEquals("10", amount.getText().toString());
        coupon.getDialog().findViewById(R.id.iv_dialog_close).performClick();
        // 300 ms lets the close remove the dialog fragment from the manager.
        host.runFor(300);
        assertNull(dialog(home, DiscountCouponDialog.class));

        // The relaunch happens in the same process, so whatever the app stored about having shown
        // the coupon is still present, and the new home must not show it again.
        home.finish();
        host.launch();
        MainActivity again = (MainActivity) host.runFor(4000);
        // Reference inequality shows that a new MainActivity instance was created rather than the
        // finished one being reused.
        assertTrue(again != home);
        assertNull(dialog(again, DiscountCouponDialog.class));
    }

    @Test
    public void storedSessionTheServerNoLongerKnowsOpensLogin() throws Exception {
        // The session is saved before the launch, so the account sync sends a value that the stub
        // server does not recognise.
        FufeiCommonDataUtil.saveJWT(app, "session-the-server-forgot");
        Activity screen = start();
        // Polls up to 40 times at 250 ms each, ten seconds in all, and stops as soon as the login
        // screen is in front.
        for (int i = 0; i < 40 && !(screen instanceof FufeiCommonLoginActivity); i++) {
            screen = host.runFor(250);
        }
        assertTrue(String.valueOf(screen), screen instanceof FufeiCommonLoginActivity);
        // The stored session is expected to be cleared to an empty string, not to null.
        assertEquals("", FufeiCommonDataUtil.getJWT(app));
    }

    @Test
    public void vipBannerOpensLoginOrVipScreenAndItsCloseHidesIt() throws Exception {
        MainActivity home = home();
        View banner = home.findViewById(R.id.ll_redpacket);
        // Visible at the start because the reset leaves the user logged out and not VIP.
        assertEquals(View.VISIBLE, banner.getVisibility());
        home.findViewById(R.id.ic_vip_red_packet).performClick();
        Activity screen = host.runFor(300);
        // A logged-out user is sent to login first.
        assertTrue(String.valueOf(screen), screen instanceof FufeiCommonLoginActivity);

        // the user logs in with an SMS code
        screen.findViewById(R.id.phoneLoginBtn).performClick();
        screen = host.runFor(1500);
        String phone = "13800000014";
        ((TextView) screen.findViewById(R.id.phoneEdit)).setText(phone);
        screen.findViewById(R.id.yzmBtn).performClick();
        // The code is read back from the stub server once its request has arrived, then typed in
        // as a user would.
        AppHost.waitFor(() -> StubServer.lastCaptcha(phone) != null);
        ((TextView) screen.findViewById(R.id.yzmEdit)).setText(StubServer.lastCaptcha(phone));
        screen.findViewById(R.id.checkbox).performClick();
        screen.findViewById(R.id.loginBtn).performClick();
        // Waits on the static flag that the reset clears, then runs 1000 ms for login to close
        // back to home.
        AppHost.waitFor(() -> MyApplication.isLogin);
        assertEquals(home, host.runFor(1000));

        // Now logged in but still not VIP, the same click leads to the VIP screen.
        home.findViewById(R.id.ic_vip_red_packet).performClick();
        screen = host.runFor(300);
        assertTrue(String.valueOf(screen), screen instanceof FufeiCommonVipActivity);
        assertEquals(home, host.pressBack());
        home.findViewById(R.id.iv_vip_close).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void shortcutNotificationButtonsOpenHomeAtTheirTab() throws Exception {
        MainActivity home = home();
        // the system starts the service home asked for; its notification is in the shade
        Robolectric.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The notification is looked up by the id the service posts it under.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(12103);
        // Applying the RemoteViews to a throwaway FrameLayout gives real views whose buttons can
        // be clicked as they would be in the shade.
        View shade = notification.contentView.apply(app, new FrameLayout(app));
        MainVideoFragment videos = (MainVideoFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainVideoFragment).findFirst().get();
        // Waits until the video pager has at least two pages, because matting is expected to
        // select page 1.
        AppHost.waitFor(() -> videos.mViewPager.getAdapter() != null && videos.mViewPager.getAdapter().getCount() > 1);

        // Each pair holds a button id and the tab index it should show. 换背景 appears twice so that
        // the same target is reached from a different tab, and matting ends the sequence on the
        // video tab.
        int[][] buttons = {{R.id.tv_change_bg, 1}, {R.id.tv_special, 2}, {R.id.tv_make_video, 0}, {R.id.tv_change_bg, 1}, {R.id.tv_matting, 0}};
        for (int[] button : buttons) {
            shade.findViewById(button[0]).performClick();
            assertEquals(home, host.runFor(300));
            assertTrue(button[1] + ": " + shown(home), TABS[button[1]].isInstance(shown(home)));
        }
        // Matting also moves the video fragment's inner pager to its second page, which is why the
        // wait above needed more than one page.
        assertEquals(1, videos.mViewPager.getCurrentItem());
    }

    @Test
    public void notificationSettingsNudgeOnceADay() throws Exception {
        // The brand and the disabled notifications are set before home starts, because the nudge
        // is shown when home opens.
        ShadowBuild.setBrand("OPPO");
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        MainActivity home = home();
        assertTrue(dialog(home, OpenNotificationSettingDialog.class) != null);

        // The relaunch happens within the same day, so the nudge dialog must not return.
        home.finish();
        host.launch();
        MainActivity again = (MainActivity) host.runFor(4000);
        assertTrue(again != home);
        assertNull(dialog(again, OpenNotificationSettingDialog.class));
    }
}
