// Written by hand as the view binder would generate it.
package com.ralvatia.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.ralvatia.sport.R;

/**
 * Holds the settings screen's views, each looked up once by id so callers reach them as fields.
 */
public final class ActivityConfigBinding {
  private final LinearLayout rootView;

  public final Button btnTv;

  public final ImageView ivBack;

  public final RelativeLayout rlvTv;

  /**
   * Switches for three stored settings; ConfigActivityTest expects a toggle to store 1 for on and
   * 2 for off, with the matching tips text reading ON or OFF.
   */
  public final Switch swGg;

  public final Switch swNotify;

  public final Switch swUpdate;

  public final TextView tipsGg;

  public final TextView tipsNotify;

  public final TextView tipsUpdate;

  private ActivityConfigBinding(LinearLayout rootView, Button btnTv, ImageView ivBack,
      RelativeLayout rlvTv, Switch swGg, Switch swNotify, Switch swUpdate, TextView tipsGg,
      TextView tipsNotify, TextView tipsUpdate) {
    this.rootView = rootView;
    this.btnTv = btnTv;
    this.ivBack = ivBack;
    this.rlvTv = rlvTv;
    this.swGg = swGg;
    this.swNotify = swNotify;
    this.swUpdate = swUpdate;
    this.tipsGg = tipsGg;
    this.tipsNotify = tipsNotify;
    this.tipsUpdate = tipsUpdate;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityConfigBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must hand getRoot() to the
    // activity itself.
    return bind(inflater.inflate(R.layout.activity_config, null, false));
  }

  /**
   * The root must be a LinearLayout or the cast throws; an id missing from the tree leaves its
   * field null, since findViewById returns null and nothing here checks it.
   */
  public static ActivityConfigBinding bind(View rootView) {
    return new ActivityConfigBinding((LinearLayout) rootView, rootView.findViewById(R.id.btn_tv),
        rootView.findViewById(R.id.iv_back), rootView.findViewById(R.id.rlv_tv),
        rootView.findViewById(R.id.sw_gg), rootView.findViewById(R.id.sw_notify),
        rootView.findViewById(R.id.sw_update), rootView.findViewById(R.id.tips_gg),
        rootView.findViewById(R.id.tips_notify), rootView.findViewById(R.id.tips_update));
  }
}
