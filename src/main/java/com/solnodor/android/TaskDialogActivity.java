/*
 * Dialog-style screen that, in onCreate, sets its container height to keep a 532 by 634 ratio
 * across the screen width minus a fixed margin from DensityUtils.dip2px, and closes when its
 * button is tapped.
 */
package com.solnodor.android;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.dcloud.common.util.DensityUtils;

public class TaskDialogActivity extends AppCompatActivity {

    @BindView(R.id.reparent)
    RelativeLayout reparent;
    @BindView(R.id.button)
    TextView button;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taskdialogactivity);
        ButterKnife.bind(this);

        //动态修改自适应图片高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        double screenWidth = (dm.widthPixels - DensityUtils.dip2px(getApplicationContext(), 80.0F)) * 1.0;
        int oldBitmapWidth = 532, oldBitmapHeight = 634;
        // Example: with 840 pixels available, scaling is 532 / 840 ≈ 0.633 and the height becomes
        // 634 / 0.633 ≈ 1001 pixels after the cast truncates.
        float scaling = (float) (oldBitmapWidth / screenWidth);
        int newBitmapHeight = (int) (oldBitmapHeight * 1.0 / scaling);

        ViewGroup.LayoutParams imageLayoutParams = reparent.getLayoutParams();
        imageLayoutParams.height = newBitmapHeight;
        reparent.setLayoutParams(imageLayoutParams);
    }

    @OnClick(R.id.button)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button:
                finish();
                break;
        }
    }
}
