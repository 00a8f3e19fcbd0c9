/*
 * Binds the views of the activity_refer layout to typed public fields. inflate builds the tree
 * from that layout and hands its top view to bind. bind resolves five child views by id in field
 * order and throws an error naming the first one absent, so the private constructor only ever
 * receives a complete set. getRoot returns the ScrollView top view.
 */
package com.blogspot.lorlelix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.blogspot.lorlelix.R;

public final class ActivityReferBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView backTv;

  @NonNull
  public final EditText makeReferEt;

  @NonNull
  public final EditText ownReferEt;

  @NonNull
  public final LinearLayout refLL;

  @NonNull
  public final Button submitBtn;

  /**
   * Stores views that bind has already found; no checks happen here.
   */
  private ActivityReferBinding(@NonNull ScrollView rootView, @NonNull TextView backTv,
      @NonNull EditText makeReferEt, @NonNull EditText ownReferEt, @NonNull LinearLayout refLL,
      @NonNull Button submitBtn) {
    this.rootView = rootView;
    this.backTv = backTv;
    this.makeReferEt = makeReferEt;
    this.ownReferEt = ownReferEt;
    this.refLL = refLL;
    this.submitBtn = submitBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReferBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent and does not attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout's top view for bind. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_refer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReferBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Example: a tree holding backTv and makeReferEt but not ownReferEt stops at the third lookup
    // with id equal to R.id.ownReferEt.
    missingId: {
      id = R.id.backTv;
      TextView backTv = ViewBindings.findChildViewById(rootView, id);
      if (backTv == null) {
        break missingId;
      }

      id = R.id.makeReferEt;
      EditText makeReferEt = ViewBindings.findChildViewById(rootView, id);
      if (makeReferEt == null) {
        break missingId;
      }

      id = R.id.ownReferEt;
      EditText ownReferEt = ViewBindings.findChildViewById(rootView, id);
      if (ownReferEt == null) {
        break missingId;
      }

      id = R.id.refLL;
      LinearLayout refLL = ViewBindings.findChildViewById(rootView, id);
      if (refLL == null) {
        break missingId;
      }

      id = R.id.submitBtn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. A top view that is not a ScrollView throws
      // ClassCastException here.
      return new ActivityReferBinding((ScrollView) rootView, backTv, makeReferEt, ownReferEt, refLL,
          submitBtn);
    }
    // The resource name, for example ending in ":id/ownReferEt", goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
