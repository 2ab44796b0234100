/*
 * Provides typed references for the fragment_policy layout: two TextViews and a plain View under a
 * RelativeLayout root. inflate produces the view tree and passes the root to bind, which finds the
 * three children by ID one after another and creates the binding only when all exist. On the first
 * absent child it throws a NullPointerException carrying that child's resource name.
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

import com.valreno.removebackgroundimage.R;

public final class FragmentPolicyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView AgreeButton;

  @NonNull
  public final TextView ViewButton;

  /**
   * Filled from the separador_vertical1 ID; as a plain View it accepts any view class with that
   * ID.
   */
  @NonNull
  public final View separadorVertical1;

  private FragmentPolicyBinding(@NonNull RelativeLayout rootView, @NonNull TextView AgreeButton,
      @NonNull TextView ViewButton, @NonNull View separadorVertical1) {
    this.rootView = rootView;
    this.AgreeButton = AgreeButton;
    this.ViewButton = ViewButton;
    this.separadorVertical1 = separadorVertical1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's root instead of parent; the root
    // is added to parent by hand only when asked.
    View root = inflater.inflate(R.layout.fragment_policy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPolicyBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's ID.
    int id;
    // Lookups stop at the first absent child, so if ViewButton and separador_vertical1 were both
    // missing, only ViewButton would appear in the message.
    missingId: {
      id = R.id.AgreeButton;
      TextView AgreeButton = ViewBindings.findChildViewById(rootView, id);
      if (AgreeButton == null) {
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

      return new FragmentPolicyBinding((RelativeLayout) rootView, AgreeButton, ViewButton,
          separadorVertical1);
    }
    // Gives a full name such as com.valreno.removebackgroundimage:id/separador_vertical1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
