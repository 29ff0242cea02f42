package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;

/**
 * 短信视图<br>
 */
public final class SmsView extends BaseSlideView {

    /** 通知计数 */
    private int badgeCount = 0;

    public SmsView(Context context) {
        super(context);
        this.context = context;

        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.card3);

        badgeBitmap = imageCache.load(R.drawable.circle, bitmapOptions);


        bitmapX = ScreenUtil.screenWidth * 81 / 80;
        bitmapY = ScreenUtil.screenHeight - bitmap.getHeight()
                - (RootView.isFullScreen ? 0 : ScreenUtil.getStatusBarHeight(context));
        if (isSmallScreen) {
            bitmapY += bitmap.getHeight() / 8;
        }

        //气泡的坐标
        centerX = (float) (bitmapX + badgeBitmap.getWidth() * 1.5);
        centerY = (float) (bitmapY + badgeBitmap.getHeight() * 1.5);
        badgeX = centerX + (badgeBitmap.getWidth() - digitWidth) / 2.0F;
        //TEXT要加上半个高度
        badgeY = centerY + (badgeBitmap.getHeight() - textHeight) / 2.0F + textHeight
                - ScreenUtil.toPixels(2);

        maxRotation = -15;
        rotation = maxRotation;
        rotationPivotX = bitmapX;
        rotationPivotY = bitmapY + bitmap.getHeight();

        touchAreaX = (float) (ScreenUtil.screenWidth / 1.39);
        touchAreaY = (float) (ScreenUtil.screenHeight / 4.4);
        if (isLargeScreen) {
            touchAreaY = ScreenUtil.screenHeight / 3;
        }

    }

    @Override
    public void tick() {
        if (isFlyingOff) {
            rotation += 20f;
            if (rotation >= 90) {
                rotation = 90;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onUnlock() {
        if (isUnlocked) {
            for (BaseSlideView view : linkedViews) {
                view.onUnlock();
            }
            Handler handler = new Handler();
            handler.postDelayed(new SmsLaunchTask(this), 500);
        } else {
            isFlyingOff = true;
        }
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (badgeCount != 0) {
            canvas.drawBitmap(badgeBitmap, centerX, centerY, null);
            canvas.drawText(String.valueOf(badgeCount), badgeX, badgeY, paint);
        }

    }

    @Override
    protected void onSmsCountChanged(int count) {
        badgeCount = count;
    }

}
