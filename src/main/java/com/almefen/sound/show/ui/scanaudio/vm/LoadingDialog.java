/*
 * A plain Dialog that shows the dialog_audio_loading layout. Its window background is made
 * transparent so that only the layout's own content is visible.
 */
package com.almefen.sound.show.ui.scanaudio.vm;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.old.voice.show.R;

import org.jetbrains.annotations.Nullable;

public final class LoadingDialog extends Dialog {
    public LoadingDialog(@Nullable Context context) {
        super(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_audio_loading);
        if (getWindow() != null) {
            // "#00000000" is ARGB with zero alpha, which replaces the default dialog frame with
            // nothing visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        }
    }
}
