/*
 * Launches a screen named by -Dactivity with extras from -Dextras and prints what happened, using
 * the BackendTest server and waitFor; it asserts nothing.
 */
package com.solnodor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动 app：Robolectric 代替手机，按清单启动一个界面（默认 MainActivity），带命令行给的 extras，
 * 请求发到本机的后端替身；跑到界面关闭或无事可做，打印用户看到的：提示、打开的界面及其参数、是否关闭。
 * mvn -q test -Dtest=StartApp -Dactivity=MainActivity -Dextras=userId=1001,tokenId=demo-token-1001
 */
public class StartApp extends BackendTest {

    @Test
    public void start() throws Exception {
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Class<? extends Activity> screen = Class.forName("com.solnodor.android." + System.getProperty("activity", "MainActivity"))
                .asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Splits only on the first '=', so values may contain '=' but not ','; an empty property
        // gives one empty piece, skipped below.
        for (String extra : System.getProperty("extras", "").split(",")) {
            String[] kv = extra.split("=", 2);
            if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        List<String> toasts = new ArrayList<>();
        // The result is ignored: output is printed whether the screen closed or the wait ran out.
        waitFor(() -> {
            // Only the latest toast text can be read. If two toasts appear in one round, the first
            // is missed and the second is recorded twice, because the count stays ahead by one.
            if (ShadowToast.shownToastCount() > toasts.size()) {
                toasts.add(ShadowToast.getTextOfLatestToast());
            }
            return activity.isFinishing();
        });
        System.out.println(screen.getSimpleName() + " 提示: " + toasts);
        // getNextStartedActivity removes each intent, so this drains the queue oldest first.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // An explicit intent prints its short class name, an implicit one its action.
            System.out.println(screen.getSimpleName() + " 打开 " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction()) + " " + next.getExtras());
        }
        System.out.println(screen.getSimpleName() + (activity.isFinishing() ? " 已关闭" : " 未关闭"));
    }
}
