/*
 * Wraps a PopupWindow around a content view, showing it either as a drop-down under an anchor view
 * or centred in the anchor's window. All public constructors route to one private constructor, and
 * the height is always wrap-content.
 */
package cn.britenor.weixue.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPop {
    private PopupWindow popupWindow;
    private View anchor;

    public MyPop(View content, Context context, View anchor) {
        // Width defaults to wrap-content and focusable to true unless the caller passes them.
        this(content, anchor, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public MyPop(View content, Context context, View anchor, boolean focusable) {
        this(content, anchor, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
    }

    public MyPop(View content, Context context, View anchor, int width) {
        this(content, anchor, width, true);
    }

    private MyPop(View content, View anchor, int width, boolean focusable) {
        this.anchor = anchor;
        popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
        // A transparent background with outside touch enabled lets a tap outside dismiss the
        // window without drawing anything behind the content.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void show() {
        popupWindow.showAsDropDown(anchor);
    }

    public void showCenter() {
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Changes only the anchor for the next show or showCenter; a window already showing stays
     * where it is.
     */
    public void setView(View anchor) {
        this.anchor = anchor;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }
}
