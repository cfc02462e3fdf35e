/*
 * Takes payment for an identity check and then runs it. A signed payment form from the server
 * loads in a WebView, and its links pass through the Alipay SDK interceptor. A "9000" pay result
 * triggers authValidIdNo, which stores a face-verification token in aliFaceTokenBean, asks for
 * camera permission if needed and calls startLiveness; that maps the RPVerify outcome to a status
 * string for uploadVerifyStatus. The activity finishes on a non-"9000" pay result, on a failed
 * token request and after the status upload. Credentials, name and ID number arrive as intent
 * extras, and the layout reaches BaseActivity through getContainerView.
 */
package com.solnodor.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.solnodor.android.appmanager.MyApplication;
import com.solnodor.android.myokhttputils.response.JsonResponseHandler;
import com.solnodor.android.sign_util.ParamUtil;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class AlipayH5Activity extends BaseActivity {
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.back)
    ImageView back;
    /**
     * All are set from intent extras in onCreate; cardNo and name are sent only by authValidIdNo,
     * and appKey is used solely to sign requests.
     */
    private String appKey, userId, tokenId, cardNo, name;
    /**
     * Set from the authValidIdNo response; startLiveness reads its data, so it may only run after
     * that response, either directly or through the permission result.
     */
    private AliFaceTokenBean aliFaceTokenBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound after super.onCreate, because BaseActivity's onCreate inflates the layout holding
        // R.id.webview and R.id.back, and the binder requires both views.
        ButterKnife.bind(this);
        // The identity SDK is initialised here, ahead of the RPVerify.start call in startLiveness.
        RPVerify.init(this.getApplicationContext());
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        appKey = intent.getStringExtra("appKey");
        tokenId = intent.getStringExtra("tokenId");
        //认证请求
        cardNo = intent.getStringExtra("cardNo");
        name = intent.getStringExtra("name");

        // These two values form the query string and the signature of the initial form request.
        LinkedHashMap<String, String> getMap = new LinkedHashMap<>();
        getMap.put("payType", "1");
        getMap.put("orderBody", "认证");
        String getMapParam = ParamUtil.getMapParam(getMap, getApplicationContext());
        String getSign = ParamUtil.getCommonParamSign(getMap, getApplicationContext(), appKey);
        // Passed to loadUrl as extra HTTP headers, so credentials, signature and content type go
        // with the first page request.
        LinkedHashMap<String, String> postMap = new LinkedHashMap<>();
        postMap.put("userId", userId);
        postMap.put("tokenId", tokenId);
        postMap.put("sign", getSign);
        postMap.put("Content-Type", "application/x-www-form-urlencoded");

        WebSettings settings = webview.getSettings();
        //设置滚动条不显示
        webview.setVerticalScrollBarEnabled(false);
        //支持H5
        settings.setJavaScriptEnabled(true);
        //设置不支持缩放
        settings.setSupportZoom(false);
        //是否支持手势来缩放,false则不支持手势缩放
        settings.setBuiltInZoomControls(true);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
        // The String overload holds the payment interception. The WebResourceRequest overload
        // below defers to super, whose default forwards to the String overload, so both routes end
        // up in that logic.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Schemes other than http(s) are consumed without loading anything.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true;
                }

                PayTask task = new PayTask(AlipayH5Activity.this);
                // The SDK reports whether it took over the URL; when it does, its result arrives
                // later in onPayResult.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String url = result.getReturnUrl();

                        // A non-empty return URL is loaded on the UI thread, since a WebView must
                        // be driven from that thread.
                        if (!TextUtils.isEmpty(url)) {
                            AlipayH5Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webview.loadUrl(url);
                                }
                            });
                        }
                        // Only result code "9000" continues to the identity check; any other code
                        // closes the activity.
                        if (result.getResultCode().equals("9000")) {
                            AlipayH5Activity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post("paysuccess");
                                    //支付宝支付回调之后，调认证接口
                                    authValidIdNo();
                                }
                            });
                        } else {
                            finish();
                        }
                    }
                });
                // The method returns true either way, so the WebView never follows the link on its
                // own; an unintercepted URL is loaded explicitly here instead.
                if (!isIntercepted) {
                    //未被支付宝拦截，直接加载该链接
                    webview.loadUrl(url);
                }
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The first page is the form endpoint plus the signed query string, sent with the headers
        // map built above.
        webview.loadUrl(Constant.BASE_URL + Constant.ALIPAY_HTML_API + getMapParam, postMap);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网页可后退则后退，否则关闭页面
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
            }

        });

    }

    /**
     * 接口请求：身份证校验，获取人脸认证token
     */
    private void authValidIdNo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("idNo", cardNo);
        map.put("name", name);
        String mapParam = ParamUtil.getMapParam(map, getApplicationContext());
        String sign = ParamUtil.getCommonParamSign(map, getApplicationContext(), appKey);
        MyApplication.getInstance().getMyOkHttp()
                .post()
                .url(Constant.BASE_URL + Constant.AUTH_VALIDIDNO + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", sign)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Gson gson = new Gson();
                        aliFaceTokenBean = gson.fromJson(response.toString(), AliFaceTokenBean.class);
                        // On code "200" the camera permission is checked; request code 200 is the
                        // value onRequestPermissionsResult looks for.
                        if (aliFaceTokenBean.getCode().equals("200")) {
                            //请求成功后，申请授权（相机）
                            if (ContextCompat.checkSelfPermission(AlipayH5Activity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(AlipayH5Activity.this, new String[]{Manifest.permission.CAMERA}, 200);
                            } else {
                                //去认证
                                startLiveness();
                            }
                        } else {
                           // Any other code shows the server message and closes the activity.
                           Toast.makeText(getApplicationContext(), aliFaceTokenBean.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    private void startLiveness() {

        // The token from authValidIdNo starts liveness. Pass, fail and not-run map to "1", "2" and
        // "-1"; any other result sends no status and leaves the activity open.
        RPVerify.start(AlipayH5Activity.this, aliFaceTokenBean.getData(), new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String message) {
                if (auditResult == RPResult.AUDIT_PASS) {
                    //人脸识别通过
                    uploadVerifyStatus("1");
                } else if (auditResult == RPResult.AUDIT_FAIL) {
                    //人脸识别不通过
                    uploadVerifyStatus("2");
                } else if (auditResult == RPResult.AUDIT_NOT) {
                    //人脸识别未执行
                    uploadVerifyStatus("-1");
                }
            }
        });

    }

    /**
     * 接口请求：实名认证(人脸识别)
     */
    private void uploadVerifyStatus(String verifyStatus) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("verifyStatus", verifyStatus);
        String mapParam = ParamUtil.getMapParam(map, getApplicationContext());
        String sign = ParamUtil.getCommonParamSign(map, getApplicationContext(), appKey);
        MyApplication.getInstance().getMyOkHttp()
                .post()
                .url(Constant.BASE_URL + Constant.AUTH_VERIFYFACE + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", sign)
                .enqueue(new JsonResponseHandler() {

                    // The response body is not examined; the activity closes on success and
                    // failure alike.
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        finish();

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial:
            // only a toast appears, and liveness does not start.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "人脸识别需要打开相机拍照权限，请前往设置-应用-YYQX-权限进行设置", Toast.LENGTH_SHORT).show();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLiveness();
            }
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and only leaves the activity once no
        // history remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webview != null) {
            // The page is blanked and its history cleared, then the view is detached from its
            // parent before destroy, and the field is nulled last.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();

            ((ViewGroup) webview.getParent()).removeView(webview);
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public int getContainerView() {
        // BaseActivity inflates this layout into its container during super.onCreate.
        return R.layout.alipayh5activity;
    }


}
