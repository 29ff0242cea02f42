/*
 * One process-wide instance is bound to the Resources of the first context passed to getInstance;
 * contexts passed later are not used. Bitmaps are keyed by resource id and nothing removes them,
 * so they stay held while the instance lives.
 */
package com.evrotia.goscreenlock.theme.card.getjar.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Decodes each drawable once and hands back the kept bitmap after that.
 */
public final class ImageCache {

    private static ImageCache instance = null;

    private final Resources resources;

    private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

    private ImageCache(Context context) {
        resources = context.getResources();
    }

    public static ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache(context);
        }
        return instance;
    }

    public Bitmap load(int resId, BitmapFactory.Options options) {
        // options only take effect the first time an id is loaded. A failed decode stores null,
        // which looks like a miss, so the next call decodes again.
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(resources, resId, options);
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
