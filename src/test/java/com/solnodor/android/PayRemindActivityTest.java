/*
 * Checks PayRemindActivity on a fixed screen. Each tap on pay places one order on the local
 * backend, and the PayTask hook decides whether it was paid. Also checks two layout heights
 * derived from the screen.
 */
package com.solnodor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * 360dp at xhdpi's 2x density gives a 720px-wide screen, the width used below.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayRemindActivityTest extends BackendTest {

    private PayRemindActivity start() {
        return Robolectric.buildActivity(PayRemindActivity.class, user(PayRemindActivity.class)).setup().get();
    }

    @Test
    public void paidOrderGoesOnToValidIdNo() throws Exception {
        PayTask.setPaid(true);
        PayRemindActivity activity = start();
        activity.tvpay.performClick();
        assertTrue(waitFor(() -> server.faceTokens.containsKey(USER_ID)));
        // Exactly one order per tap, whatever the pay result, as the unpaid test also shows.
        assertEquals(1, server.orders.get(USER_ID).size());
        assertTrue(ShadowToast.showedToast("支付成功"));
    }

    @Test
    public void unpaidToastsPayFailed() throws Exception {
        PayRemindActivity activity = start();
        activity.tvpay.performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("支付失败")));
        assertEquals(1, server.orders.get(USER_ID).size());
        assertTrue(server.faceTokens.isEmpty());
    }

    @Test
    public void screenFitsStatusBarAndWidth() {
        PayRemindActivity activity = start();
        // 48 px is 24dp at the 2x density set above.
        assertEquals(48, activity.viewHeight.getLayoutParams().height);
        //720px 宽：1260 * 720 / 1080
        assertEquals(840, activity.ivbig.getLayoutParams().height);
        activity.ivback.performClick();
        assertTrue(activity.isFinishing());
    }
}
