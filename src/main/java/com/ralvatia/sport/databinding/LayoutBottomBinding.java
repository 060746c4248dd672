// Written by hand as the view binder would generate it.
package com.ralvatia.sport.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralvatia.sport.R;

/**
 * Binds the tab bar, whose icons MainActivityTest drives as back, forward, home, reload and the
 * toggle for the more panel.
 */
public final class LayoutBottomBinding {
  private final LinearLayout rootView;

  public final LinearLayout bottomBg;

  /**
   * Back and forward icons; the tests expect them grey, rgb 191, when there is no history in that
   * direction, and in the theme tint otherwise.
   */
  public final ImageView ivBefore;

  public final ImageView ivGo;

  public final ImageView ivIndex;

  public final ImageView ivMore;

  public final ImageView ivRetry;

  public final View line;

  private LayoutBottomBinding(LinearLayout rootView, LinearLayout bottomBg, ImageView ivBefore,
      ImageView ivGo, ImageView ivIndex, ImageView ivMore, ImageView ivRetry, View line) {
    this.rootView = rootView;
    this.bottomBg = bottomBg;
    this.ivBefore = ivBefore;
    this.ivGo = ivGo;
    this.ivIndex = ivIndex;
    this.ivMore = ivMore;
    this.ivRetry = ivRetry;
    this.line = line;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutBottomBinding bind(View rootView) {
    // The root must be a LinearLayout, the included layout's top view, or the cast throws.
    return new LayoutBottomBinding((LinearLayout) rootView, rootView.findViewById(R.id.bottom_bg),
        rootView.findViewById(R.id.iv_before), rootView.findViewById(R.id.iv_go),
        rootView.findViewById(R.id.iv_index), rootView.findViewById(R.id.iv_more),
        rootView.findViewById(R.id.iv_retry), rootView.findViewById(R.id.line));
  }
}
