/*
 * Holds typed references to the views of the backgrounds picker layout, so callers can reach each
 * colour swatch, landscape and pattern thumbnail, title and scroll strip without doing their own
 * lookups. A caller gets an instance from one of the two inflate methods or calls bind directly on
 * a view tree it already has; both inflate methods inflate R.layout.layout_backgrounds and pass
 * the new tree to bind. bind resolves each required id below the root in a fixed sequence. It
 * stops with a NullPointerException naming the first id it cannot find, and otherwise passes every
 * view it found to the private constructor. After that the instance only hands out those same view
 * objects; it keeps no other state and never looks views up again.
 */
package com.valreno.removebackgroundimage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valreno.removebackgroundimage.R;

/**
 * Meets the ViewBinding contract by returning, from getRoot, the RelativeLayout the tree was bound
 * from. Every public field is final and set once in the constructor, so an instance stays tied to
 * the one tree it was bound to. A second inflation of the layout needs a second instance, obtained
 * through inflate or bind again.
 */
public final class LayoutBackgroundsBinding implements ViewBinding {

    /**
     * Top of the bound tree. It is exposed through getRoot and also, as the very same object,
     * through the public RootLayout field.
     */
    @NonNull
    private final RelativeLayout rootView;
    /**
     * Found by id and cast to ImageView in bind. The layout must therefore declare this id on an
     * ImageView or a subclass of it, or bind throws ClassCastException at that cast.
     */
    @NonNull
    public final ImageView BackgroundCloseLayout;
    /**
     * First of four TextView title fields. bind casts each of them to TextView after the lookup,
     * so each id must sit on a TextView or a subclass.
     */
    @NonNull
    public final TextView BackgroundColorsTitleText;
    @NonNull
    public final TextView BackgroundLandscapesTitleText;
    @NonNull
    public final TextView BackgroundPatternsTitleText;
    @NonNull
    public final TextView BackgroundTitleText;
    /**
     * Color1 through Color16, plus ColorBlack and ColorWhite, are held as plain View. bind applies
     * no cast to them, so any view type under these ids is accepted. The declarations follow the
     * string order of the names, which puts Color10 to Color16 before Color2.
     */
    @NonNull
    public final View Color1;
    @NonNull
    public final View Color10;
    @NonNull
    public final View Color11;
    @NonNull
    public final View Color12;
    @NonNull
    public final View Color13;
    @NonNull
    public final View Color14;
    @NonNull
    public final View Color15;
    @NonNull
    public final View Color16;
    @NonNull
    public final View Color2;
    @NonNull
    public final View Color3;
    @NonNull
    public final View Color4;
    @NonNull
    public final View Color5;
    @NonNull
    public final View Color6;
    @NonNull
    public final View Color7;
    @NonNull
    public final View Color8;
    @NonNull
    public final View Color9;
    @NonNull
    public final View ColorBlack;
    @NonNull
    public final View ColorWhite;
    /**
     * Landscape01 to Landscape16 are sixteen ImageView fields, each cast in bind. The zero-padded
     * numbers keep their string order equal to their numeric order.
     */
    @NonNull
    public final ImageView Landscape01;
    @NonNull
    public final ImageView Landscape02;
    @NonNull
    public final ImageView Landscape03;
    @NonNull
    public final ImageView Landscape04;
    @NonNull
    public final ImageView Landscape05;
    @NonNull
    public final ImageView Landscape06;
    @NonNull
    public final ImageView Landscape07;
    @NonNull
    public final ImageView Landscape08;
    @NonNull
    public final ImageView Landscape09;
    @NonNull
    public final ImageView Landscape10;
    @NonNull
    public final ImageView Landscape11;
    @NonNull
    public final ImageView Landscape12;
    @NonNull
    public final ImageView Landscape13;
    @NonNull
    public final ImageView Landscape14;
    @NonNull
    public final ImageView Landscape15;
    @NonNull
    public final ImageView Landscape16;
    /**
     * The three HorizontalScrollView fields are looked up and cast like the other children. A
     * layout that puts another view type under one of these ids fails with ClassCastException in
     * bind.
     */
    @NonNull
    public final HorizontalScrollView LayoutColors;
    @NonNull
    public final HorizontalScrollView LayoutLandscapes;
    @NonNull
    public final HorizontalScrollView LayoutPatterns;
    /**
     * Pattern01 to Pattern10 are ten ImageView fields, bound with the same find, check and cast
     * steps as the landscape thumbnails.
     */
    @NonNull
    public final ImageView Pattern01;
    @NonNull
    public final ImageView Pattern02;
    @NonNull
    public final ImageView Pattern03;
    @NonNull
    public final ImageView Pattern04;
    @NonNull
    public final ImageView Pattern05;
    @NonNull
    public final ImageView Pattern06;
    @NonNull
    public final ImageView Pattern07;
    @NonNull
    public final ImageView Pattern08;
    @NonNull
    public final ImageView Pattern09;
    @NonNull
    public final ImageView Pattern10;
    /**
     * Refers to the same object as rootView. bind fills it by casting the root itself rather than
     * by an id lookup, so it can never be reported missing.
     */
    @NonNull
    public final RelativeLayout RootLayout;
    /**
     * ImageView bound by the TransparentColor id. It is the last view looked up in bind.
     */
    @NonNull
    public final ImageView TransparentColor;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     * The parameters are positional and many share a type, so the argument list in bind must keep
     * exactly this order. Swapping Color10 and Color2, for example, would still compile but would
     * wire each field to the other view with no error at run time.
     */
    private LayoutBackgroundsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView BackgroundCloseLayout,
            @NonNull TextView BackgroundColorsTitleText, @NonNull TextView BackgroundLandscapesTitleText,
            @NonNull TextView BackgroundPatternsTitleText, @NonNull TextView BackgroundTitleText,
            @NonNull View Color1, @NonNull View Color10, @NonNull View Color11, @NonNull View Color12,
            @NonNull View Color13, @NonNull View Color14, @NonNull View Color15, @NonNull View Color16,
            @NonNull View Color2, @NonNull View Color3, @NonNull View Color4, @NonNull View Color5,
            @NonNull View Color6, @NonNull View Color7, @NonNull View Color8, @NonNull View Color9,
            @NonNull View ColorBlack, @NonNull View ColorWhite, @NonNull ImageView Landscape01,
            @NonNull ImageView Landscape02, @NonNull ImageView Landscape03, @NonNull ImageView Landscape04,
            @NonNull ImageView Landscape05, @NonNull ImageView Landscape06, @NonNull ImageView Landscape07,
            @NonNull ImageView Landscape08, @NonNull ImageView Landscape09, @NonNull ImageView Landscape10,
            @NonNull ImageView Landscape11, @NonNull ImageView Landscape12, @NonNull ImageView Landscape13,
            @NonNull ImageView Landscape14, @NonNull ImageView Landscape15, @NonNull ImageView Landscape16,
            @NonNull HorizontalScrollView LayoutColors, @NonNull HorizontalScrollView LayoutLandscapes,
            @NonNull HorizontalScrollView LayoutPatterns, @NonNull ImageView Pattern01,
            @NonNull ImageView Pattern02, @NonNull ImageView Pattern03, @NonNull ImageView Pattern04,
            @NonNull ImageView Pattern05, @NonNull ImageView Pattern06, @NonNull ImageView Pattern07,
            @NonNull ImageView Pattern08, @NonNull ImageView Pattern09, @NonNull ImageView Pattern10,
            @NonNull RelativeLayout RootLayout, @NonNull ImageView TransparentColor) {
        // Plain stores with no checks of their own; the non-null promise on every field rests on
        // bind having rejected any missing view first.
        this.rootView = rootView;
        this.BackgroundCloseLayout = BackgroundCloseLayout;
        this.BackgroundColorsTitleText = BackgroundColorsTitleText;
        this.BackgroundLandscapesTitleText = BackgroundLandscapesTitleText;
        this.BackgroundPatternsTitleText = BackgroundPatternsTitleText;
        this.BackgroundTitleText = BackgroundTitleText;
        // Stored in the same string-sorted order as the parameters: Color1, then Color10 to
        // Color16, then Color2 to Color9, then the black and white swatches.
        this.Color1 = Color1;
        this.Color10 = Color10;
        this.Color11 = Color11;
        this.Color12 = Color12;
        this.Color13 = Color13;
        this.Color14 = Color14;
        this.Color15 = Color15;
        this.Color16 = Color16;
        this.Color2 = Color2;
        this.Color3 = Color3;
        this.Color4 = Color4;
        this.Color5 = Color5;
        this.Color6 = Color6;
        this.Color7 = Color7;
        this.Color8 = Color8;
        this.Color9 = Color9;
        this.ColorBlack = ColorBlack;
        this.ColorWhite = ColorWhite;
        this.Landscape01 = Landscape01;
        this.Landscape02 = Landscape02;
        this.Landscape03 = Landscape03;
        this.Landscape04 = Landscape04;
        this.Landscape05 = Landscape05;
        this.Landscape06 = Landscape06;
        this.Landscape07 = Landscape07;
        this.Landscape08 = Landscape08;
        this.Landscape09 = Landscape09;
        this.Landscape10 = Landscape10;
        this.Landscape11 = Landscape11;
        this.Landscape12 = Landscape12;
        this.Landscape13 = Landscape13;
        this.Landscape14 = Landscape14;
        this.Landscape15 = Landscape15;
        this.Landscape16 = Landscape16;
        this.LayoutColors = LayoutColors;
        this.LayoutLandscapes = LayoutLandscapes;
        this.LayoutPatterns = LayoutPatterns;
        this.Pattern01 = Pattern01;
        this.Pattern02 = Pattern02;
        this.Pattern03 = Pattern03;
        this.Pattern04 = Pattern04;
        this.Pattern05 = Pattern05;
        this.Pattern06 = Pattern06;
        this.Pattern07 = Pattern07;
        this.Pattern08 = Pattern08;
        this.Pattern09 = Pattern09;
        this.Pattern10 = Pattern10;
        // RootLayout and rootView receive the same RelativeLayout from bind, so either reference
        // reaches the whole tree.
        this.RootLayout = RootLayout;
        this.TransparentColor = TransparentColor;
    }

    /**
     * Gives back the root that inflate or bind received, so a caller adds this view to a window,
     * dialog or container to show the whole layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Overload for a view that has no parent yet. With a null parent, LayoutInflater has no
     * container to build LayoutParams from, so the root's layout_width and layout_height
     * attributes are not turned into LayoutParams here.
     */
    @NonNull
    public static LayoutBackgroundsBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with attachToParent set to false, so the three-argument method never tries to
        // add the view to the null parent.
        return inflate(inflater, null, false);
    }

    /**
     * When parent is non-null, handing it to LayoutInflater lets the root's layout attributes
     * become LayoutParams of that parent's type. attachToParent then decides only whether the root
     * is also added to parent. Callers that pass true must also pass a non-null parent, since the
     * add goes through parent.
     */
    @NonNull
    public static LayoutBackgroundsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed on purpose. With true, LayoutInflater.inflate returns the parent rather
        // than the inflated view, and bind would then search and cast the wrong tree. The attach,
        // when wanted, is done as a separate step below.
        final View root = inflater.inflate(R.layout.layout_backgrounds, parent, false);

        // Adding after inflating keeps root equal to the inflated layout while still attaching it
        // to parent, using the LayoutParams built during inflation.
        if (attachToParent) parent.addView(root);

        // Runs after the optional attach. bind searches only below root, so views elsewhere in
        // parent that happen to share an id are not matched.
        return bind(root);
    }

    /**
     * Expects rootView to be a RelativeLayout whose descendants carry every required id with a
     * compatible type, such as the root of a layout_backgrounds tree. Each lookup is followed at
     * once by its null check, so the first missing id ends binding and no partly filled instance
     * is ever built. If the Color5 id were absent, for example, the lookups up to Color4 would
     * succeed, and the Color5 check would throw with "Missing required view with ID: " followed by
     * that id's resource name. None of the later lookups would run.
     */
    @NonNull
    public static LayoutBackgroundsBinding bind(@NonNull View rootView) {
        // ViewBindings.findChildViewById looks among the descendants of rootView and yields null
        // when none carries the id. The cast comes before the null check. A null result casts
        // without error, but a view of the wrong type throws ClassCastException here instead of
        // the NullPointerException below.
        @SuppressWarnings("null") ImageView BackgroundCloseLayout = (ImageView) ViewBindings.findChildViewById(rootView, R.id.BackgroundCloseLayout);
        // Turns a missing view into an immediate failure that names the id, instead of a
        // NullPointerException at some later use of the field.
        if (BackgroundCloseLayout == null) {
            // The resource name is fetched only on this failure path, so a bind that succeeds
            // makes no name lookups.
            final String missingId = rootView.getResources().getResourceName(R.id.BackgroundCloseLayout);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") TextView BackgroundColorsTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.BackgroundColorsTitleText);
        if (BackgroundColorsTitleText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.BackgroundColorsTitleText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") TextView BackgroundLandscapesTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.BackgroundLandscapesTitleText);
        if (BackgroundLandscapesTitleText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.BackgroundLandscapesTitleText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") TextView BackgroundPatternsTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.BackgroundPatternsTitleText);
        if (BackgroundPatternsTitleText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.BackgroundPatternsTitleText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") TextView BackgroundTitleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.BackgroundTitleText);
        if (BackgroundTitleText == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.BackgroundTitleText);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The swatch lookups run in the same sorted order as the fields. If several swatches are
        // missing, the one reported is the first in that order; Color12 would be named before
        // Color3.
        @SuppressWarnings("null") View Color1 = ViewBindings.findChildViewById(rootView, R.id.Color1);
        if (Color1 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color1);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color10 = ViewBindings.findChildViewById(rootView, R.id.Color10);
        if (Color10 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color10);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color11 = ViewBindings.findChildViewById(rootView, R.id.Color11);
        if (Color11 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color11);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color12 = ViewBindings.findChildViewById(rootView, R.id.Color12);
        if (Color12 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color12);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color13 = ViewBindings.findChildViewById(rootView, R.id.Color13);
        if (Color13 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color13);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color14 = ViewBindings.findChildViewById(rootView, R.id.Color14);
        if (Color14 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color14);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color15 = ViewBindings.findChildViewById(rootView, R.id.Color15);
        if (Color15 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color15);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color16 = ViewBindings.findChildViewById(rootView, R.id.Color16);
        if (Color16 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color16);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color2 = ViewBindings.findChildViewById(rootView, R.id.Color2);
        if (Color2 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color2);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color3 = ViewBindings.findChildViewById(rootView, R.id.Color3);
        if (Color3 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color3);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color4 = ViewBindings.findChildViewById(rootView, R.id.Color4);
        if (Color4 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color4);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color5 = ViewBindings.findChildViewById(rootView, R.id.Color5);
        if (Color5 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color5);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color6 = ViewBindings.findChildViewById(rootView, R.id.Color6);
        if (Color6 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color6);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color7 = ViewBindings.findChildViewById(rootView, R.id.Color7);
        if (Color7 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color7);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color8 = ViewBindings.findChildViewById(rootView, R.id.Color8);
        if (Color8 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color8);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View Color9 = ViewBindings.findChildViewById(rootView, R.id.Color9);
        if (Color9 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Color9);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // ColorBlack and ColorWhite are checked after all the numbered swatches, with the same
        // find, check and throw steps and no cast.
        @SuppressWarnings("null") View ColorBlack = ViewBindings.findChildViewById(rootView, R.id.ColorBlack);
        if (ColorBlack == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.ColorBlack);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") View ColorWhite = ViewBindings.findChildViewById(rootView, R.id.ColorWhite);
        if (ColorWhite == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.ColorWhite);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Each landscape lookup casts to ImageView. A layout that placed a plain View under
        // Landscape07, for instance, would fail with ClassCastException at that lookup, after
        // Landscape01 to Landscape06 had been found.
        @SuppressWarnings("null") ImageView Landscape01 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape01);
        if (Landscape01 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape01);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape02 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape02);
        if (Landscape02 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape02);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape03 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape03);
        if (Landscape03 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape03);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape04 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape04);
        if (Landscape04 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape04);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape05 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape05);
        if (Landscape05 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape05);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape06 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape06);
        if (Landscape06 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape06);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape07 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape07);
        if (Landscape07 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape07);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape08 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape08);
        if (Landscape08 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape08);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape09 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape09);
        if (Landscape09 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape09);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape10 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape10);
        if (Landscape10 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape10);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape11 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape11);
        if (Landscape11 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape11);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape12 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape12);
        if (Landscape12 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape12);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape13 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape13);
        if (Landscape13 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape13);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape14 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape14);
        if (Landscape14 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape14);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape15 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape15);
        if (Landscape15 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape15);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Landscape16 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Landscape16);
        if (Landscape16 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Landscape16);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The scroll strips are required in their own right. The item lookups above search from
        // the root and do not go through these containers, so a missing strip is reported by its
        // own id.
        @SuppressWarnings("null") HorizontalScrollView LayoutColors = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.LayoutColors);
        if (LayoutColors == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.LayoutColors);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") HorizontalScrollView LayoutLandscapes = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.LayoutLandscapes);
        if (LayoutLandscapes == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.LayoutLandscapes);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") HorizontalScrollView LayoutPatterns = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, R.id.LayoutPatterns);
        if (LayoutPatterns == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.LayoutPatterns);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The pattern lookups come next, in numeric order 01 to 10 thanks to the zero padding,
        // unlike the colour swatches.
        @SuppressWarnings("null") ImageView Pattern01 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern01);
        if (Pattern01 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern01);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern02 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern02);
        if (Pattern02 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern02);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern03 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern03);
        if (Pattern03 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern03);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern04 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern04);
        if (Pattern04 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern04);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern05 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern05);
        if (Pattern05 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern05);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern06 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern06);
        if (Pattern06 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern06);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern07 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern07);
        if (Pattern07 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern07);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern08 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern08);
        if (Pattern08 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern08);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern09 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern09);
        if (Pattern09 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern09);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        @SuppressWarnings("null") ImageView Pattern10 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.Pattern10);
        if (Pattern10 == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.Pattern10);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root needs no lookup and no null check, because rootView is a non-null parameter. It
        // is cast directly, so a root of another type throws ClassCastException here, and only
        // after every child lookup above has succeeded.
        @SuppressWarnings("null") RelativeLayout RootLayout = (RelativeLayout) rootView;
        // Follows RootLayout in the same sorted sequence as the field declarations, and is checked
        // the same way as every other child.
        @SuppressWarnings("null") ImageView TransparentColor = (ImageView) ViewBindings.findChildViewById(rootView, R.id.TransparentColor);
        if (TransparentColor == null) {
            final String missingId = rootView.getResources().getResourceName(R.id.TransparentColor);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        
        // Arguments follow the constructor's parameter order. rootView, cast again, fills the
        // first slot, and RootLayout, the same object, fills the second-to-last. A view added to
        // the layout needs a field, a constructor parameter and store, a lookup with a null check
        // above, and a matching slot here, all at the same position.
        return new LayoutBackgroundsBinding((RelativeLayout) rootView, BackgroundCloseLayout,
                BackgroundColorsTitleText, BackgroundLandscapesTitleText, BackgroundPatternsTitleText,
                BackgroundTitleText, Color1, Color10, Color11, Color12, Color13,
                Color14, Color15, Color16, Color2, Color3, Color4,
                Color5, Color6, Color7, Color8, Color9, ColorBlack,
                ColorWhite, Landscape01, Landscape02, Landscape03, Landscape04,
                Landscape05, Landscape06, Landscape07, Landscape08, Landscape09,
                Landscape10, Landscape11, Landscape12, Landscape13, Landscape14,
                Landscape15, Landscape16, LayoutColors, LayoutLandscapes, LayoutPatterns,
                Pattern01, Pattern02, Pattern03, Pattern04, Pattern05,
                Pattern06, Pattern07, Pattern08, Pattern09, Pattern10,
                RootLayout, TransparentColor);
    }
}
