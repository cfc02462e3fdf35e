/*
 * Payment reminder screen that sizes a header image to the screen width and, when the pay button
 * is tapped, asks the server for a signed order string. That string goes to the payment SDK's
 * PayTask on a background thread, and the result comes back to the main thread through
 * alipayHandler. A success status then starts the same identity flow as MainActivity: validate ID
 * number and name, obtain a face token, ensure camera permission, run RPVerify liveness and upload
 * the outcome before finishing. Identity and credential fields come from the intent extras and are
 * shared by all requests. Each request carries userId and tokenId headers and a sign header
 * derived with appKey.
 */
package com.solnodor.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.solnodor.android.alipay.PayResult;
import com.solnodor.android.appmanager.MyApplication;
import com.solnodor.android.myokhttputils.response.JsonResponseHandler;
import com.solnodor.android.navigation_bar_util.PhoneTopStyleUtil;
import com.solnodor.android.navigation_bar_util.StatusBarUtils;
import com.solnodor.android.sign_util.ParamUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayRemindActivity extends AppCompatActivity {

    /**
     * These fields are filled in onCreate by ButterKnife.bind, so they are null until
     * setContentView and bind have run.
     */
    @BindView(R.id.ivbig)
    ImageView ivbig;
    @BindView(R.id.viewHeight)
    View viewHeight;
    @BindView(R.id.ivback)
    ImageView ivback;
    @BindView(R.id.tvpay)
    TextView tvpay;
    /**
     * Copied from the intent in onCreate and used by every request afterwards; never reassigned.
     */
    private String userId, appKey, tokenId, cardNo, name;
    /**
     * Written by the validIdNo response and read by startLiveness, which needs it to hold a token.
     */
    private AliFaceTokenBean aliFaceTokenBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明顶部状态栏
        StatusBarUtils.transparencyBar(this);
        //获取顶部状态栏高度
        int statusBarHeight = PhoneTopStyleUtil.getStatusBarHeight(getApplicationContext());
        setContentView(R.layout.payremindactivity);
        ButterKnife.bind(this);
        //动态修改占位View的高度
        ViewGroup.LayoutParams layoutParams = viewHeight.getLayoutParams();
        layoutParams.height = statusBarHeight;
        viewHeight.setLayoutParams(layoutParams);
        //动态修改自适应图片高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double screenWidth = dm.widthPixels * 1.0;
        int oldBitmapWidth = 1080, oldBitmapHeight = 1260;
        // Keeps the 1080 by 1260 image ratio at the screen width: on a 720-pixel-wide screen,
        // scaling is 1080 / 720 = 1.5 and the height becomes 1260 / 1.5 = 840 pixels.
        float scaling = (float) (oldBitmapWidth / screenWidth);
        // The int cast truncates, so a fractional height is rounded down.
        int newBitmapHeight = (int) (oldBitmapHeight * 1.0 / scaling);

        ViewGroup.LayoutParams imageLayoutParams = ivbig.getLayoutParams();
        imageLayoutParams.height = newBitmapHeight;
        ivbig.setLayoutParams(imageLayoutParams);

        //获取传参
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        appKey = intent.getStringExtra("appKey");
        tokenId = intent.getStringExtra("tokenId");
        cardNo = intent.getStringExtra("cardNo");
        name = intent.getStringExtra("name");

        // Initialised here so RPVerify is ready if a payment later leads to startLiveness.
        RPVerify.init(getApplicationContext());

    }

    @OnClick({R.id.ivback, R.id.tvpay})
    public void onViewClicked(View view) {
        // Both views reach this method through the binding class, and the view id selects whether
        // to close or to start the payment.
        switch (view.getId()) {
            case R.id.ivback:
                finish();
                break;
            case R.id.tvpay:
                //支付宝支付
                getPayData();
                break;
        }
    }

    //支付宝item数据
    private void getPayData() {
        // The parameter values are constants, so every tap sends a new request for the same kind
        // of order.
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        //支付类型 1：支付宝
        parameter.put("payType", "1");
        //订单内容
        parameter.put("orderBody", "商品券");
        //备注
        parameter.put("remark", "支付宝");

        //所有参数
        String mapParam = ParamUtil.getMapParam(parameter, getApplicationContext());
        //参数签名
        String commonParamSign = ParamUtil.getCommonParamSign(parameter, getApplicationContext(), appKey);
        // Asynchronous; on network failure or a non-"200" code only a toast is shown and the
        // screen stays open, so the user can tap again.
        MyApplication.getInstance().getMyOkHttp()
                .post().url("https://api.app-service.example/api/pay/alipayCreateOrderInfo?" + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", commonParamSign)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        AliPayBean aliPayBean = new Gson().fromJson(response.toString(), AliPayBean.class);
                        if (aliPayBean.getCode().equals("200")) {
                            //请求成功
                            final String data = aliPayBean.getData();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // payV2 runs on the new thread, and its result map is passed
                                    // back as a Message because toasts and further requests are
                                    // issued from the main thread.
                                    PayTask alipay = new PayTask(PayRemindActivity.this);
                                    Map<String, String> result = alipay.payV2(data, true);

                                    Message msg = new Message();
                                    // what = 1 is the only case alipayHandler handles; other
                                    // values fall through the switch unhandled.
                                    msg.what = 1;
                                    msg.obj = result;
                                    alipayHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            //请求失败
                            Toast.makeText(getApplicationContext(), aliPayBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler is
     * tied to the main looper and handleMessage runs there.
     */
    private Handler alipayHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.i("支付结果", resultInfo + "    " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();

                        //支付成功后人脸识别
                        authValidIdNo();

                    } else {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    //认证是否有效
    private void authValidIdNo() {
        // Same validation as in MainActivity; idNo and name come from the cardNo and name extras
        // forwarded by it.
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        //身份证号码
        parameter.put("idNo", cardNo);
        //姓名
        parameter.put("name", name);

        //所有参数
        String mapParam = ParamUtil.getMapParam(parameter, getApplicationContext());
        //参数签名
        String commonParamSign = ParamUtil.getCommonParamSign(parameter, getApplicationContext(), appKey);

        // A network failure or a non-"200" code shows a toast and closes the screen; "200"
        // continues to the permission check or liveness.
        MyApplication.getInstance().getMyOkHttp()
                .post().url("https://api.app-service.example/api/auth/validIdNo?" + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", commonParamSign)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        aliFaceTokenBean = new Gson().fromJson(response.toString(), AliFaceTokenBean.class);
                        if (aliFaceTokenBean.getCode().equals("200")) {
                            if (ContextCompat.checkSelfPermission(PayRemindActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 200 ties this request to the check in
                                // onRequestPermissionsResult, which calls startLiveness once the
                                // camera is granted.
                                ActivityCompat.requestPermissions(PayRemindActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
                            } else {
                                //人脸验证
                                startLiveness();
                            }
                        } else {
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

    //人脸验证
    private void startLiveness() {
        // Audit results map to uploaded codes: pass to "1", fail to "2", not verified to "-1"; any
        // other result sends nothing.
        RPVerify.start(this, aliFaceTokenBean.getData(), new RPEventListener() {
            @Override
            public void onFinish(RPResult auditResult, String code, String message) {
                if (auditResult == RPResult.AUDIT_PASS) {
                    //认证通过
                    uploadVerifyStatus("1");
                } else if (auditResult == RPResult.AUDIT_FAIL) {
                    //认证不通过
                    uploadVerifyStatus("2");
                } else if (auditResult == RPResult.AUDIT_NOT) {
                    //未认证
                    uploadVerifyStatus("-1");

                }
            }
        });
    }

    //上传认证结果
    private void uploadVerifyStatus(String verifyStatus) {
        // Only verifyStatus is signed and sent; the user is identified through the headers.
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        parameter.put("verifyStatus", verifyStatus);

        String mapParam = ParamUtil.getMapParam(parameter, getApplicationContext());
        String commonParamSign = ParamUtil.getCommonParamSign(parameter, getApplicationContext(), appKey);
        MyApplication.getInstance().getMyOkHttp()
                .post().url("https://api.app-service.example/api/auth/identification?" + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", commonParamSign)
                .enqueue(new JsonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        // The screen closes after the upload, whatever the server returns.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        finish();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // On denial or an empty result array only a toast is shown and the screen stays open; on a
        // grant, liveness starts with the stored token.
        if (requestCode == 200) {
            //判断拍照权限是否开启
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 如果没有获取到拍照权限,将引导用户到设置中去打开该权限
                Toast.makeText(getApplicationContext(), "人脸识别需要打开相机拍照权限，请前往设置-应用-YYQX-权限进行设置", Toast.LENGTH_SHORT).show();
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已经获取摄像头使用权限，进入人脸识别相关页面
                startLiveness();
            }
        }
    }
}
