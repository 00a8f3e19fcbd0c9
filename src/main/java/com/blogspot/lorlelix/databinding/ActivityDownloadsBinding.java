/*
 * Binds the views of the activity_downloads layout to typed public fields. inflate builds the tree
 * from that layout and passes its top view to bind. bind looks up seven child views by id in field
 * order, stops at the first one that is absent, and builds the object through the private
 * constructor only when all seven are found. The top view is kept as a ScrollView and returned by
 * getRoot, and every field is final, so an instance stays tied to the tree it came from.
 */
package com.blogspot.lorlelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.lorlelix.R;

public final class ActivityDownloadsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backImg;

  @NonNull
  public final LinearLayout downloadingBlockLL;

  @NonNull
  public final TextView downloadingTv;

  @NonNull
  public final Button pauseAllBtn;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final LinearLayout waitingLL;

  /**
   * Stores views that bind has already checked; nothing here tests for null.
   */
  private ActivityDownloadsBinding(@NonNull ScrollView rootView, @NonNull ImageView backImg,
      @NonNull LinearLayout downloadingBlockLL, @NonNull TextView downloadingTv,
      @NonNull Button pauseAllBtn, @NonNull TextView progressTv, @NonNull ProgressBar progressbar,
      @NonNull LinearLayout waitingLL) {
    this.rootView = rootView;
    this.backImg = backImg;
    this.downloadingBlockLL = downloadingBlockLL;
    this.downloadingTv = downloadingTv;
    this.pauseAllBtn = pauseAllBtn;
    this.progressTv = progressTv;
    this.progressbar = progressbar;
    this.waitingLL = waitingLL;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and attaches it nowhere. Placing getRoot's view is left to
    // the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout's own top view, which bind
    // needs. Attaching is done separately with addView, and a null parent with attachToParent true
    // fails at that call.
    View root = inflater.inflate(R.layout.activity_downloads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Each failed lookup leaves id set to that view's id. Example: a tree holding backImg through
    // progressTv but lacking progressbar stops at the sixth lookup, with id equal to
    // R.id.progressbar, and waitingLL is never checked.
    missingId: {
      id = R.id.backImg;
      ImageView backImg = ViewBindings.findChildViewById(rootView, id);
      if (backImg == null) {
        break missingId;
      }

      id = R.id.downloadingBlockLL;
      LinearLayout downloadingBlockLL = ViewBindings.findChildViewById(rootView, id);
      if (downloadingBlockLL == null) {
        break missingId;
      }

      id = R.id.downloadingTv;
      TextView downloadingTv = ViewBindings.findChildViewById(rootView, id);
      if (downloadingTv == null) {
        break missingId;
      }

      id = R.id.pauseAllBtn;
      Button pauseAllBtn = ViewBindings.findChildViewById(rootView, id);
      if (pauseAllBtn == null) {
        break missingId;
      }

      id = R.id.progressTv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.waitingLL;
      LinearLayout waitingLL = ViewBindings.findChildViewById(rootView, id);
      if (waitingLL == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed. A top view that is not a ScrollView
      // throws ClassCastException here instead of the missing-id error.
      return new ActivityDownloadsBinding((ScrollView) rootView, backImg, downloadingBlockLL,
          downloadingTv, pauseAllBtn, progressTv, progressbar, waitingLL);
    }
    // The full resource name, here ending in ":id/progressbar" for the example above, shows which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
