/*
 * Gives typed access to the views of the activity_web layout: an AppBarLayout, a Toolbar and a
 * WebView beneath a RelativeLayout root. Both inflate methods end in bind, and bind can also be
 * called directly on a view that was inflated elsewhere. bind looks up the three children by ID in
 * a fixed order and builds an instance only once all are found. Otherwise it throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.valreno.removebackgroundimage.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout HeaderAppBar;

  @NonNull
  public final Toolbar HeaderToolbar;

  @NonNull
  public final WebView WebView;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private ActivityWebBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout HeaderAppBar,
      @NonNull Toolbar HeaderToolbar, @NonNull WebView WebView) {
    this.rootView = rootView;
    this.HeaderAppBar = HeaderAppBar;
    this.HeaderToolbar = HeaderToolbar;
    this.WebView = WebView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout's own root instead of parent,
    // which bind needs; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    missingId: {
      id = R.id.HeaderAppBar;
      AppBarLayout HeaderAppBar = ViewBindings.findChildViewById(rootView, id);
      if (HeaderAppBar == null) {
        break missingId;
      }

      id = R.id.HeaderToolbar;
      Toolbar HeaderToolbar = ViewBindings.findChildViewById(rootView, id);
      if (HeaderToolbar == null) {
        break missingId;
      }

      id = R.id.WebView;
      WebView WebView = ViewBindings.findChildViewById(rootView, id);
      if (WebView == null) {
        break missingId;
      }

      // The cast requires the root view to be a RelativeLayout; any other type throws
      // ClassCastException here, after all lookups pass.
      return new ActivityWebBinding((RelativeLayout) rootView, HeaderAppBar, HeaderToolbar,
          WebView);
    }
    // Gives the full resource name, such as com.valreno.removebackgroundimage:id/WebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
