/*
 * Implements the picture picker's ImageEngine by passing each url straight to Glide with the
 * caller's context. The picker is given the shared INSTANCE.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic.vm;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Loads the picker's thumbnails and previews with Glide; the served PictureSelector needs an
 * image engine before it opens.
 */
public class GlideImageEngine implements ImageEngine {
    /**
     * It holds no state, so one instance serves every picker.
     */
    public static final GlideImageEngine INSTANCE = new GlideImageEngine();

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers and grid cells are centre-cropped to fill their views. The plain preview
        // loads keep the ImageView's own scale type.
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(new RequestOptions().centerCrop()).into(imageView);
    }
}
