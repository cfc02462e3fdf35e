/*
 * Wires PayRemindActivity's views and click handlers. The constructors look up four views by id,
 * store them in the activity's fields, and attach debouncing listeners to the back and pay views,
 * both of which call onViewClicked. unbind reverses this once, clearing the fields and listeners
 * so the views no longer reference the activity.
 */
package com.solnodor.android;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PayRemindActivity_ViewBinding implements Unbinder {
  private PayRemindActivity target;

  private View ivbackClickView;

  private View tvpayClickView;

  public PayRemindActivity_ViewBinding(PayRemindActivity target) {
    // The one-argument form searches the window's decor view, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public PayRemindActivity_ViewBinding(final PayRemindActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw if the id is missing from the layout, naming the field in the
    // message.
    target.ivbig = Utils.findRequiredViewAsType(source, R.id.ivbig, "field 'ivbig'", ImageView.class);
    target.viewHeight = Utils.findRequiredView(source, R.id.viewHeight, "field 'viewHeight'");
    view = Utils.findRequiredView(source, R.id.ivback, "field 'ivback' and method 'onViewClicked'");
    target.ivback = Utils.castView(view, R.id.ivback, "field 'ivback'", ImageView.class);
    ivbackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvpay, "field 'tvpay' and method 'onViewClicked'");
    target.tvpay = Utils.castView(view, R.id.tvpay, "field 'tvpay'", TextView.class);
    tvpayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayRemindActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivbig = null;
    target.viewHeight = null;
    target.ivback = null;
    target.tvpay = null;

    ivbackClickView.setOnClickListener(null);
    ivbackClickView = null;
    tvpayClickView.setOnClickListener(null);
    tvpayClickView = null;
  }
}
