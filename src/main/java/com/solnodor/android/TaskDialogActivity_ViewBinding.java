/*
 * Connects TaskDialogActivity's button and container fields to views found by id. Button clicks go
 * through a debouncing listener to onViewClicked. unbind clears the fields and the listener once
 * and throws if called again.
 */
package com.solnodor.android;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskDialogActivity_ViewBinding implements Unbinder {
  private TaskDialogActivity target;

  private View buttonClickView;

  public TaskDialogActivity_ViewBinding(TaskDialogActivity target) {
    // Uses the window's decor view as the search root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public TaskDialogActivity_ViewBinding(final TaskDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onViewClicked'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", TextView.class);
    buttonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.reparent = Utils.findRequiredViewAsType(source, R.id.reparent, "field 'reparent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    TaskDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.reparent = null;

    // Removing the listener drops the view's reference to this binding and, through it, to the
    // activity.
    buttonClickView.setOnClickListener(null);
    buttonClickView = null;
  }
}
