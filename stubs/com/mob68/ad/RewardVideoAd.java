// 替身（stand-in）：mob68 广告 SDK 的激励视频（广告服务），不重做。
// loadAd 立即加载成功；showAd 在主线程把一条广告看完，默认点了广告、打开并关闭落地页，只有测试自己调用 setClicked 才改成不点。
package com.mob68.ad;

import android.app.Activity;

import com.mob68.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

public class RewardVideoAd {

    private static boolean clicked = true;
    private final IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Activity activity, String appId, String posId, String appKey, IRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ready = true;
        listener.onAdSuccess();
    }

    public boolean isReady() {
        return ready;
    }

    public void setShowCloseWhenSlow(String showCloseWhenSlow) {
    }

    /**
     * Nothing is played: every callback fires synchronously before showAd returns, whereas a real
     * ad reports them while the video runs.
     */
    public void showAd() {
        ready = false;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward(new HashMap());
        if (clicked) {
            listener.onLandingPageOpen();
            listener.onLandingPageClose();
        }
        listener.onVideoPlayClose(0);
    }

    //仅供测试
    public static void setClicked(boolean isClicked) {
        clicked = isClicked;
    }
}
