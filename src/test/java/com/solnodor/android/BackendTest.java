/*
 * Shared base of these tests. @BeforeClass starts one BackendServer per test class on a free port
 * and sets solnodor.server, which MyApplication reads in onCreate. Before each test the server's
 * maps are emptied; after it, the SDK test hooks return to defaults and the main looper is
 * drained. user builds an Intent for a known user, and waitFor polls the main looper for
 * asynchronous results.
 */
package com.solnodor.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alipay.sdk.app.PayTask;
import com.mob68.ad.RewardVideoAd;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试与启动共用：本机 127.0.0.1 上的后端替身，由设置 solnodor.server 把 app 的请求指过去
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    /**
     * The server checks tokenId against user.1001 and the sign against appKey in the users file; a
     * mismatch gives 401 or 403.
     */
    static final String USER_ID = "1001", TOKEN_ID = "demo-token-1001", APP_KEY = "demo-app-key";
    /**
     * Passes the server's 18-digit checksum; MainActivityTest changes only the last character to
     * make one that fails.
     */
    static final String ID_NO = "11010519491231002X";
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the OS pick a free port, which getPort reports.
        startServer(0);
    }

    /**
     * Also used by MainActivityTest to restart on the same port after stopping the server.
     */
    static void startServer(int port) throws IOException {
        server = new BackendServer(port, BackendServer.loadUsers("stubs/backend/users.properties"));
        // Robolectric creates the application for each test after this class setup, so onCreate
        // always sees the property.
        System.setProperty("solnodor.server", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearServer() {
        // Tests assert exact contents, such as a count of 1 or an empty map, so leftovers from an
        // earlier test would break them.
        server.faceTokens.clear();
        server.verifyStatus.clear();
        server.orders.clear();
        server.watchedAds.clear();
    }

    @After
    public void resetStandIns() {
        // Back to the hook defaults: unverified, unpaid, ad clicked.
        RPVerify.setResult(RPResult.AUDIT_NOT);
        PayTask.setPaid(false);
        RewardVideoAd.setClicked(true);
        //ButterKnife 的防连点在主线程上恢复点击
        shadowOf(Looper.getMainLooper()).idle();
    }

    //调用方传给 app 的已登录用户
    static Intent user(Class<?> activity) {
        return new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra("userId", USER_ID).putExtra("tokenId", TOKEN_ID).putExtra("appKey", APP_KEY)
                .putExtra("name", "张三").putExtra("cardNo", ID_NO);
    }

    //跑主线程，直到条件成立或超时
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, about 5 s plus idle time; the condition is checked
        // before each round.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets OkHttp threads finish and post to the main looper, which the next
            // idle runs.
            Thread.sleep(10);
        }
        // Checked once more, so a condition met in the final round still counts.
        return condition.getAsBoolean();
    }
}
