/*
 * Binds the result screen. inflate builds the tree from activity_result and passes it to bind,
 * which looks up twenty-five required child views by id. bind returns one object holding those
 * views together with the RelativeLayout root. One of them, BackgroundLayout, is an included
 * layout that is wrapped in its own LayoutBackgroundsBinding rather than kept as a plain view, so
 * its children are reached through that nested object. The first lookup that returns null ends
 * bind with a NullPointerException naming that view's resource, so no binding with missing parts
 * is ever returned.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valreno.removebackgroundimage.R;

/**
 * Every public field is final and set from a lookup that bind has checked for null, so code using
 * a returned binding needs no null checks on these views.
 */
public final class ActivityResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView BackgroundImage;

  /**
   * Holds the nested binding for the included layout, not the View itself; that layout's own root
   * and children are reached through this object.
   */
  @NonNull
  public final LayoutBackgroundsBinding BackgroundLayout;

  @NonNull
  public final LinearLayoutCompat BannerLayout;

  @NonNull
  public final LinearLayoutCompat BlurLayout;

  @NonNull
  public final LinearLayoutCompat BottomLayout;

  @NonNull
  public final Button ButtonUnlock;

  @NonNull
  public final NestedScrollView ContentLayout;

  @NonNull
  public final ImageView HappyImage;

  @NonNull
  public final AppBarLayout HomeAppbar;

  @NonNull
  public final TextView HomeTitle;

  @NonNull
  public final Toolbar HomeToolbar;

  @NonNull
  public final FrameLayout LoadingLayout;

  @NonNull
  public final ProgressBar LoadingProgressBar;

  @NonNull
  public final TextView LoadingText;

  @NonNull
  public final LinearLayout RateLayout;

  @NonNull
  public final TextView RateText;

  @NonNull
  public final AppCompatImageView ResultImage;

  @NonNull
  public final ImageView SadImage;

  @NonNull
  public final AppCompatImageView SaveImage;

  @NonNull
  public final LinearLayoutCompat SaveLayout;

  @NonNull
  public final TextView SaveText;

  @NonNull
  public final AppCompatImageView SelectImage;

  @NonNull
  public final ConstraintLayout SelectLayout;

  @NonNull
  public final LinearLayoutCompat ShareLayout;

  @NonNull
  public final LinearLayoutCompat UpdateBackgroundLayout;

  private ActivityResultBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView BackgroundImage,
      @NonNull LayoutBackgroundsBinding BackgroundLayout,
      @NonNull LinearLayoutCompat BannerLayout, @NonNull LinearLayoutCompat BlurLayout,
      @NonNull LinearLayoutCompat BottomLayout, @NonNull Button ButtonUnlock,
      @NonNull NestedScrollView ContentLayout, @NonNull ImageView HappyImage,
      @NonNull AppBarLayout HomeAppbar, @NonNull TextView HomeTitle, @NonNull Toolbar HomeToolbar,
      @NonNull FrameLayout LoadingLayout, @NonNull ProgressBar LoadingProgressBar,
      @NonNull TextView LoadingText, @NonNull LinearLayout RateLayout, @NonNull TextView RateText,
      @NonNull AppCompatImageView ResultImage, @NonNull ImageView SadImage,
      @NonNull AppCompatImageView SaveImage, @NonNull LinearLayoutCompat SaveLayout,
      @NonNull TextView SaveText, @NonNull AppCompatImageView SelectImage,
      @NonNull ConstraintLayout SelectLayout, @NonNull LinearLayoutCompat ShareLayout,
      @NonNull LinearLayoutCompat UpdateBackgroundLayout) {
    // The constructor is private, so the only way to get an instance is through bind, after every
    // view has been found.
    this.rootView = rootView;
    this.BackgroundImage = BackgroundImage;
    this.BackgroundLayout = BackgroundLayout;
    this.BannerLayout = BannerLayout;
    this.BlurLayout = BlurLayout;
    this.BottomLayout = BottomLayout;
    this.ButtonUnlock = ButtonUnlock;
    this.ContentLayout = ContentLayout;
    this.HappyImage = HappyImage;
    this.HomeAppbar = HomeAppbar;
    this.HomeTitle = HomeTitle;
    this.HomeToolbar = HomeToolbar;
    this.LoadingLayout = LoadingLayout;
    this.LoadingProgressBar = LoadingProgressBar;
    this.LoadingText = LoadingText;
    this.RateLayout = RateLayout;
    this.RateText = RateText;
    this.ResultImage = ResultImage;
    this.SadImage = SadImage;
    this.SaveImage = SaveImage;
    this.SaveLayout = SaveLayout;
    this.SaveText = SaveText;
    this.SelectImage = SelectImage;
    this.SelectLayout = SelectLayout;
    this.ShareLayout = ShareLayout;
    this.UpdateBackgroundLayout = UpdateBackgroundLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout that was cast in bind, which is the top of the inflated
    // tree.
    return rootView;
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false returns a detached tree; attaching it is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root here. Attaching is done by the check
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Checks run in the order the fields are declared, so the message names whichever missing view
    // comes first. For example, with both SaveText and HappyImage absent, it names HappyImage.
    missingId: {
      id = R.id.BackgroundImage;
      // The generic lookup casts to the variable's declared type on assignment. If the layout
      // changes a view's class, the type here must change too, or a ClassCastException is thrown
      // instead of the missing-view message.
      AppCompatImageView BackgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (BackgroundImage == null) {
        break missingId;
      }

      id = R.id.BackgroundLayout;
      // Fetched as a plain View because only its presence is tested here; the typed wrapping
      // follows once the null check passes.
      View BackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (BackgroundLayout == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates from this line before the remaining
      // twenty-three lookups run. In that case the message built at the end of this method is not
      // used.
      LayoutBackgroundsBinding BackgroundLayout1 = LayoutBackgroundsBinding.bind(BackgroundLayout);

      id = R.id.BannerLayout;
      LinearLayoutCompat BannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (BannerLayout == null) {
        break missingId;
      }

      id = R.id.BlurLayout;
      LinearLayoutCompat BlurLayout = ViewBindings.findChildViewById(rootView, id);
      if (BlurLayout == null) {
        break missingId;
      }

      id = R.id.BottomLayout;
      LinearLayoutCompat BottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (BottomLayout == null) {
        break missingId;
      }

      id = R.id.ButtonUnlock;
      Button ButtonUnlock = ViewBindings.findChildViewById(rootView, id);
      if (ButtonUnlock == null) {
        break missingId;
      }

      id = R.id.ContentLayout;
      NestedScrollView ContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (ContentLayout == null) {
        break missingId;
      }

      id = R.id.HappyImage;
      ImageView HappyImage = ViewBindings.findChildViewById(rootView, id);
      if (HappyImage == null) {
        break missingId;
      }

      id = R.id.HomeAppbar;
      AppBarLayout HomeAppbar = ViewBindings.findChildViewById(rootView, id);
      if (HomeAppbar == null) {
        break missingId;
      }

      // ViewBindings searches under this rootView only, so ids that also appear in other screens'
      // layouts, such as this title and the toolbar, find the views of this tree.
      id = R.id.HomeTitle;
      TextView HomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (HomeTitle == null) {
        break missingId;
      }

      id = R.id.HomeToolbar;
      Toolbar HomeToolbar = ViewBindings.findChildViewById(rootView, id);
      if (HomeToolbar == null) {
        break missingId;
      }

      id = R.id.LoadingLayout;
      FrameLayout LoadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (LoadingLayout == null) {
        break missingId;
      }

      id = R.id.LoadingProgressBar;
      ProgressBar LoadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (LoadingProgressBar == null) {
        break missingId;
      }

      id = R.id.LoadingText;
      TextView LoadingText = ViewBindings.findChildViewById(rootView, id);
      if (LoadingText == null) {
        break missingId;
      }

      id = R.id.RateLayout;
      // RateLayout is a LinearLayout while most other containers here are LinearLayoutCompat. Each
      // declared type has to match the class used for that id in the layout.
      LinearLayout RateLayout = ViewBindings.findChildViewById(rootView, id);
      if (RateLayout == null) {
        break missingId;
      }

      id = R.id.RateText;
      TextView RateText = ViewBindings.findChildViewById(rootView, id);
      if (RateText == null) {
        break missingId;
      }

      id = R.id.ResultImage;
      AppCompatImageView ResultImage = ViewBindings.findChildViewById(rootView, id);
      if (ResultImage == null) {
        break missingId;
      }

      id = R.id.SadImage;
      ImageView SadImage = ViewBindings.findChildViewById(rootView, id);
      if (SadImage == null) {
        break missingId;
      }

      id = R.id.SaveImage;
      AppCompatImageView SaveImage = ViewBindings.findChildViewById(rootView, id);
      if (SaveImage == null) {
        break missingId;
      }

      id = R.id.SaveLayout;
      LinearLayoutCompat SaveLayout = ViewBindings.findChildViewById(rootView, id);
      if (SaveLayout == null) {
        break missingId;
      }

      id = R.id.SaveText;
      TextView SaveText = ViewBindings.findChildViewById(rootView, id);
      if (SaveText == null) {
        break missingId;
      }

      id = R.id.SelectImage;
      AppCompatImageView SelectImage = ViewBindings.findChildViewById(rootView, id);
      if (SelectImage == null) {
        break missingId;
      }

      id = R.id.SelectLayout;
      ConstraintLayout SelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (SelectLayout == null) {
        break missingId;
      }

      id = R.id.ShareLayout;
      LinearLayoutCompat ShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (ShareLayout == null) {
        break missingId;
      }

      id = R.id.UpdateBackgroundLayout;
      LinearLayoutCompat UpdateBackgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (UpdateBackgroundLayout == null) {
        break missingId;
      }

      // The RelativeLayout cast is applied only after all twenty-five lookups succeed, so a wrong
      // root type surfaces as a ClassCastException, not as a missing-view message.
      return new ActivityResultBinding((RelativeLayout) rootView, BackgroundImage,
          BackgroundLayout1, BannerLayout, BlurLayout, BottomLayout, ButtonUnlock, ContentLayout,
          HappyImage, HomeAppbar, HomeTitle, HomeToolbar, LoadingLayout, LoadingProgressBar,
          LoadingText, RateLayout, RateText, ResultImage, SadImage, SaveImage, SaveLayout, SaveText,
          SelectImage, SelectLayout, ShareLayout, UpdateBackgroundLayout);
    }
    // Gives the full resource name, e.g. "com.valreno.removebackgroundimage:id/ShareLayout", so the
    // message names the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
