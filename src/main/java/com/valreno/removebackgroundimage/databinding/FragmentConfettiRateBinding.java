/*
 * Binds the fragment_confetti_rate layout to typed fields: a LinearLayout, two ImageViews and a
 * LottieAnimationView under a RelativeLayout root. inflate creates the view tree and hands its
 * root to bind, which fetches each of the four children by ID in order and returns a binding only
 * when none is missing. A missing child stops the lookups at once, and the thrown
 * NullPointerException carries that child's resource name.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreno.removebackgroundimage.R;

public final class FragmentConfettiRateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ButtonsLayout;

  @NonNull
  public final ImageView HappyImage;

  @NonNull
  public final LottieAnimationView RateAnimation;

  @NonNull
  public final ImageView SadImage;

  /**
   * Only bind calls this, so every public field of an instance refers to a view that was actually
   * found.
   */
  private FragmentConfettiRateBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ButtonsLayout, @NonNull ImageView HappyImage,
      @NonNull LottieAnimationView RateAnimation, @NonNull ImageView SadImage) {
    this.rootView = rootView;
    this.ButtonsLayout = ButtonsLayout;
    this.HappyImage = HappyImage;
    this.RateAnimation = RateAnimation;
    this.SadImage = SadImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfettiRateBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the new root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfettiRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root rather than parent;
    // addView then does the attaching when asked.
    View root = inflater.inflate(R.layout.fragment_confetti_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConfettiRateBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // With several children absent, only the first in lookup order is reported; if HappyImage and
    // SadImage were both missing, the message would name HappyImage.
    missingId: {
      id = R.id.ButtonsLayout;
      LinearLayout ButtonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (ButtonsLayout == null) {
        break missingId;
      }

      id = R.id.HappyImage;
      ImageView HappyImage = ViewBindings.findChildViewById(rootView, id);
      if (HappyImage == null) {
        break missingId;
      }

      id = R.id.RateAnimation;
      LottieAnimationView RateAnimation = ViewBindings.findChildViewById(rootView, id);
      if (RateAnimation == null) {
        break missingId;
      }

      id = R.id.SadImage;
      ImageView SadImage = ViewBindings.findChildViewById(rootView, id);
      if (SadImage == null) {
        break missingId;
      }

      return new FragmentConfettiRateBinding((RelativeLayout) rootView, ButtonsLayout, HappyImage,
          RateAnimation, SadImage);
    }
    // The message carries the full name, for example com.valreno.removebackgroundimage:id/SadImage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
