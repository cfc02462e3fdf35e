/*
 * Gives activities a shared shell. onCreate whitens the navigation bar, sets a common layout,
 * inflates the subclass's getContainerView layout into the frame and sizes a spacer view to the
 * status bar height. Subclasses must call super.onCreate before looking up their own views.
 */
package com.solnodor.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.solnodor.android.navigation_bar_util.PhoneTopStyleUtil;
import com.solnodor.android.navigation_bar_util.WhiteNavigationBarUtil;

public abstract class BaseActivity extends AppCompatActivity {

    private FrameLayout flcontainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WhiteNavigationBarUtil.setWhite(this);
        int heightStatus=PhoneTopStyleUtil.getStatusBarHeight(getApplicationContext());
        setContentView(R.layout.baseactivity);

        View viewHeight=findViewById(R.id.viewHeight);
        flcontainer=findViewById(R.id.flcontainer);
        View container=getLayoutInflater().inflate(getContainerView(),null);
        flcontainer.addView(container);

        ViewGroup.LayoutParams layoutParams = viewHeight.getLayoutParams();
        layoutParams.height=heightStatus;
        viewHeight.setLayoutParams(layoutParams);
    }
    /**
     * Called from onCreate before the subclass's onCreate body has run, so it must return a layout
     * id without depending on state set there.
     */
    public abstract int getContainerView();
}
