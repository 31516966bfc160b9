/*
 * Checks FufeiCommonHttpRequest's login-check and config jobs and the VIP screen against the stub
 * server. Requests post their answers into LiveData, which await polls while idling the paused
 * main looper. checkLoginUtil turns a login answer into callback calls recorded in calls, and
 * clears or stores the saved session fields held by FufeiCommonDataUtil. Some tests build the
 * login answer locally with info, so only the VIP status and end date vary against a fixed server
 * date.
 */
package com.jk.fufeicommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import org.robolectric.RuntimeEnvironment;

import com.jk.fufeicommon.activity.FufeiCommonVipActivity;
import com.jk.fufeicommon.bean.FufeiCommonCheckLoginBean;
import com.jk.fufeicommon.bean.FufeiCommonPlanBean;
import com.jk.fufeicommon.bean.FufeiCommonSettingConfigBean;
import com.jk.fufeicommon.interfaces.FufeiCommonCheckLoginCallback;
import com.jk.fufeicommon.livedata.FufeiCommonHttpRequest;
import com.jk.fufeicommon.utils.FufeiCommonDataUtil;
import com.jk.fufeicommon.utils.FufeiCommonGsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The session and VIP rules of the account jobs, against the stub server where they ask it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FufeiCommonAccountTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Each callback appends its name and argument, so the tests compare both which calls one
     * checkLoginUtil run made and their order; JUnit creates a new instance per test, so the list
     * starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    private final FufeiCommonCheckLoginCallback callback = new FufeiCommonCheckLoginCallback() {
        public void getVip(boolean bool) { calls.add("getVip " + bool); }
        public void loginExpire() { calls.add("loginExpire"); }
        public void vipExpire() { calls.add("vipExpire"); }
    };

    /**
     * Started once for the class, before any test sends a request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s), idling the main looper each round so values
     * posted to it are delivered; fails if the LiveData is still null afterwards.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("no answer", data.getValue());
        return data.getValue();
    }

    /**
     * Builds a code-200 login answer with jwt "new" and the given VIP status and end date;
     * now_date is fixed, so the outcome depends only on whether expiredAt lies before or after it.
     */
    private static FufeiCommonCheckLoginBean info(String vipStatus, String expiredAt) {
        return FufeiCommonGsonUtils.fromJson("{\"code\":200,\"msg\":\"success\",\"data\":{\"id\":7,\"nickname\":\"u\",\"avatar\":\"\",\"jwt\":\"new\","
                + "\"vip\":{\"status\":" + vipStatus + ",\"expired_at\":\"" + expiredAt + "\",\"now_date\":\"2026-06-01 12:00:00\","
                + "\"vipname\":\"VIP\",\"viptype\":1,\"actived_at\":\"2026-01-01 00:00:00\"}}}", FufeiCommonCheckLoginBean.class);
    }

    @Test
    public void expiredSessionIsCleared() throws Exception {
        // A stale session with a far-future VIP end date: the server answers 403, and every stored
        // field must still be cleared, not only the token.
        FufeiCommonDataUtil.saveJWT(ctx, "stale");
        FufeiCommonDataUtil.saveUserName(ctx, "name");
        FufeiCommonDataUtil.saveUserVipEndDate(ctx, "2099-01-01 00:00:00");
        FufeiCommonHttpRequest request = new FufeiCommonHttpRequest();
        request.checkLogin(ctx);
        FufeiCommonCheckLoginBean bean = await(request.getCheckLoginData());
        assertEquals(403, bean.getCode());
        // On 403 the callback gets loginExpire first, then getVip false.
        request.checkLoginUtil(ctx, bean, callback);
        assertEquals(List.of("loginExpire", "getVip false"), calls);
        assertEquals("", FufeiCommonDataUtil.getJWT(ctx));
        assertEquals("", FufeiCommonDataUtil.getUserName(ctx));
        assertEquals("", FufeiCommonDataUtil.getUserVipEndDate(ctx));
    }

    @Test
    public void vipEndDateInThePastIsNotVip() {
        FufeiCommonHttpRequest request = new FufeiCommonHttpRequest();
        // End date one day before now_date with status 1: the VIP is reported expired and the
        // stored end date is cleared.
        request.checkLoginUtil(ctx, info("1", "2026-05-31 12:00:00"), callback);
        assertEquals(List.of("vipExpire", "getVip false"), calls);
        assertEquals("", FufeiCommonDataUtil.getUserVipEndDate(ctx));

        calls.clear();
        // End date a month after now_date with status 1: only getVip true, and both the answer's
        // end date and its token are stored.
        request.checkLoginUtil(ctx, info("1", "2026-07-01 12:00:00"), callback);
        assertEquals(List.of("getVip true"), calls);
        assertEquals("2026-07-01 12:00:00", FufeiCommonDataUtil.getUserVipEndDate(ctx));
        assertEquals("new", FufeiCommonDataUtil.getJWT(ctx));

        calls.clear();
        // Status 0 gives getVip false without vipExpire, even with an end date still in the
        // future.
        request.checkLoginUtil(ctx, info("0", "2026-07-01 12:00:00"), callback);
        assertEquals(List.of("getVip false"), calls);
    }

    @Test
    public void configSwitchAndPayAgencyComeFromTheServer() throws Exception {
        FufeiCommonHttpRequest request = new FufeiCommonHttpRequest();
        // getConfig also stores the two pay agencies and the pay URL from the answer, read back
        // below through FufeiCommonDataUtil.INSTANCE.
        request.getConfig(ctx);
        FufeiCommonSettingConfigBean bean = await(request.getConfigData());
        assertTrue(bean.getData().getState());
        assertEquals("alipay", FufeiCommonDataUtil.INSTANCE.getPayagency(ctx));
        assertEquals("wxpay", FufeiCommonDataUtil.INSTANCE.getPayagency2(ctx));
        assertEquals("https://pay-api.example/pay/page", FufeiCommonDataUtil.INSTANCE.getPayUrl(ctx));
    }

    @Test
    public void vipScreenChoosesTheDefaultPlan() throws Exception {
        // setup runs the screen to resumed, but plan rows are added only after the plan request
        // answers, so the list is polled the same way await polls LiveData.
        FufeiCommonVipActivity activity = Robolectric.buildActivity(FufeiCommonVipActivity.class).setup().get();
        LinearLayout planList = activity.findViewById(R.id.planList);
        for (int i = 0; i < 200 && planList.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, planList.getChildCount());
        for (int i = 0; i < planList.getChildCount(); i++) {
            View item = planList.getChildAt(i);
            // Each row carries its PlanData as its tag; exactly the rows whose is_default is 1
            // must be selected.
            assertEquals(((FufeiCommonPlanBean.PlanData) item.getTag()).is_default() == 1, item.isSelected());
        }
        // The fetched plans are also cached for later reads.
        assertFalse(FufeiCommonDataUtil.INSTANCE.getPlanList(ctx).isEmpty());
    }
}
