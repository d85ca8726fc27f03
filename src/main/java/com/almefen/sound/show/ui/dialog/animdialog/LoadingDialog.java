/*
 * Loading dialog the user cannot cancel. initView inflates the loading layout and turns off
 * cancel. show sizes the window to wrap its content and installs the view only on the first show,
 * then replays the entry animation on every show.
 */
package com.almefen.sound.show.ui.dialog.animdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.old.voice.show.R;

/**
 * 有动画的等待弹窗
 */
public class LoadingDialog extends BaseAnimDialog {

    public LoadingDialog(Context mContext) {
        super(mContext);
    }

    @Override
    public void initView() {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_alert_loading, null);
        setCancelable(false);
    }

    public BaseAnimDialog show() {
        // Calling show while the dialog is already visible does nothing, not even restarting the
        // animation.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
            if (window == null) {
                window = dialog.getWindow();
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setContentView(contentView);
            }
            contentView.startAnimation(showAnimation);
        }
        return this;
    }
}
