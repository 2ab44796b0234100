/*
 * Binds the home layout. inflate builds the view tree from activity_home and hands it to bind,
 * which looks up seven required child views by id in a fixed order. bind then wraps those views
 * and the root in one object whose final fields give typed access. If any lookup fails, bind stops
 * at that view and throws a NullPointerException naming its resource, so a partly built binding is
 * never returned. Callers keep the returned object and reach the screen's root view through
 * getRoot.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valreno.removebackgroundimage.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayoutCompat BannerLayout;

  @NonNull
  public final AppBarLayout HomeAppbar;

  @NonNull
  public final TextView HomeTitle;

  @NonNull
  public final Toolbar HomeToolbar;

  @NonNull
  public final Button SelectButton;

  @NonNull
  public final ConstraintLayout SelectLayout;

  @NonNull
  public final TextView SelectText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat BannerLayout, @NonNull AppBarLayout HomeAppbar,
      @NonNull TextView HomeTitle, @NonNull Toolbar HomeToolbar, @NonNull Button SelectButton,
      @NonNull ConstraintLayout SelectLayout, @NonNull TextView SelectText) {
    this.rootView = rootView;
    this.BannerLayout = BannerLayout;
    this.HomeAppbar = HomeAppbar;
    this.HomeTitle = HomeTitle;
    this.HomeToolbar = HomeToolbar;
    this.SelectButton = SelectButton;
    this.SelectLayout = SelectLayout;
    this.SelectText = SelectText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false returns a tree that is not attached anywhere; the
    // caller must add it to a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters suited to it. attachToRoot is
    // always false here and the optional attach is done below by hand, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in field order, so when several views are missing the message names the first
    // one checked. For example, with BannerLayout present but HomeAppbar and HomeTitle missing, it
    // names HomeAppbar.
    missingId: {
      id = R.id.BannerLayout;
      LinearLayoutCompat BannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (BannerLayout == null) {
        break missingId;
      }

      id = R.id.HomeAppbar;
      AppBarLayout HomeAppbar = ViewBindings.findChildViewById(rootView, id);
      if (HomeAppbar == null) {
        break missingId;
      }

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

      id = R.id.SelectButton;
      Button SelectButton = ViewBindings.findChildViewById(rootView, id);
      if (SelectButton == null) {
        break missingId;
      }

      id = R.id.SelectLayout;
      ConstraintLayout SelectLayout = ViewBindings.findChildViewById(rootView, id);
      if (SelectLayout == null) {
        break missingId;
      }

      id = R.id.SelectText;
      TextView SelectText = ViewBindings.findChildViewById(rootView, id);
      if (SelectText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout. Any other root type fails here
      // with a ClassCastException, and only after all seven lookups have succeeded.
      return new ActivityHomeBinding((RelativeLayout) rootView, BannerLayout, HomeAppbar,
          HomeTitle, HomeToolbar, SelectButton, SelectLayout, SelectText);
    }
    // Gives the full resource name, e.g. "com.valreno.removebackgroundimage:id/HomeTitle", so the
    // message names the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
