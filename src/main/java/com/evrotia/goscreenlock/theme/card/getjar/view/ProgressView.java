package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;
import com.evrotia.goscreenlock.theme.card.getjar.view.animation.Resettable;

/**
 * 进度视图控件<br>
 */
public final class ProgressView extends View implements Resettable {

    /** 画笔 */
    private Paint paint = null;
    /** 图层混合模式 */
    private PorterDuffXfermode xfermode = null;
    /** 基本位图 */
    private Bitmap baseBitmap = null;
    /** 高亮位图 */
    private Bitmap lightBitmap = null;

    /** 原始X位置 */
    private float originX = 0;
    /** 原始Y位置 */
    private float originY = 0;
    /** 扫描偏移 */
    private float sweepOffset = 0;
    /** 扫描范围 */
    private float sweepRange = 0;

    public ProgressView(Context context) {
        super(context);

        baseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_tip);
        lightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.unlock_tip_light);

        sweepRange = baseBitmap.getHeight();

        originX = ScreenUtil.screenWidth / 5;
        originY = (float) (ScreenUtil.screenHeight / 1.6);
        paint = new Paint();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
    }

    public void recycleBitmaps() {
        recycleBitmap(baseBitmap);
        recycleBitmap(lightBitmap);

    }

    /**
     * 回收位图
     */
    private static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.saveLayer(originX, originY, originX + baseBitmap.getWidth(),
                originY + baseBitmap.getHeight(), null, Canvas.ALL_SAVE_FLAG);

        canvas.drawBitmap(baseBitmap, originX, originY, null);

        paint.setXfermode(xfermode);
        canvas.drawBitmap(lightBitmap, originX, originY + sweepOffset, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);
    }

    /**
     * 扫描回到起点
     */
    public void reset() {
        sweepOffset = 0;
    }

    public void tick() {
        sweepOffset += sweepRange / 5;
        if (sweepOffset >= sweepRange) {
            sweepOffset = -sweepRange;
        }
        postInvalidate();
    }

}
