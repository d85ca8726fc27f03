/*
 * Base for dialogs that play an entry animation. The constructor loads the modal_in animation,
 * builds a Dialog with the dialog style and then calls the subclass's initView, which must set
 * contentView. dismiss stops any running animation on the content before it closes the dialog.
 */
package com.almefen.sound.show.ui.dialog.animdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.old.voice.show.R;

/**
 * 有动画的弹窗基类
 */
public abstract class BaseAnimDialog {

    public Dialog dialog;
    public Context context;
    public Window window;
    public View contentView;
    public AnimationSet showAnimation;

    /**
     * initView runs inside this constructor, before subclass field initializers, so it can rely
     * only on the fields assigned above.
     */
    public BaseAnimDialog(Context mContext) {
        context = mContext;
        showAnimation =
            (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.modal_in);
        dialog = new Dialog(context, R.style.dialog);
        initView();
    }

    public abstract void initView();

    public void dismiss() {
        if (contentView != null) {
            contentView.clearAnimation();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
    }
}
