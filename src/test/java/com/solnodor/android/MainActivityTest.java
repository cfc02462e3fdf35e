/*
 * Runs MainActivity against the local backend. Without authPayStatus it passes the user's extras
 * to PayRemindActivity and closes. With authPayStatus 1 it checks the ID number on the server,
 * asks for the camera, runs RPVerify and uploads the outcome as verifyStatus, then closes.
 * Refusals end with a toast and a closed screen: the server's msg for a bad ID or sign, a fixed
 * network message when nothing listens, and a permission message when the camera is refused.
 */
package com.solnodor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends BackendTest {

    private MainActivity verify(String appKey, String cardNo) {
        // authPayStatus 1 skips the payment prompt; appKey and cardNo are overridden to provoke a
        // bad sign or a bad ID number.
        Intent intent = user(MainActivity.class).putExtra("authPayStatus", "1").putExtra("appKey", appKey).putExtra("cardNo", cardNo);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void withoutAuthPayStatusOpensPayRemind() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, user(MainActivity.class)).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayRemindActivity.class.getName(), next.getComponent().getClassName());
        // All five extras from user must be forwarded unchanged.
        for (String key : new String[]{"userId", "tokenId", "appKey", "name", "cardNo"}) {
            assertEquals(activity.getIntent().getStringExtra(key), next.getStringExtra(key));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifiesIdentityAndUploadsResult() throws Exception {
        // The camera is granted up front, so no permission request holds up the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The outcome maps to server status values: AUDIT_PASS is stored as "1" here, and the
        // default AUDIT_NOT as "-1" in the camera test.
        RPVerify.setResult(RPResult.AUDIT_PASS);
        MainActivity activity = verify(APP_KEY, ID_NO);
        assertTrue(waitFor(activity::isFinishing));
        assertTrue(server.faceTokens.containsKey(USER_ID));
        assertEquals("1", server.verifyStatus.get(USER_ID));
    }

    @Test
    public void refusedAnswersShowMsgAndClose() throws Exception {
        // Same digits as ID_NO but ending in 1 instead of X, so the weighted checksum fails and
        // the server answers 400 with this msg.
        MainActivity badIdNo = verify(APP_KEY, "110105194912310021");
        assertTrue(waitFor(badIdNo::isFinishing));
        assertEquals("身份证号码有误", ShadowToast.getTextOfLatestToast());

        // The activity signs with wrong-key, so the server's MD5 over the query plus its own
        // appKey differs and it answers 403.
        MainActivity badSign = verify("wrong-key", ID_NO);
        assertTrue(waitFor(badSign::isFinishing));
        assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        // Neither refused request stored a face token.
        assertTrue(server.faceTokens.isEmpty());
    }

    @Test
    public void noServerShowsNetworkError() throws Exception {
        // Kept so the restart reuses the port that solnodor.server still names.
        int port = server.getPort();
        // With nothing listening, the call fails with status 0 and the activity shows its network
        // message.
        server.stop();
        try {
            MainActivity activity = verify(APP_KEY, ID_NO);
            assertTrue(waitFor(activity::isFinishing));
            assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally so later tests in this class still have a server, even after a
            // failed assertion.
            startServer(port);
        }
    }

    @Test
    public void cameraIsAskedForBeforeVerification() throws Exception {
        String[] camera = {Manifest.permission.CAMERA};
        MainActivity denied = verify(APP_KEY, ID_NO);
        assertTrue(waitFor(() -> shadowOf(denied).getLastRequestedPermission() != null));
        // Robolectric does not answer permission requests, so the test calls the result method
        // itself with the activity's code 200.
        denied.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("人脸识别需要打开相机拍照权限"));
        assertTrue(denied.isFinishing());

        MainActivity activity = verify(APP_KEY, ID_NO);
        assertTrue(waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null));
        // 200 is the request code the activity sends and expects back.
        assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Nothing is uploaded while the permission is pending.
        assertNull(server.verifyStatus.get(USER_ID));
        activity.onRequestPermissionsResult(200, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(waitFor(activity::isFinishing));
        // RPVerify was left at AUDIT_NOT, which is uploaded as "-1".
        assertEquals("-1", server.verifyStatus.get(USER_ID));
    }
}
