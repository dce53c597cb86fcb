package com.welverex.majiabao.utils;

import android.app.Activity;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

/**
 * Opens the gallery picker for several pictures and hands the chosen ones to the callback.
 */
public class PicAndVideoUtils {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    private static final PicAndVideoUtils INSTANCE = new PicAndVideoUtils();

    public static PicAndVideoUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the user pick up to maxSize pictures; the callback runs once with the whole choice.
     */
    public void customMultiSelectPic(Activity activity, int maxSize, final MultiCallBack callBack) {
        // Images only, multi-select capped at maxSize, thumbnails loaded through Glide. The
        // subscriber is attached before openGallery.
        RxGalleryFinal.with(activity)
                .image()
                .multiple()
                .maxSize(maxSize)
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageMultipleResultEvent>() {
                    @Override
                    protected void onEvent(ImageMultipleResultEvent event) throws Exception {
                        // The library's event is handed on unchanged. Reading the chosen pictures
                        // from it is up to the callback.
                        callBack.callBack(event);
                    }
                })
                .openGallery();
    }

    public interface MultiCallBack {
        void callBack(ImageMultipleResultEvent result);
    }
}
