// 替身（stand-in）：mob68 广告 SDK 的激励视频回调，此处取不到真 SDK
package com.mob68.ad.listener;

import java.util.HashMap;

public interface IRewardVideoAdListener {
    void onAdSuccess();

    void onAdFailed(String s);

    void onAdClick(long l);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String s);

    void onVideoPlayClose(long l);

    void onAdPreSuccess();

    void onLandingPageOpen();

    void onLandingPageClose();

    void onReward(HashMap hashMap);
}
