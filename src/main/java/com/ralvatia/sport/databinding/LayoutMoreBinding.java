// Written by hand as the view binder would generate it.
package com.ralvatia.sport.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralvatia.sport.R;

/**
 * Binds the panel that the tab bar's more icon toggles: one icon clears the web cache, the other
 * opens the settings screen, and both close the panel.
 */
public final class LayoutMoreBinding {
  private final LinearLayout rootView;

  public final ImageView ivRemove;

  public final ImageView ivSetting;

  private LayoutMoreBinding(LinearLayout rootView, ImageView ivRemove, ImageView ivSetting) {
    this.rootView = rootView;
    this.ivRemove = ivRemove;
    this.ivSetting = ivSetting;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutMoreBinding bind(View rootView) {
    // A null root, from a missing include id, throws here on findViewById.
    return new LayoutMoreBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_remove),
        rootView.findViewById(R.id.iv_setting));
  }
}
