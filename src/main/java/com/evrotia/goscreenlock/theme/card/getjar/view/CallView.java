package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.os.Handler;

import com.evrotia.goscreenlock.theme.card.getjar.R;
import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;

/**
 * 呼叫视图
 */
public final class CallView extends BaseSlideView {

	public CallView(Context context) {
		super(context);

		bitmap = imageCache.load(R.drawable.card1, bitmapOptions);
		bitmapX = ScreenUtil.screenWidth * 19 / 20;
		bitmapY = ScreenUtil.screenHeight - bitmap.getHeight() + bitmap.getHeight() / 4
				- (RootView.isFullScreen ? 0 : ScreenUtil.getStatusBarHeight(this.context));
		if (isSmallScreen) {
			bitmapY += bitmap.getHeight() / 8;
		}

		maxRotation = -35;
		rotation = maxRotation;
		rotationPivotX = bitmapX;
		rotationPivotY = bitmapY + bitmap.getHeight();

		touchAreaX = (float) (ScreenUtil.screenWidth / 2.7);
		touchAreaY = (float) (ScreenUtil.screenHeight / 1.9);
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
			handler.postDelayed(new UnlockBroadcastTask(this), 500);
		} else {
			isFlyingOff = true;
		}
	}

}
