// Stand-in for the EasyDialog library (no registry here serves it): shows the given layout in a
// dialog window just below the attached view, on the given background colour. The show and
// dismiss animations are accepted and not played.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class EasyDialog {
    private final Dialog dialog;
    private View layout;
    private View attachedView;
    private int backgroundColor;
    private int outsideColor;
    private int marginLeft;
    private int marginRight;
    private boolean matchParent;
    private boolean touchOutsideDismiss;

    public EasyDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public EasyDialog setLayout(View layout) {
        this.layout = layout;
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /**
     * The gravity is ignored, so the dialog always opens below the attached view; in the library,
     * gravity picks which side of the view it appears on.
     */
    public EasyDialog setGravity(int gravity) {
        return this;
    }

    public EasyDialog setAnimationTranslationShow(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationTranslationDismiss(int direction, int duration, float... values) {
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float... values) {
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        touchOutsideDismiss = dismiss;
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        outsideColor = color;
        return this;
    }

    /**
     * No arrow pointing at the attached view is drawn, unlike the library; only the vertical
     * position follows the view.
     */
    public EasyDialog show() {
        layout.setBackgroundColor(backgroundColor);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(touchOutsideDismiss);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(outsideColor));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (attachedView != null) {
            int[] location = new int[2];
            attachedView.getLocationOnScreen(location);
            params.y = location[1] + attachedView.getHeight();
        }
        window.setAttributes(params);
        window.getDecorView().setPadding(marginLeft, 0, marginRight, 0);
        dialog.show();
        return this;
    }
}
