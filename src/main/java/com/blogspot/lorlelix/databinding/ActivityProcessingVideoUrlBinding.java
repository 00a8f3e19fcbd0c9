/*
 * Binds the views of the activity_processing_video_url layout, including a WebView, to typed
 * public fields. inflate builds the tree from that layout and passes its top view to bind. bind
 * resolves eleven child views by id in field order and throws an error naming the first one
 * absent, so only a full set reaches the private constructor. The top view is cast to ScrollView
 * and returned by getRoot, while rootLL is a separate LinearLayout inside it. The final fields
 * hold the views found in the tree, so changes made through them act on that tree.
 */
package com.blogspot.lorlelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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

public final class ActivityProcessingVideoUrlBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioButton audioRadio;

  @NonNull
  public final Button clrBtn;

  @NonNull
  public final Button downloadBtn;

  @NonNull
  public final Button pasteBtn;

  @NonNull
  public final TextView processingTv;

  @NonNull
  public final RadioGroup radioGroup;

  /**
   * A LinearLayout found inside the top view; it is not the object getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLL;

  @NonNull
  public final EditText urlEt;

  @NonNull
  public final LinearLayout verifiedLv;

  @NonNull
  public final RadioButton videoRadio;

  /**
   * Bound like the other fields and looked up last. This class does no setup of the WebView.
   */
  @NonNull
  public final WebView ytWebV;

  /**
   * Only bind calls this, after every lookup has returned a view.
   */
  private ActivityProcessingVideoUrlBinding(@NonNull ScrollView rootView,
      @NonNull RadioButton audioRadio, @NonNull Button clrBtn, @NonNull Button downloadBtn,
      @NonNull Button pasteBtn, @NonNull TextView processingTv, @NonNull RadioGroup radioGroup,
      @NonNull LinearLayout rootLL, @NonNull EditText urlEt, @NonNull LinearLayout verifiedLv,
      @NonNull RadioButton videoRadio, @NonNull WebView ytWebV) {
    this.rootView = rootView;
    this.audioRadio = audioRadio;
    this.clrBtn = clrBtn;
    this.downloadBtn = downloadBtn;
    this.pasteBtn = pasteBtn;
    this.processingTv = processingTv;
    this.radioGroup = radioGroup;
    this.rootLL = rootLL;
    this.urlEt = urlEt;
    this.verifiedLv = verifiedLv;
    this.videoRadio = videoRadio;
    this.ytWebV = ytWebV;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcessingVideoUrlBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and no attaching, so the top view has no layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcessingVideoUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's top view rather than the
    // parent. bind needs that view to search from and to cast. A true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_processing_video_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on any tree whose top view is a ScrollView containing all eleven ids, not only
   * one built by inflate.
   */
  @NonNull
  public static ActivityProcessingVideoUrlBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // id is reset before every lookup, so after a break it names the first view found missing.
    // Example: a tree lacking both urlEt and ytWebV breaks at the eighth lookup and reports urlEt.
    missingId: {
      id = R.id.audioRadio;
      RadioButton audioRadio = ViewBindings.findChildViewById(rootView, id);
      if (audioRadio == null) {
        break missingId;
      }

      id = R.id.clrBtn;
      Button clrBtn = ViewBindings.findChildViewById(rootView, id);
      if (clrBtn == null) {
        break missingId;
      }

      id = R.id.downloadBtn;
      Button downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.pasteBtn;
      Button pasteBtn = ViewBindings.findChildViewById(rootView, id);
      if (pasteBtn == null) {
        break missingId;
      }

      id = R.id.processingTv;
      TextView processingTv = ViewBindings.findChildViewById(rootView, id);
      if (processingTv == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.rootLL;
      LinearLayout rootLL = ViewBindings.findChildViewById(rootView, id);
      if (rootLL == null) {
        break missingId;
      }

      id = R.id.urlEt;
      EditText urlEt = ViewBindings.findChildViewById(rootView, id);
      if (urlEt == null) {
        break missingId;
      }

      id = R.id.verifiedLv;
      LinearLayout verifiedLv = ViewBindings.findChildViewById(rootView, id);
      if (verifiedLv == null) {
        break missingId;
      }

      id = R.id.videoRadio;
      RadioButton videoRadio = ViewBindings.findChildViewById(rootView, id);
      if (videoRadio == null) {
        break missingId;
      }

      id = R.id.ytWebV;
      WebView ytWebV = ViewBindings.findChildViewById(rootView, id);
      if (ytWebV == null) {
        break missingId;
      }

      // The cast runs only after all eleven lookups succeed. A top view that is not a ScrollView
      // throws ClassCastException here, not the missing-id error.
      return new ActivityProcessingVideoUrlBinding((ScrollView) rootView, audioRadio, clrBtn,
          downloadBtn, pasteBtn, processingTv, radioGroup, rootLL, urlEt, verifiedLv, videoRadio,
          ytWebV);
    }
    // getResourceName gives the full resource name, for example ending in ":id/urlEt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
