/*
 * Builds and shows a centred prompt dialog with a title, an HTML-formatted message, confirm and
 * cancel buttons and a close icon, and returns it already shown. Each of the three controls
 * dismisses the dialog first and then calls its own listener if one was given. Null or empty texts
 * keep whatever the layout defines. A five-second timer started just before showing clears the
 * cancel label if the dialog is still open when it ends.
 */
package com.almefen.sound.show.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.old.voice.show.R;

import q.rorbin.badgeview.DisplayUtil;

/**
 * 提示框
 */
public class BackTipDialog {

	public interface CancelListener {
		public void onCancel();
	}
	public interface ConfirmListener {
		public void onConfirm();
	}
	public interface CloseListener {
		public void close();
	}
	public static Dialog show(final Context context, String title, String message, String btnFinish,
                              String btnCancel, final CancelListener cancelListener, final ConfirmListener confirmListener,
                              final CloseListener closeListener) {
		final Dialog mPromptDialog;
		mPromptDialog = new Dialog(context, R.style.floag_dialog);
		mPromptDialog.setContentView(R.layout.dialog_back_tip_i);

		// The cast needs context to be an Activity; any other Context throws ClassCastException.
		// The width is the screen width minus 20dp, e.g. 1080px at density 3 gives 1080 - 60 =
		// 1020px.
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		Window dialogWindow = mPromptDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = (int) d.getWidth()- DisplayUtil.dp2px(context, 20.0F);
		mPromptDialog.getWindow().setAttributes(lp);

		TextView tvTitle = mPromptDialog.findViewById(R.id.tv_title);
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		TextView tvMessage = mPromptDialog.findViewById(R.id.tv_message);
		if (!TextUtils.isEmpty(message)) {
			tvMessage.setText(Html.fromHtml(message));
		}
		ImageView imgClose = mPromptDialog.findViewById(R.id.img_close);
		TextView tvFinish = mPromptDialog.findViewById(R.id.tv_finish);
		TextView tvCancel = mPromptDialog.findViewById(R.id.tv_cancel);
		if (!TextUtils.isEmpty(btnFinish)) {
			tvFinish.setText(btnFinish);
		}
		if (!TextUtils.isEmpty(btnCancel)) {
			tvCancel.setText(btnCancel);
		}
		// The dismissal happens before the listener runs, and a null listener means the tap only
		// dismisses.
		tvCancel.setOnClickListener(v -> {
			mPromptDialog.dismiss();
			if (cancelListener != null) {
				cancelListener.onCancel();
			}
		});
		tvFinish.setOnClickListener(v -> {
			mPromptDialog.dismiss();
			if (confirmListener != null) {
				confirmListener.onConfirm();
			}
		});
		imgClose.setOnClickListener(v -> {
			mPromptDialog.dismiss();
			if (closeListener != null) {
				closeListener.close();
			}
		});

		// The timer runs 5000 ms in 1000 ms steps, and onTick is empty, so only onFinish has an
		// effect. Nothing cancels the timer on dismiss, so onFinish still fires after a tap; the
		// isShowing check then skips the change.
		CountDownTimer timer = new CountDownTimer(5 * 1000, 1000) {

			@Override
			public void onFinish() {// 计时完毕时触发
				if (mPromptDialog != null && mPromptDialog.isShowing()) {
					tvCancel.setText("");
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
			}
		};
		timer.start();// 开始计时
		mPromptDialog.show();
		return mPromptDialog;
	}
}
