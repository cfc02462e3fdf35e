/*
 * Drives AlipayH5Activity's WebView without a browser. Tests read the URL and headers it loaded,
 * fetch that page from the local backend themselves, and feed links to its WebViewClient. A signed
 * page yields a gateway link; with PayTask paid, that link posts paysuccess on EventBus and leads
 * to a face token for the user. An alipays link is consumed while the screen stays open; a gateway
 * link's return_url is loaded and the screen closes. Back walks WebView history while there is
 * one.
 */
package com.solnodor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class AlipayH5ActivityTest extends BackendTest {

    /**
     * JUnit creates one instance per test method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private AlipayH5Activity start() {
        return Robolectric.buildActivity(AlipayH5Activity.class, user(AlipayH5Activity.class)).setup().get();
    }

    @Test
    public void signedPagePaidPostsEventAndGoesOnToValidIdNo() throws Exception {
        AlipayH5Activity activity = start();
        ShadowWebView webView = shadowOf(activity.webview);
        String url = webView.getLastLoadedUrl();
        // The query is ParamUtil's output: payType, then the percent-encoded orderBody, then appId
        // set to the package name.
        assertEquals(Constant.BASE_URL + Constant.ALIPAY_HTML_API + "payType=1&orderBody=%E8%AE%A4%E8%AF%81&appId=com.solnodor.android", url);

        //替 WebView 向后端替身取页面：签名不对就拿不到支付链接
        HttpURLConnection page = (HttpURLConnection) new URL(url.replace(Constant.BASE_URL, "http://127.0.0.1:" + server.getPort())).openConnection();
        // The page goes out with the same userId, tokenId and sign the activity sent. A wrong sign
        // returns a JSON error instead, and the href split below throws
        // ArrayIndexOutOfBoundsException.
        Map<String, String> headers = webView.getLastAdditionalHttpHeaders();
        for (String name : new String[]{"userId", "tokenId", "sign"}) {
            page.setRequestProperty(name, headers.get(name));
        }
        String html;
        try (InputStream in = page.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String link = html.split("href=\"")[1].split("\"")[0];

        // BackendTest's @After method sets this back to false after each test.
        PayTask.setPaid(true);
        // Registered only around the call, with unregister in finally, so a failing assertion
        // cannot leave this instance subscribed.
        EventBus.getDefault().register(this);
        try {
            // true means the client consumed the link instead of letting the WebView load it.
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(activity.webview, link));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(List.of("paysuccess"), events);
        // The ID check runs asynchronously after payment, so the test polls until the server has
        // stored a face token.
        assertTrue(waitFor(() -> server.faceTokens.containsKey(USER_ID)));
    }

    @Test
    public void otherLinksAreLeftAloneAndUnpaidCloses() {
        AlipayH5Activity activity = start();
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        // An alipays: link is consumed but does not close the screen.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "alipays://platformapi/startapp"));
        assertFalse(activity.isFinishing());

        String back = "https://shop.example/paid";
        // For the gateway link the client loads the return_url value, then finishes the activity.
        assertTrue(client.shouldOverrideUrlLoading(activity.webview, "https://pay.example/gateway.do?return_url=" + back));
        assertEquals(back, shadowOf(activity.webview).getLastLoadedUrl());
        assertTrue(activity.isFinishing());
        // PayTask is still unpaid here, so no ID check reached the server.
        assertTrue(server.faceTokens.isEmpty());
    }

    @Test
    public void backGoesBackInHistoryElseCloses() {
        AlipayH5Activity activity = start();
        ShadowWebView webView = shadowOf(activity.webview);
        // Only sets what canGoBack reports; the shadow counts goBack calls.
        webView.setCanGoBack(true);
        activity.back.performClick();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.back.performClick();
        assertTrue(activity.isFinishing());
    }
}
