/*
 * Shows a rewarded video ad as soon as it has loaded, then reports one watch to the backend when
 * the user closes either the video or the ad's landing page. onCreate copies credentials and watch
 * counts from string extras, and initAdv builds and loads the ad. The ad's listener shows the ad
 * once loading succeeds and calls advertisementData from the two close callbacks.
 * advertisementData posts a signed request at most once per activity instance, guarded by the
 * reported flag, and finishes the activity on every response or network failure.
 */
package com.solnodor.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.mob68.ad.RewardVideoAd;
import com.mob68.ad.listener.IRewardVideoAdListener;
import com.solnodor.android.appmanager.MyApplication;
import com.solnodor.android.myokhttputils.response.JsonResponseHandler;
import com.solnodor.android.sign_util.ParamUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AdvertisementActivity extends AppCompatActivity {
    /**
     * Copied from intent extras in onCreate; userId and tokenId travel as request headers, and
     * appKey only feeds the request signature.
     */
    private String userId,tokenId,appKey;
    private RewardVideoAd mRVad;
    /**
     * Kept as strings and parsed with Integer.valueOf only after a successful report, so a missing
     * or non-numeric extra surfaces there as a NumberFormatException rather than at launch.
     */
    private String watchAdvNum,watchAdvThreshold;
    //本次观看是否已上报
    private boolean reported;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Intent intent=getIntent();
        userId=intent.getStringExtra("userId");
        appKey=intent.getStringExtra("appKey");
        tokenId=intent.getStringExtra("tokenId");
        //已观看的次数
        watchAdvNum=intent.getStringExtra("watchAdvNum");
        //观看广告次数阈值
        watchAdvThreshold=intent.getStringExtra("watchAdvThreshold");

        // Extras are read before the ad starts loading, so the close callbacks that report a watch
        // already see the credentials and counts.
        initAdv();
        Log.i("看看","onCreate: "+watchAdvNum+"  "+watchAdvThreshold);
    }


    /**
     * 获取视频广告
     */
    private void initAdv(){
        // The listener refers back to mRVad, which this statement assigns before loadAd at the end
        // of the method starts the request.
        mRVad = new RewardVideoAd(this, "YOUR_APP_ID", "YOUR_POS_ID", "YOUR_APP_KEY",new IRewardVideoAdListener() {
            @Override
            public void onAdSuccess(){
                Log.i("mobad", "初始化成功");
                // If the ad is not ready, only a toast appears; nothing is shown or reported, and
                // the activity stays open.
                if (mRVad.isReady()) {
                    mRVad.setShowCloseWhenSlow("no");
                    mRVad.showAd();
                }else {
                    Toast.makeText(AdvertisementActivity.this,"还未获取到广告",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdFailed(String s){
                Log.i("mobad", "视频onAdFailed");

            }

            @Override
            public void onAdClick(long l){
                Log.i("mobad", "视频onAdClick.");

            }

            @Override
            public void onVideoPlayStart(){
                Log.i("mobad", "视频onVideoPlayStart.");

            }

            @Override
            public void onVideoPlayComplete(){
                Log.i("mobad", "视频onVideoPlayComplete.");

            }

            @Override
            public void onVideoPlayError(String s){
                Log.i("mobad", "视频onAdClick.");

            }

            @Override
            public void onVideoPlayClose(long l){
                Log.i("mobad", "视频onVideoPlayClose.");
                //看完未点击广告，关闭视频时上报观看
                advertisementData();
            }

            @Override
            public void onAdPreSuccess(){
                Log.i("mobad", "视频onAdPreSuccess.");

            }

            @Override
            public void onLandingPageOpen(){
                Log.i("mobad", "视频onLandingPageOpen.");

            }

            @Override
            public void onLandingPageClose(){
                Log.i("mobad", "视频onLandingPageClose.");
                // Both this callback and onVideoPlayClose report, and the reported flag lets only
                // the first of them send a request.
                advertisementData();

            }

            @Override
            public void onReward(HashMap hashMap){
                Log.i("mobad", "视频有效点击广告：");

            }
        });
        // Loading starts here; showing the ad is left to onAdSuccess.
        mRVad.loadAd();
    }


    /**
     * 接口请求：观看广告
     */
    private void advertisementData() {
        if (reported) {
            return;
        }
        // The flag is set before the request is queued, so a second close callback returns at once
        // even while the first request is in flight; a failed request is not resent by this
        // instance.
        reported = true;
        // No task-specific parameters are added, so the query string and the sign are both built
        // from this same empty map.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String mapParam = ParamUtil.getMapParam(map, getApplicationContext());
        String sign = ParamUtil.getCommonParamSign(map, getApplicationContext(), appKey);
        MyApplication.getInstance().getMyOkHttp()
                .post()
                .url(Constant.BASE_URL + Constant.DO_TASK_ADV + mapParam)
                .addHeader("userId", userId)
                .addHeader("tokenId", tokenId)
                .addHeader("sign", sign)
                .enqueue(new JsonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        super.onSuccess(statusCode, response);
                        Gson gson = new Gson();
                        BaseBean baseBean = gson.fromJson(response.toString(), BaseBean.class);
                        // The response code is compared as a string. With watchAdvNum "2" and
                        // watchAdvThreshold "3", 2 + 1 equals 3 and TaskDialogActivity opens; with
                        // "1" and "3" it does not.
                        if (baseBean.getCode().equals("200")) {
                            //本次观看后达到阈值，弹出任务对话框
                            if (Integer.valueOf(watchAdvNum )+1== Integer.valueOf(watchAdvThreshold)) {
                                Intent intent = new Intent(getApplicationContext(), TaskDialogActivity.class);
                                startActivity(intent);
                            }
                        }else {
                            Toast.makeText(getApplicationContext(), baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Reached after either branch, so the activity closes whether or not the
                        // dialog was started.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, String error_msg) {
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }
}
