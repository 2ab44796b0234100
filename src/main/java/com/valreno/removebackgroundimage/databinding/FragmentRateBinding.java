/*
 * Binds the fragment_rate layout to typed fields: two TextViews, a LottieAnimationView and a plain
 * View under a RelativeLayout root. Both inflate overloads end in bind, which can also take a view
 * inflated elsewhere. bind finds the four children by ID in a fixed order and only builds the
 * binding when every one exists; the first missing child ends the search with a
 * NullPointerException carrying its resource name.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreno.removebackgroundimage.R;

public final class FragmentRateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView AgreeButton;

  @NonNull
  public final LottieAnimationView RateAnimation;

  @NonNull
  public final TextView ViewButton;

  @NonNull
  public final View separadorVertical1;

  /**
   * Private; bind alone calls it, so every field refers to a view that was actually found.
   */
  private FragmentRateBinding(@NonNull RelativeLayout rootView, @NonNull TextView AgreeButton,
      @NonNull LottieAnimationView RateAnimation, @NonNull TextView ViewButton,
      @NonNull View separadorVertical1) {
    this.rootView = rootView;
    this.AgreeButton = AgreeButton;
    this.RateAnimation = RateAnimation;
    this.ViewButton = ViewButton;
    this.separadorVertical1 = separadorVertical1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root instead of parent; the root
    // is attached by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Only the earliest missing child is reported; if RateAnimation and ViewButton were both
    // absent, the message would name RateAnimation.
    missingId: {
      id = R.id.AgreeButton;
      TextView AgreeButton = ViewBindings.findChildViewById(rootView, id);
      if (AgreeButton == null) {
        break missingId;
      }

      id = R.id.RateAnimation;
      LottieAnimationView RateAnimation = ViewBindings.findChildViewById(rootView, id);
      if (RateAnimation == null) {
        break missingId;
      }

      id = R.id.ViewButton;
      TextView ViewButton = ViewBindings.findChildViewById(rootView, id);
      if (ViewButton == null) {
        break missingId;
      }

      id = R.id.separador_vertical1;
      View separadorVertical1 = ViewBindings.findChildViewById(rootView, id);
      if (separadorVertical1 == null) {
        break missingId;
      }

      // The cast needs a RelativeLayout root; any other root type throws ClassCastException here
      // once all four lookups have passed.
      return new FragmentRateBinding((RelativeLayout) rootView, AgreeButton, RateAnimation,
          ViewButton, separadorVertical1);
    }
    // Produces a full name like com.valreno.removebackgroundimage:id/RateAnimation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
