/*
 * Binds the splash layout. inflate builds the tree from activity_splash and passes it to bind,
 * which finds four required views by id, including a LottieAnimationView, and returns them with
 * the FrameLayout root. The first missing view ends bind with a NullPointerException naming that
 * view.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valreno.removebackgroundimage.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView AppImage;

  @NonNull
  public final LottieAnimationView LoadingAnimation;

  @NonNull
  public final TextView LoadingText;

  @NonNull
  public final TextView TitleText;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView AppImage,
      @NonNull LottieAnimationView LoadingAnimation, @NonNull TextView LoadingText,
      @NonNull TextView TitleText) {
    this.rootView = rootView;
    this.AppImage = AppImage;
    this.LoadingAnimation = LoadingAnimation;
    this.LoadingText = LoadingText;
    this.TitleText = TitleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters for the root; attaching is done below and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The order of the checks decides which view the error names: with LoadingText and TitleText
    // both missing, it names LoadingText.
    missingId: {
      id = R.id.AppImage;
      ImageView AppImage = ViewBindings.findChildViewById(rootView, id);
      if (AppImage == null) {
        break missingId;
      }

      id = R.id.LoadingAnimation;
      // The lookup's result is cast to LottieAnimationView on assignment, so the layout must use
      // that class for this id, or a ClassCastException is thrown here.
      LottieAnimationView LoadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (LoadingAnimation == null) {
        break missingId;
      }

      id = R.id.LoadingText;
      TextView LoadingText = ViewBindings.findChildViewById(rootView, id);
      if (LoadingText == null) {
        break missingId;
      }

      id = R.id.TitleText;
      TextView TitleText = ViewBindings.findChildViewById(rootView, id);
      if (TitleText == null) {
        break missingId;
      }

      // This root must be a FrameLayout, unlike the RelativeLayout roots of the other screens; any
      // other type fails this cast with a ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, AppImage, LoadingAnimation,
          LoadingText, TitleText);
    }
    // Gives the full resource name, e.g. "com.valreno.removebackgroundimage:id/TitleText", for the
    // first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
