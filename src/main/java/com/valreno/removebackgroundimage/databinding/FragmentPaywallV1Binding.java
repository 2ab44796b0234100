/*
 * Maps the fragment_paywall_v1 layout onto typed fields under a ConstraintLayout root: one
 * AppCompatImageView, three nested ConstraintLayouts, a LottieAnimationView, a plain View and
 * eight TextViews. The inflate overloads build the view tree and pass its root to bind, which may
 * also be called directly. bind searches for these fourteen children by ID in a fixed order, stops
 * at the first that is absent and throws a NullPointerException with its name. When all are
 * present it builds the binding, using the root itself for ParentLayout.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreno.removebackgroundimage.R;

public final class FragmentPaywallV1Binding implements ViewBinding {
  /**
   * Private root, returned by getRoot with the narrower ConstraintLayout type instead of
   * ViewBinding's View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView CloseButton;

  @NonNull
  public final ConstraintLayout LayoutPrimaryPlan;

  @NonNull
  public final ConstraintLayout LayoutSecondaryPlan;

  /**
   * Refers to the same object as rootView: bind fills it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout ParentLayout;

  @NonNull
  public final LottieAnimationView PrimaryPlanAnimation;

  @NonNull
  public final TextView PrimaryPlanText;

  @NonNull
  public final TextView PrivacyText;

  @NonNull
  public final TextView PrizeText;

  @NonNull
  public final TextView SecondaryPlanText;

  @NonNull
  public final TextView SubtitleText;

  @NonNull
  public final TextView TermsText;

  @NonNull
  public final TextView TitleText;

  @NonNull
  public final ConstraintLayout TrialLayout;

  @NonNull
  public final TextView TrialText;

  /**
   * Typed as plain View, so any view class carrying this ID satisfies bind.
   */
  @NonNull
  public final View ViewSeparator;

  /**
   * Private; bind is the sole caller and passes every view in the field order declared here, with
   * the root supplied both as rootView and as ParentLayout.
   */
  private FragmentPaywallV1Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView CloseButton, @NonNull ConstraintLayout LayoutPrimaryPlan,
      @NonNull ConstraintLayout LayoutSecondaryPlan, @NonNull ConstraintLayout ParentLayout,
      @NonNull LottieAnimationView PrimaryPlanAnimation, @NonNull TextView PrimaryPlanText,
      @NonNull TextView PrivacyText, @NonNull TextView PrizeText,
      @NonNull TextView SecondaryPlanText, @NonNull TextView SubtitleText,
      @NonNull TextView TermsText, @NonNull TextView TitleText,
      @NonNull ConstraintLayout TrialLayout, @NonNull TextView TrialText,
      @NonNull View ViewSeparator) {
    this.rootView = rootView;
    this.CloseButton = CloseButton;
    this.LayoutPrimaryPlan = LayoutPrimaryPlan;
    this.LayoutSecondaryPlan = LayoutSecondaryPlan;
    this.ParentLayout = ParentLayout;
    this.PrimaryPlanAnimation = PrimaryPlanAnimation;
    this.PrimaryPlanText = PrimaryPlanText;
    this.PrivacyText = PrivacyText;
    this.PrizeText = PrizeText;
    this.SecondaryPlanText = SecondaryPlanText;
    this.SubtitleText = SubtitleText;
    this.TermsText = TermsText;
    this.TitleText = TitleText;
    this.TrialLayout = TrialLayout;
    this.TrialText = TrialText;
    this.ViewSeparator = ViewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallV1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallV1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's root, not parent; the root is
    // then added to parent by hand only if attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_paywall_v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallV1Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Fourteen lookups run in declaration order, so only the earliest missing one is reported; if
    // both TitleText and TrialText were absent, the exception would name TitleText.
    missingId: {
      id = R.id.CloseButton;
      AppCompatImageView CloseButton = ViewBindings.findChildViewById(rootView, id);
      if (CloseButton == null) {
        break missingId;
      }

      id = R.id.LayoutPrimaryPlan;
      ConstraintLayout LayoutPrimaryPlan = ViewBindings.findChildViewById(rootView, id);
      if (LayoutPrimaryPlan == null) {
        break missingId;
      }

      id = R.id.LayoutSecondaryPlan;
      ConstraintLayout LayoutSecondaryPlan = ViewBindings.findChildViewById(rootView, id);
      if (LayoutSecondaryPlan == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById looks only among rootView's descendants, so the root is
      // taken directly. id is left unchanged here, and the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout ParentLayout = (ConstraintLayout) rootView;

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

      id = R.id.PrivacyText;
      TextView PrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (PrivacyText == null) {
        break missingId;
      }

      id = R.id.PrizeText;
      TextView PrizeText = ViewBindings.findChildViewById(rootView, id);
      if (PrizeText == null) {
        break missingId;
      }

      id = R.id.SecondaryPlanText;
      TextView SecondaryPlanText = ViewBindings.findChildViewById(rootView, id);
      if (SecondaryPlanText == null) {
        break missingId;
      }

      id = R.id.SubtitleText;
      TextView SubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (SubtitleText == null) {
        break missingId;
      }

      id = R.id.TermsText;
      TextView TermsText = ViewBindings.findChildViewById(rootView, id);
      if (TermsText == null) {
        break missingId;
      }

      id = R.id.TitleText;
      TextView TitleText = ViewBindings.findChildViewById(rootView, id);
      if (TitleText == null) {
        break missingId;
      }

      id = R.id.TrialLayout;
      ConstraintLayout TrialLayout = ViewBindings.findChildViewById(rootView, id);
      if (TrialLayout == null) {
        break missingId;
      }

      id = R.id.TrialText;
      TextView TrialText = ViewBindings.findChildViewById(rootView, id);
      if (TrialText == null) {
        break missingId;
      }

      id = R.id.ViewSeparator;
      View ViewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ViewSeparator == null) {
        break missingId;
      }

      // Each argument is already non-null at this point, since any failed lookup left the block
      // before reaching here.
      return new FragmentPaywallV1Binding((ConstraintLayout) rootView, CloseButton,
          LayoutPrimaryPlan, LayoutSecondaryPlan, ParentLayout, PrimaryPlanAnimation,
          PrimaryPlanText, PrivacyText, PrizeText, SecondaryPlanText, SubtitleText, TermsText,
          TitleText, TrialLayout, TrialText, ViewSeparator);
    }
    // Yields the full resource name, e.g. com.valreno.removebackgroundimage:id/TrialText, so the
    // message shows which ID the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id holds the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
