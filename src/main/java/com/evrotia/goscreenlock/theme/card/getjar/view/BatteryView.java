package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;

/**
 * 电池视图<br>
 */
public final class BatteryView extends BaseSlideView {

	/** 徽标计数 */
	private int badgeCount = 0;

	public BatteryView(Context context) {
		super(context);
		this.context = context;

		bitmap = imageCache.load(R.drawable.card2, bitmapOptions);

		badgeBitmap = imageCache.load(R.drawable.circle, bitmapOptions);

		bitmapX = ScreenUtil.screenWidth * 10 / 11;
		bitmapY = ScreenUtil.screenHeight - bitmap.getHeight() + bitmap.getHeight() / 7
				- (RootView.isFullScreen ? 0 : ScreenUtil.getStatusBarHeight(context));
		if (isSmallScreen) {
			bitmapY += bitmap.getHeight() / 8;
		}
		centerX = (float) (bitmapX + badgeBitmap.getWidth() * 1.5);
		centerY = (float) (bitmapY + badgeBitmap.getHeight() * 1.5);
		badgeX = centerX + (badgeBitmap.getWidth() - digitWidth) / 2.0F;
		//TEXT要加上半个高度
		badgeY = centerY + (badgeBitmap.getHeight() - textHeight) / 2.0F + textHeight
				- ScreenUtil.toPixels(2);

		rotationPivotX = bitmapX;
		rotationPivotY = bitmapY + bitmap.getHeight();
		maxRotation = -22;
		rotation = maxRotation;

		//中小分辨率的适配
		touchAreaX = (float) (ScreenUtil.screenWidth / 1.85);
		touchAreaY = (float) (ScreenUtil.screenHeight / 2.81);
		if (isLargeScreen) {
			touchAreaY = (float) (ScreenUtil.screenHeight / 2.1);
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
			handler.postDelayed(new PhoneLaunchTask(this), 500);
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
	protected void onCallCountChanged(int count) {
		badgeCount = count;
	}
}
