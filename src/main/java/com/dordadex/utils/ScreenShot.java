/*
 * Draws a dialog's decor view into a new bitmap, and separately inserts a bitmap into the
 * MediaStore images collection; a caller chains the two.
 */
package com.dordadex.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * 截图并保存到相册
 */
public class ScreenShot {

    /**
     * 截取弹窗的界面
     */
    public static Bitmap captureScreen(Dialog dialog) {
        View view = dialog.getWindow().getDecorView();
        // The view must already be laid out, because createBitmap throws IllegalArgumentException
        // when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到系统相册
     *
     * @return 是否保存成功
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "screenshot_" + System.currentTimeMillis(), null);
        // insertImage returns null when the insert fails, and that becomes false.
        return uri != null;
    }
}
