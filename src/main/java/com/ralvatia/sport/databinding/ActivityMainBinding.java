// Written by hand as the view binder would generate it.
package com.ralvatia.sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvatia.sport.R;

/**
 * Holds the main screen's views: the web view, the loading overlay, the error panel and the two
 * included bars, whose own bindings are built from the included roots.
 */
public final class ActivityMainBinding {
  private final RelativeLayout rootView;

  public final Button btnRetry;

  public final LayoutBottomBinding inBottom;

  public final LayoutMoreBinding inMore;

  /**
   * Error panel; the tests expect it shown, with webContent hidden, after a main-frame network
   * error, and hidden again when the page calls processHTML with 7801.
   */
  public final LinearLayout llNetError;

  public final ProgressBar progressBar;

  /**
   * Loading overlay; the tests expect it and progressBar shown while progress is below 100 and
   * gone at 100.
   */
  public final RelativeLayout rlvLoading;

  public final TextView tvTips;

  public final WebView webContent;

  private ActivityMainBinding(RelativeLayout rootView, Button btnRetry,
      LayoutBottomBinding inBottom, LayoutMoreBinding inMore, LinearLayout llNetError,
      ProgressBar progressBar, RelativeLayout rlvLoading, TextView tvTips, WebView webContent) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.inBottom = inBottom;
    this.inMore = inMore;
    this.llNetError = llNetError;
    this.progressBar = progressBar;
    this.rlvLoading = rlvLoading;
    this.tvTips = tvTips;
    this.webContent = webContent;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  public static ActivityMainBinding bind(View rootView) {
    // The included layouts are found by their include ids and bound in turn, so a missing
    // in_bottom or in_more id makes the nested bind throw on a null root.
    return new ActivityMainBinding((RelativeLayout) rootView, rootView.findViewById(R.id.btn_retry),
        LayoutBottomBinding.bind(rootView.findViewById(R.id.in_bottom)),
        LayoutMoreBinding.bind(rootView.findViewById(R.id.in_more)),
        rootView.findViewById(R.id.ll_net_error), rootView.findViewById(R.id.progress_bar),
        rootView.findViewById(R.id.rlv_loading), rootView.findViewById(R.id.tv_tips),
        rootView.findViewById(R.id.web_content));
  }
}
