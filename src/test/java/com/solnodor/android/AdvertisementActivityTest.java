/*
 * Checks AdvertisementActivity against the local backend. Each launch must close the screen and
 * record exactly one watched ad. Only the watch that reaches the threshold opens
 * TaskDialogActivity.
 */
package com.solnodor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mob68.ad.RewardVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdvertisementActivityTest extends BackendTest {

    private AdvertisementActivity watch(String watchAdvNum) throws Exception {
        // The threshold is fixed at 3; callers pass the prior count: 2 for the last watch, 0 for
        // the first.
        Intent intent = user(AdvertisementActivity.class).putExtra("watchAdvNum", watchAdvNum).putExtra("watchAdvThreshold", "3");
        AdvertisementActivity activity = Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
        assertTrue(waitFor(activity::isFinishing));
        // clearServer empties watchedAds before each test, so one launch gives a count of 1.
        assertEquals(Integer.valueOf(1), server.watchedAds.get(USER_ID));
        return activity;
    }

    @Test
    public void lastWatchOpensTaskDialog() throws Exception {
        Intent next = shadowOf(watch("2")).getNextStartedActivity();
        assertEquals(TaskDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void earlierWatchOpensNoDialog() throws Exception {
        assertNull(shadowOf(watch("0")).getNextStartedActivity());
    }

    @Test
    public void watchWithoutClickIsReported() throws Exception {
        RewardVideoAd.setClicked(false);
        // The checks inside watch carry this test: even with setClicked(false), the screen closes
        // and one watch is recorded.
        watch("0");
    }
}
