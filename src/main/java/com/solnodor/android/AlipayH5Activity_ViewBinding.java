/*
 * Binds AlipayH5Activity's webview and back fields by id from a root view, which is the window's
 * decor view when none is given, and clears both fields in unbind.
 */
package com.solnodor.android;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AlipayH5Activity_ViewBinding implements Unbinder {
  private AlipayH5Activity target;

  public AlipayH5Activity_ViewBinding(AlipayH5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlipayH5Activity_ViewBinding(AlipayH5Activity target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlipayH5Activity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.back = null;
  }
}
