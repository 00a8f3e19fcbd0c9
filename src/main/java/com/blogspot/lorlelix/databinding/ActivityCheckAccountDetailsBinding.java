/*
 * Binds the views of the activity_check_account_details layout to typed public fields, so callers
 * can reach them without doing their own id lookups. Either inflate overload builds the view tree
 * from that layout and passes its top view to bind. bind resolves fifteen child views by id, stops
 * at the first one that is absent, and calls the private constructor only when all fifteen are
 * present. The top view must be a ScrollView; it is kept as rootView and returned by getRoot.
 * Every field is final, so one instance stays tied to the single tree it was built from.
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

/**
 * Instances come only from bind because the constructor is private. A tree that lacks any of the
 * fifteen ids makes bind throw rather than leave a field null.
 */
public final class ActivityCheckAccountDetailsBinding implements ViewBinding {
  /**
   * Top view of the layout, cast from the View passed to bind. It is a different object from
   * rootLL, which is a LinearLayout found inside it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button agreeBtn;

  @NonNull
  public final TextView benTv;

  @NonNull
  public final LinearLayout checkInfoBlock;

  @NonNull
  public final TextView checkingTv;

  @NonNull
  public final Button countryCodeBtn1;

  @NonNull
  public final Button countryCodeBtn2;

  @NonNull
  public final TextView engTv;

  @NonNull
  public final Button enterBtn;

  @NonNull
  public final TextView hindiTv;

  @NonNull
  public final Button languageBtn;

  @NonNull
  public final LinearLayout languageSelectionBlock;

  @NonNull
  public final EditText passwordEt;

  @NonNull
  public final EditText phoneNumberEt;

  @NonNull
  public final LinearLayout registrationProcessBlock;

  @NonNull
  public final LinearLayout rootLL;

  /**
   * Receives every view already resolved and known to be non-null. It does no lookups or checks of
   * its own, so bind is the one place that guards these fields.
   */
  private ActivityCheckAccountDetailsBinding(@NonNull ScrollView rootView, @NonNull Button agreeBtn,
      @NonNull TextView benTv, @NonNull LinearLayout checkInfoBlock, @NonNull TextView checkingTv,
      @NonNull Button countryCodeBtn1, @NonNull Button countryCodeBtn2, @NonNull TextView engTv,
      @NonNull Button enterBtn, @NonNull TextView hindiTv, @NonNull Button languageBtn,
      @NonNull LinearLayout languageSelectionBlock, @NonNull EditText passwordEt,
      @NonNull EditText phoneNumberEt, @NonNull LinearLayout registrationProcessBlock,
      @NonNull LinearLayout rootLL) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.benTv = benTv;
    this.checkInfoBlock = checkInfoBlock;
    this.checkingTv = checkingTv;
    this.countryCodeBtn1 = countryCodeBtn1;
    this.countryCodeBtn2 = countryCodeBtn2;
    this.engTv = engTv;
    this.enterBtn = enterBtn;
    this.hindiTv = hindiTv;
    this.languageBtn = languageBtn;
    this.languageSelectionBlock = languageSelectionBlock;
    this.passwordEt = passwordEt;
    this.phoneNumberEt = phoneNumberEt;
    this.registrationProcessBlock = registrationProcessBlock;
    this.rootLL = rootLL;
  }

  /**
   * Returns the same ScrollView object that bind received, not a new view.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. With a null parent, the
   * inflater gives the top view no layout params.
   */
  @NonNull
  public static ActivityCheckAccountDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckAccountDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With attaching on, the inflater would return the parent
    // instead of the layout's own top view, and bind needs that top view to find the children and
    // cast it. The parent, when given, still supplies layout params for the top view.
    View root = inflater.inflate(R.layout.activity_check_account_details, parent, false);
    // If attachToParent is true and parent is null, addView throws a NullPointerException before
    // bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called directly on a tree the caller inflated, as long as its top view is a
   * ScrollView holding all fifteen ids.
   */
  @NonNull
  public static ActivityCheckAccountDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in field order, and id is overwritten before each one, so after a break it holds
    // exactly the id that came back null. Example: if agreeBtn is found but benTv is not, the
    // block exits at the second lookup with id equal to R.id.benTv, and the later ids are never
    // checked.
    missingId: {
      id = R.id.agreeBtn;
      Button agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.benTv;
      TextView benTv = ViewBindings.findChildViewById(rootView, id);
      if (benTv == null) {
        break missingId;
      }

      id = R.id.checkInfoBlock;
      LinearLayout checkInfoBlock = ViewBindings.findChildViewById(rootView, id);
      if (checkInfoBlock == null) {
        break missingId;
      }

      id = R.id.checkingTv;
      TextView checkingTv = ViewBindings.findChildViewById(rootView, id);
      if (checkingTv == null) {
        break missingId;
      }

      id = R.id.countryCodeBtn1;
      Button countryCodeBtn1 = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeBtn1 == null) {
        break missingId;
      }

      id = R.id.countryCodeBtn2;
      Button countryCodeBtn2 = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeBtn2 == null) {
        break missingId;
      }

      id = R.id.engTv;
      TextView engTv = ViewBindings.findChildViewById(rootView, id);
      if (engTv == null) {
        break missingId;
      }

      id = R.id.enterBtn;
      Button enterBtn = ViewBindings.findChildViewById(rootView, id);
      if (enterBtn == null) {
        break missingId;
      }

      id = R.id.hindiTv;
      TextView hindiTv = ViewBindings.findChildViewById(rootView, id);
      if (hindiTv == null) {
        break missingId;
      }

      id = R.id.languageBtn;
      Button languageBtn = ViewBindings.findChildViewById(rootView, id);
      if (languageBtn == null) {
        break missingId;
      }

      id = R.id.languageSelectionBlock;
      LinearLayout languageSelectionBlock = ViewBindings.findChildViewById(rootView, id);
      if (languageSelectionBlock == null) {
        break missingId;
      }

      id = R.id.passwordEt;
      EditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      id = R.id.phoneNumberEt;
      EditText phoneNumberEt = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEt == null) {
        break missingId;
      }

      id = R.id.registrationProcessBlock;
      LinearLayout registrationProcessBlock = ViewBindings.findChildViewById(rootView, id);
      if (registrationProcessBlock == null) {
        break missingId;
      }

      id = R.id.rootLL;
      LinearLayout rootLL = ViewBindings.findChildViewById(rootView, id);
      if (rootLL == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The cast throws ClassCastException if the
      // top view is not a ScrollView, and that failure does not pass through the missing-id
      // message.
      return new ActivityCheckAccountDetailsBinding((ScrollView) rootView, agreeBtn, benTv,
          checkInfoBlock, checkingTv, countryCodeBtn1, countryCodeBtn2, engTv, enterBtn, hindiTv,
          languageBtn, languageSelectionBlock, passwordEt, phoneNumberEt, registrationProcessBlock,
          rootLL);
    }
    // getResourceName gives the full package:type/entry name, so a missing benTv yields a message
    // ending in ":id/benTv".
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so a caller never receives a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
