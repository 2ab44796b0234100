/*
 * Holds typed references for the fragment_premium layout: a ConstraintLayout, a
 * LottieAnimationView and a TextView under a RelativeLayout root. Callers inflate through either
 * overload, which ends in bind, or hand an existing view to bind. bind finds the three children by
 * ID in a fixed order, returns a binding only when all are present, and otherwise throws a
 * NullPointerException naming the first missing ID.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreno.removebackgroundimage.R;

public final class FragmentPremiumBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout AgreeLayout;

  @NonNull
  public final LottieAnimationView PrimaryPlanAnimation;

  @NonNull
  public final TextView PrimaryPlanText;

  /**
   * Private, so bind is the only creator and each field always points at a view it found.
   */
  private FragmentPremiumBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout AgreeLayout,
      @NonNull LottieAnimationView PrimaryPlanAnimation, @NonNull TextView PrimaryPlanText) {
    this.rootView = rootView;
    this.AgreeLayout = AgreeLayout;
    this.PrimaryPlanAnimation = PrimaryPlanAnimation;
    this.PrimaryPlanText = PrimaryPlanText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left unattached for the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root rather than parent, which is what
    // bind must receive; attaching follows by hand if requested.
    View root = inflater.inflate(R.layout.fragment_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPremiumBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Only the first missing child is reported; with AgreeLayout and PrimaryPlanText both absent,
    // the exception would name AgreeLayout.
    missingId: {
      id = R.id.AgreeLayout;
      ConstraintLayout AgreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (AgreeLayout == null) {
        break missingId;
      }

      id = R.id.PrimaryPlanAnimation;
      LottieAnimationView PrimaryPlanAnimation = ViewBindings.findChildViewById(rootView, id);
      if (PrimaryPlanAnimation == null) {
        break missingId;
      }

      id = R.id.PrimaryPlanText;
      TextView PrimaryPlanText = ViewBindings.findChildViewById(rootView, id);
      if (PrimaryPlanText == null) {
        break missingId;
      }

      return new FragmentPremiumBinding((RelativeLayout) rootView, AgreeLayout, PrimaryPlanAnimation,
          PrimaryPlanText);
    }
    // Yields the full resource name, for example
    // com.valreno.removebackgroundimage:id/PrimaryPlanText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
