/*
 * Converts sizes given in design units into pixels proportional to the device's shorter screen
 * side, then applies them to views as width, height, margins and, in two overloads, padding. Every
 * method shares the static size cache: the first call of any overload measures the display, and
 * later calls reuse that number. The setSize methods build a new LayoutParams of FrameLayout (F),
 * LinearLayout (L) or RelativeLayout (R) type, scale each value by the same factor, and replace
 * the view's params, so the variant called should match the view's parent layout. Per design unit
 * the factor is about size/375, with integer truncation applied twice.
 */
package com.norbenix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewSizeUtils {
    /**
     * Design reference width; each scaled value is multiplied and then divided by it, so it
     * cancels apart from the integer truncation in the first step.
     */
    public static int sjWidth = 360;
    /**
     * Divisor that actually sets the factor: the result is roughly value × size / 375, so with
     * size 1080 a value of 375 maps to 1079.17, about the full shorter side.
     */
    public static int sjPWidth = 375;
    /**
     * Cached shorter screen side in pixels, shared by all methods; 0 means not yet measured.
     * Whichever method runs first fills it, and it is never refreshed afterwards; because it is
     * public static, setting it back to 0 forces a new measurement.
     */
    public static int size = 0;

    // Scales a design value (based on sjWidth) to the shorter screen side.
    public static double getScreenSizeW(Activity activity, double value) {
        // Measure only on the first call; after that the cached value is used, even if a different
        // Activity or display is passed.
        if (ViewSizeUtils.size == 0) {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            // Taking the smaller of width and height gives the same size in portrait and
            // landscape, so scaled values do not change on rotation.
            ViewSizeUtils.size = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        }
        // Evaluated left to right, the first three operands are ints: with size 1080, 1080*360 =
        // 388800 and /375 = 1036 (1036.8 truncated); then *value and /360 run in double, so a
        // value of 100 gives 287.78.
        return ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth * value / ViewSizeUtils.sjWidth;
    }

    /**
     * Same calculation as the Activity overload, but it measures through the Context's
     * DisplayMetrics; both overloads write the same cache, so whichever runs first decides size
     * for all later calls.
     */
    public static double getScreenSizeW(final Context context, double value) {
        if (ViewSizeUtils.size == 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewSizeUtils.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        return ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth * value / ViewSizeUtils.sjWidth;
    }

    /**
     * Gives the view a new FrameLayout.LayoutParams with scaled width, height and margins, and
     * clears its padding.
     */
    public static void setSizeF(final Activity activity, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            ViewSizeUtils.size = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        }
        // WRAP_CONTENT on both sides is the fallback for any dimension passed as 0.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Integer division happens before the conversion to double: with size 720, 720*360 =
        // 259200, and /375 gives 691, not 691.2.
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        // Each value below becomes scale × v / 360; with scale 691, a design width of 360 yields
        // 691.0 and 100 yields 191.94.
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        // Only a nonzero width replaces WRAP_CONTENT; scale is reused here to hold the scaled
        // width that the next block assigns.
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        // Height follows the same rule: 0 keeps WRAP_CONTENT, and any other value is scaled and
        // truncated.
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        // Margins are set unconditionally; the int casts truncate, so a margin of 10 with scale
        // 691 gives 19.19 and becomes 19.
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        // Padding is reset to 0, discarding any padding the view had from XML or from earlier
        // code.
        view.setPadding(0, 0, 0, 0);
        // The new params replace the old ones completely, so gravity or other fields set before
        // this call are lost and must be set again afterwards.
        view.setLayoutParams(layoutParams);
    }

    /**
     * Context variant of setSizeF with identical scaling; only the first measurement of the screen
     * differs.
     */
    public static void setSizeF(final Context context, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewSizeUtils.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * LinearLayout variant: the new LinearLayout.LayoutParams starts with weight 0 and default
     * gravity, so any weight the view had is dropped.
     */
    public static void setSizeL(final Activity activity, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            ViewSizeUtils.size = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Like the previous setSizeL, but it also scales four padding values with the same factor
     * instead of zeroing the padding.
     */
    public static void setSizeL(final Activity activity, final View view, double width, double height, final double left, final double top, final double right, final double bottom, final double paddingLeft, final double paddingTop, final double paddingRight, final double paddingBottom) {
        if (ViewSizeUtils.size == 0) {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            ViewSizeUtils.size = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        // Padding uses the same scale × v / 360 formula as the margins, so a padding of 10 on a
        // 720-pixel shorter side becomes 19.
        final double scaledPaddingLeft = scale * paddingLeft / ViewSizeUtils.sjWidth;
        final double scaledPaddingTop = scale * paddingTop / ViewSizeUtils.sjWidth;
        final double scaledPaddingRight = scale * paddingRight / ViewSizeUtils.sjWidth;
        final double scaledPaddingBottom = scale * paddingBottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        // Scaled padding takes the place of the reset to 0 that the shorter overloads perform.
        view.setPadding((int) scaledPaddingLeft, (int) scaledPaddingTop, (int) scaledPaddingRight, (int) scaledPaddingBottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Context variant of the margin-only setSizeL; padding is reset to 0.
     */
    public static void setSizeL(final Context context, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewSizeUtils.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Context variant of the padding setSizeL; scaling is identical, and only the screen
     * measurement path differs.
     */
    public static void setSizeL(final Context context, final View view, double width, double height, final double left, final double top, final double right, final double bottom, final double paddingLeft, final double paddingTop, final double paddingRight, final double paddingBottom) {
        if (ViewSizeUtils.size == 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewSizeUtils.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        final double scaledPaddingLeft = scale * paddingLeft / ViewSizeUtils.sjWidth;
        final double scaledPaddingTop = scale * paddingTop / ViewSizeUtils.sjWidth;
        final double scaledPaddingRight = scale * paddingRight / ViewSizeUtils.sjWidth;
        final double scaledPaddingBottom = scale * paddingBottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding((int) scaledPaddingLeft, (int) scaledPaddingTop, (int) scaledPaddingRight, (int) scaledPaddingBottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * RelativeLayout variant: the new params carry no positioning rules, so rules such as
     * alignment or centering must be added to the view's params after this call.
     */
    public static void setSizeR(final Activity activity, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            ViewSizeUtils.size = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Context variant of setSizeR with the same scaling and the same loss of earlier rules.
     */
    public static void setSizeR(final Context context, final View view, double width, double height, final double left, final double top, final double right, final double bottom) {
        if (ViewSizeUtils.size == 0) {
            final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            ViewSizeUtils.size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        double scale = ViewSizeUtils.size * ViewSizeUtils.sjWidth / ViewSizeUtils.sjPWidth;
        final double scaledWidth = scale * width / ViewSizeUtils.sjWidth;
        final double scaledHeight = scale * height / ViewSizeUtils.sjWidth;
        final double scaledLeft = scale * left / ViewSizeUtils.sjWidth;
        final double scaledTop = scale * top / ViewSizeUtils.sjWidth;
        final double scaledRight = scale * right / ViewSizeUtils.sjWidth;
        final double scaledBottom = scale * bottom / ViewSizeUtils.sjWidth;
        if (width != 0.0) {
            scale = scaledWidth;
        }
        if (width != 0.0) {
            layoutParams.width = (int) scale;
        }
        if (height != 0.0) {
            layoutParams.height = (int) scaledHeight;
        }
        // Margins and the WRAP_CONTENT fallback behave exactly as in setSizeF.
        layoutParams.setMargins((int) scaledLeft, (int) scaledTop, (int) scaledRight, (int) scaledBottom);
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(layoutParams);
    }
}
