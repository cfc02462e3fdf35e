/*
 * Entry screen that reads user and credential extras and branches on the authentication status.
 * With status "1" it asks the server whether the ID number and name are valid and obtains a
 * face-verification token. It then makes sure camera permission is granted, runs RPVerify
 * liveness, reports the outcome to the server and closes. Any other status hands the extras to
 * PayRemindActivity. The fields set in onCreate are shared by every request, which sends userId
 * and tokenId headers plus a sign header computed with appKey. aliFaceTokenBean must be filled by
 * authValidIdNo before startLiveness runs, because startLiveness reads its data as the
 * verification token.
 */
package com.solnodor.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.alibaba.security.realidentity.RPEventListener;
import com.alibaba.security.realidentity.RPResult;
import com.alibaba.security.realidentity.RPVerify;
import com.google.gson.Gson;
import com.solnodor.android.appmanager.MyApplication;
import com.solnodor.android.myokhttputils.response.JsonResponseHandler;
import com.solnodor.android.sign_util.ParamUtil;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Filled once from the launching intent in onCreate; any extra absent there stays null.
     */
    private String userId, name, cardNo, authPayStatus, appKey, tokenId;
    /**
     * Set from the validIdNo response; startLiveness reads its data, so it relies on that response
     * having arrived with code "200".
     */
    private AliFaceTokenBean aliFaceTokenBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        //获取传参
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        name = intent.getStringExtra("name");
        cardNo = intent.getStringExtra("cardNo");
        appKey = intent.getStringExtra("appKey");
        tokenId = intent.getStringExtra("tokenId");
        //认证状态
        authPayStatus = intent.getStringExtra("authPayStatus");

        Log.i("值", "onCreate: " + userId + "认证状态" + authPayStatus);

        //认证流程
        if (!TextUtils.isEmpty(authPayStatus)) {
            // Only the exact string "1" starts verification here; an empty, null or any other
            // value goes to the payment reminder instead.
            if (authPayStatus.equals("1")) {
                // RPVerify is initialised before authValidIdNo so the SDK is ready by the time
                // startLiveness may call RPVerify.start.
                RPVerify.init(getApplicationContext());
                //认证是否有效
                authValidIdNo();
            } else {
                //跳转支付提醒页面
                jump();
            }
        } else {
            jump();
        }
    }

    /**
     * Forwards the credential and identity extras to PayRemindActivity, leaving out authPayStatus,
     * and finishes this activity so back navigation does not return to it.
     */
    private void jump() {
        Intent intent1 = new Intent(getApplicationContext(), PayRemindActivity.class);
        intent1.putExtra("userId", userId);
        intent1.putExtra("appKey", appKey);
        intent1.putExtra("tokenId", tokenId);
        intent1.putExtra("cardNo", cardNo);
        intent1.putExtra("name", name);
        startActivity(intent1);
        finish();
    }

    //认证是否有效
    private void authValidIdNo() {
        // LinkedHashMap keeps insertion order, so idNo comes before name wherever the map is
        // iterated; the same map feeds both the query string and the sign header.
        LinkedHashMap<String, String> parameter = new LinkedHashMap<>();
        //身份证号码
        parameter.put("idNo", cardNo);
        //姓名
        parameter.put("name", name);

        //所有参数
        String mapParam = ParamUtil.getMapParam(parameter, getApplicationContext());
        //参数签名
        String commonParamSign = ParamUtil.getCommonParamSign(parameter, getApplicationContext(), appKey);

        // The request is asynchronous; network failure or a non-"200" code shows a toast and ends
        // this activity, while "200" continues to the permission check or liveness.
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
                            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                // Request code 200 must match the check in
                                // onRequestPermissionsResult, which resumes the flow by calling
                                // startLiveness once the camera is granted.
                                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, 200);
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
        // The callback maps audit results to the status codes sent to the server: pass to "1",
        // fail to "2", not verified to "-1"; any other result triggers no upload.
        RPVerify.start(MainActivity.this, aliFaceTokenBean.getData(), new RPEventListener() {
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
        // Only verifyStatus is signed and sent; the user is identified by the userId and tokenId
        // headers.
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
                        // The screen closes whether or not the upload succeeded; the response body
                        // is not read.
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
        // A denial, or an empty result array when the request was interrupted, shows guidance and
        // closes the screen; a grant starts liveness with the token already stored in
        // aliFaceTokenBean.
        if (requestCode == 200) {
            //判断拍照权限是否开启
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // 如果没有获取到拍照权限,将引导用户到设置中去打开该权限
                Toast.makeText(getApplicationContext(), "人脸识别需要打开相机拍照权限，请前往设置-应用-YYQX-权限进行设置", Toast.LENGTH_SHORT).show();
                finish();
            }
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //已经获取摄像头使用权限，进入人脸识别相关页面
                startLiveness();
            }
        }
    }
}
