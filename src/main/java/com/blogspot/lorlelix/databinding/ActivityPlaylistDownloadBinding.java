/*
 * Binds the views of the activity_playlist_download layout to typed public fields. inflate builds
 * the tree from that layout and passes its top view to bind. bind resolves nine child views by id
 * in field order and throws an error naming the first one that is absent, so only a complete set
 * reaches the private constructor. The RadioButton and RadioGroup fields are separate references,
 * so which group holds which button is set by the layout, not by this class. The ScrollView top
 * view is returned by getRoot.
 */
package com.blogspot.lorlelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.lorlelix.R;

/**
 * Instances exist only through bind, and each one holds the views of a single inflated tree.
 */
public final class ActivityPlaylistDownloadBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton highRadio;

  @NonNull
  public final RadioButton lowRadio;

  @NonNull
  public final RadioButton mp4Radio;

  @NonNull
  public final RadioButton otherRadio;

  @NonNull
  public final RadioGroup qualityGroup;

  @NonNull
  public final Button startBtn;

  @NonNull
  public final TextView totalCountTv;

  @NonNull
  public final RadioGroup typeGroup;

  @NonNull
  public final LinearLayout vidContainerLL;

  /**
   * Stores the nine views and the top view exactly as bind passes them, with no checks of its own.
   */
  private ActivityPlaylistDownloadBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton highRadio, @NonNull RadioButton lowRadio, @NonNull RadioButton mp4Radio,
      @NonNull RadioButton otherRadio, @NonNull RadioGroup qualityGroup, @NonNull Button startBtn,
      @NonNull TextView totalCountTv, @NonNull RadioGroup typeGroup,
      @NonNull LinearLayout vidContainerLL) {
    this.rootView = rootView;
    this.highRadio = highRadio;
    this.lowRadio = lowRadio;
    this.mp4Radio = mp4Radio;
    this.otherRadio = otherRadio;
    this.qualityGroup = qualityGroup;
    this.startBtn = startBtn;
    this.totalCountTv = totalCountTv;
    this.typeGroup = typeGroup;
    this.vidContainerLL = vidContainerLL;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlaylistDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent, so the top view has no layout params until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlaylistDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout's own top view rather than
    // the parent. bind relies on that view for both the lookups and the ScrollView cast. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_playlist_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree the caller inflated, provided its top view is a ScrollView and all nine
   * ids are present.
   */
  @NonNull
  public static ActivityPlaylistDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // The four RadioButtons are looked up before either RadioGroup. Example: a tree missing both
    // lowRadio and typeGroup breaks at the second lookup and reports lowRadio, because typeGroup
    // is never reached.
    missingId: {
      id = R.id.highRadio;
      RadioButton highRadio = ViewBindings.findChildViewById(rootView, id);
      if (highRadio == null) {
        break missingId;
      }

      id = R.id.lowRadio;
      RadioButton lowRadio = ViewBindings.findChildViewById(rootView, id);
      if (lowRadio == null) {
        break missingId;
      }

      id = R.id.mp4Radio;
      RadioButton mp4Radio = ViewBindings.findChildViewById(rootView, id);
      if (mp4Radio == null) {
        break missingId;
      }

      id = R.id.otherRadio;
      RadioButton otherRadio = ViewBindings.findChildViewById(rootView, id);
      if (otherRadio == null) {
        break missingId;
      }

      id = R.id.qualityGroup;
      RadioGroup qualityGroup = ViewBindings.findChildViewById(rootView, id);
      if (qualityGroup == null) {
        break missingId;
      }

      id = R.id.startBtn;
      Button startBtn = ViewBindings.findChildViewById(rootView, id);
      if (startBtn == null) {
        break missingId;
      }

      id = R.id.totalCountTv;
      TextView totalCountTv = ViewBindings.findChildViewById(rootView, id);
      if (totalCountTv == null) {
        break missingId;
      }

      id = R.id.typeGroup;
      RadioGroup typeGroup = ViewBindings.findChildViewById(rootView, id);
      if (typeGroup == null) {
        break missingId;
      }

      id = R.id.vidContainerLL;
      LinearLayout vidContainerLL = ViewBindings.findChildViewById(rootView, id);
      if (vidContainerLL == null) {
        break missingId;
      }

      // Reached only when all nine lookups return a view. The ScrollView cast throws
      // ClassCastException for any other top view, separately from the missing-id path.
      return new ActivityPlaylistDownloadBinding((ScrollView) rootView, highRadio, lowRadio,
          mp4Radio, otherRadio, qualityGroup, startBtn, totalCountTv, typeGroup, vidContainerLL);
    }
    // The name comes back in package:type/entry form, for example ending in ":id/lowRadio".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
