/*
 * Maps the fragment_paywall_v2 layout onto typed fields under a ConstraintLayout root: two
 * AppCompatImageViews, two nested ConstraintLayouts, a LottieAnimationView, a plain View and eight
 * TextViews. The inflate overloads create the view tree and pass its root to bind, which can also
 * take a view inflated elsewhere. bind fetches these fourteen children by ID in a fixed order,
 * quitting at the first one absent and throwing a NullPointerException with its resource name.
 * When every lookup succeeds it builds the binding, reusing the root as ParentLayout.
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

public final class FragmentPaywallV2Binding implements ViewBinding {
  /**
   * Private root, returned by getRoot typed as ConstraintLayout rather than ViewBinding's plain
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView CloseButton;

  @NonNull
  public final ConstraintLayout LayoutPrimaryPlan;

  @NonNull
  public final TextView OfferContentText;

  @NonNull
  public final AppCompatImageView OfferIcon;

  @NonNull
  public final TextView OfferTitleText;

  /**
   * The same object as rootView; bind assigns it by casting the root instead of searching for an
   * ID.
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
  public final TextView SubtitleText;

  @NonNull
  public final TextView TermsText;

  @NonNull
  public final TextView TitleText;

  @NonNull
  public final ConstraintLayout TrialLayout;

  /**
   * Declared as plain View, so whatever view class carries this ID in the layout is accepted.
   */
  @NonNull
  public final View ViewSeparator;

  /**
   * Private; only bind calls it, passing the views in field order and the root twice, as rootView
   * and as ParentLayout.
   */
  private FragmentPaywallV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView CloseButton, @NonNull ConstraintLayout LayoutPrimaryPlan,
      @NonNull TextView OfferContentText, @NonNull AppCompatImageView OfferIcon,
      @NonNull TextView OfferTitleText, @NonNull ConstraintLayout ParentLayout,
      @NonNull LottieAnimationView PrimaryPlanAnimation, @NonNull TextView PrimaryPlanText,
      @NonNull TextView PrivacyText, @NonNull TextView PrizeText, @NonNull TextView SubtitleText,
      @NonNull TextView TermsText, @NonNull TextView TitleText,
      @NonNull ConstraintLayout TrialLayout, @NonNull View ViewSeparator) {
    this.rootView = rootView;
    this.CloseButton = CloseButton;
    this.LayoutPrimaryPlan = LayoutPrimaryPlan;
    this.OfferContentText = OfferContentText;
    this.OfferIcon = OfferIcon;
    this.OfferTitleText = OfferTitleText;
    this.ParentLayout = ParentLayout;
    this.PrimaryPlanAnimation = PrimaryPlanAnimation;
    this.PrimaryPlanText = PrimaryPlanText;
    this.PrivacyText = PrivacyText;
    this.PrizeText = PrizeText;
    this.SubtitleText = SubtitleText;
    this.TermsText = TermsText;
    this.TitleText = TitleText;
    this.TrialLayout = TrialLayout;
    this.ViewSeparator = ViewSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaywallV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaywallV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than parent; addView
    // attaches it afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_paywall_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaywallV2Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Only the earliest missing child in lookup order is reported; if OfferIcon and TermsText were
    // both absent, the exception would name OfferIcon.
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

      id = R.id.OfferContentText;
      TextView OfferContentText = ViewBindings.findChildViewById(rootView, id);
      if (OfferContentText == null) {
        break missingId;
      }

      id = R.id.OfferIcon;
      AppCompatImageView OfferIcon = ViewBindings.findChildViewById(rootView, id);
      if (OfferIcon == null) {
        break missingId;
      }

      id = R.id.OfferTitleText;
      TextView OfferTitleText = ViewBindings.findChildViewById(rootView, id);
      if (OfferTitleText == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root is taken as is. id keeps the
      // last checked ID here, and a non-ConstraintLayout root throws ClassCastException.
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

      id = R.id.ViewSeparator;
      View ViewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ViewSeparator == null) {
        break missingId;
      }

      // All arguments are non-null here, because any failed lookup broke out of the block earlier.
      return new FragmentPaywallV2Binding((ConstraintLayout) rootView, CloseButton,
          LayoutPrimaryPlan, OfferContentText, OfferIcon, OfferTitleText, ParentLayout,
          PrimaryPlanAnimation, PrimaryPlanText, PrivacyText, PrizeText, SubtitleText, TermsText,
          TitleText, TrialLayout, ViewSeparator);
    }
    // Produces a full name like com.valreno.removebackgroundimage:id/OfferIcon.
    String missingId = rootView.getResources().getResourceName(id);
    // Only reached through a break, so id holds the lookup that came back null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
