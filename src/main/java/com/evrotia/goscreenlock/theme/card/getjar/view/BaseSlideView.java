/*
 * Abstract lock-screen card that draws a bitmap rotated about a pivot and turns a drag into
 * rotation. A gesture must start inside the hit box at touchAreaX/touchAreaY. Each move down and
 * to the left lowers rotation from maxRotation by the drag distance over rotationDivisor. Once the
 * drop reaches rotationThreshold the card counts as unlocked and vibrates once. On release it
 * calls the subclass's onUnlock, and otherwise reset puts it back at maxRotation. Subclasses
 * supply the bitmap, positions and angles, and draw extras in drawContent.
 */
package com.evrotia.goscreenlock.theme.card.getjar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.evrotia.goscreenlock.theme.card.getjar.ScreenUtil;
import com.evrotia.goscreenlock.theme.card.getjar.image.ImageCache;
import com.evrotia.goscreenlock.theme.card.getjar.view.animation.Resettable;

import java.util.LinkedList;

public abstract class BaseSlideView extends View implements Resettable {

    protected Context context = null;

    /**
     * Set in the constructor: a width under 400 px is small, over 500 px is large, and 400 to 500
     * px is neither.
     */
    protected boolean isSmallScreen = false;

    protected boolean isLargeScreen = false;

    /**
     * Set on every draw so the bitmap, drawn with a null Paint, still gets anti-aliasing and
     * bitmap filtering.
     */
    private PaintFlagsDrawFilter drawFilter = null;

    protected boolean isDragging = false;

    /**
     * Set only after a vibration fires, and cleared when the drag falls back under the threshold,
     * so each new crossing vibrates again.
     */
    protected boolean hasVibrated = false;

    protected boolean isUnlocked = false;

    /**
     * Cleared by reset; RootView.resetViews resets only the cards that have this set.
     */
    protected boolean isFlyingOff = false;

    // 按下的时候用于源位置判定等
    protected float downX = 0;

    protected float downY = 0;

    // 偏移
    protected float deltaX = 0;

    protected float deltaY = 0;

    // 图片及相关信息
    protected Bitmap bitmap = null;

    protected Bitmap badgeBitmap = null;

    protected ImageCache imageCache = null;

    protected BitmapFactory.Options bitmapOptions = null;

    // 左上顶点
    protected float bitmapX = 0;

    protected float bitmapY = 0;

    // 中心点(锚)
    protected float centerX = 0;

    protected float centerY = 0;

    protected float badgeX = 0;

    protected float badgeY = 0;

    // 角度
    protected float maxRotation = 0;

    /**
     * Degrees passed to canvas.rotate; it stays 0 until reset sets it to maxRotation.
     */
    protected float rotation = 0;

    protected float rotationThreshold = 0;

    // 旋转锚点
    protected float rotationPivotX = 0;

    protected float rotationPivotY = 0;

    // 滑动距离转角度的一个参数
    protected int rotationDivisor = 0;

    // 触摸区域左上角
    protected float touchAreaX = 0;

    protected float touchAreaY = 0;

    // 文本画笔
    protected Paint paint = null;

    protected float digitWidth = 0;

    protected float textHeight = 0;

    // 链接View
    protected LinkedList<BaseSlideView> linkedViews = null;

    public BaseSlideView(Context context) {
        super(context);
        this.context = context;
        drawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (ScreenUtil.screenWidth < 400) {
            isSmallScreen = true;
        } else if (ScreenUtil.screenWidth > 500) {
            isLargeScreen = true;
        }

        imageCache = ImageCache.getInstance(this.context);
        bitmapOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel with no alpha. With inDensity at 240 dpi and inScaled
        // on, a bitmap decoded with these options is scaled by device dpi over 240, so 300 px
        // becomes 400 px on a 320 dpi screen.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmapOptions.inPurgeable = true;
        bitmapOptions.inInputShareable = true;
        bitmapOptions.inDensity = DisplayMetrics.DENSITY_HIGH;
        bitmapOptions.inTargetDensity = this.context.getResources()
                .getDisplayMetrics().densityDpi;
        bitmapOptions.inScaled = true;

        rotationThreshold = 20;
        // Drag pixels per degree: 9, or 12 on large screens; the threshold drops to 15 degrees on
        // small screens. A 180 px drag at divisor 9 turns the card 20 degrees, just reaching the
        // default threshold.
        rotationDivisor = 9;

        if (isSmallScreen) {
            rotationThreshold = 15;
        } else if (isLargeScreen) {
            rotationDivisor = 12;
        }

        // 初始化画笔
        paint = new Paint();
        paint.setTextSize(ScreenUtil.toPixels(9.0F));
        paint.setColor(Color.WHITE);
        digitWidth = paint.measureText("9");
        // Descent minus ascent gives the full glyph height, since ascent is negative.
        textHeight = paint.getFontMetrics().descent
                - paint.getFontMetrics().ascent;

        // 链接views
        linkedViews = new LinkedList<BaseSlideView>();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bitmap must be set before the first draw or touch. save and restore confine the rotation
        // to the bitmap and drawContent.
        canvas.setDrawFilter(drawFilter);
        super.onDraw(canvas);
        canvas.save();
        canvas.rotate(rotation, rotationPivotX, rotationPivotY);
        canvas.drawBitmap(bitmap, bitmapX, bitmapY, null);
        drawContent(canvas);
        canvas.restore();
    }

    protected void drawContent(Canvas canvas) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int action = event.getAction();
        float x = event.getRawX();
        // Raw screen coordinates, shifted up by the status bar height unless full screen, so they
        // are in the same frame as touchAreaX/Y.
        int statusBarHeight = RootView.isFullScreen ? 0 : ScreenUtil.getStatusBarHeight(context);
        float y = event.getRawY() - statusBarHeight;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Hit box at touchAreaX,touchAreaY sized to a fraction of the bitmap: 290×400 gives
                // 80×100 px. A miss returns false, so no later events for this gesture arrive.
                boolean touchOn = (x > touchAreaX

                        && x < touchAreaX + bitmap.getWidth() / 3.625

                        && y > touchAreaY

                        && y < touchAreaY + bitmap.getHeight() / 4);
                if (touchOn) {
                    isDragging = true;
                    downY = y;
                    downX = x;
                } else {
                    result = false;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                if (isDragging) {
                    // Only moves down and to the left of the down point rotate the card. Example:
                    // deltaX -60 and deltaY 80 give distance 100, so at divisor 9 rotation becomes
                    // maxRotation minus 11.1, under a 20-degree threshold. Any other direction
                    // returns false and keeps the previous state.
                    if (y >= downY && x <= downX) {
                        deltaY = y - downY;
                        deltaX = x - downX;
                        rotation = (float) (maxRotation - Math.sqrt(Math.pow(
                                deltaX, 2) + Math.pow(deltaY, 2))
                                / rotationDivisor);
                    } else {
                        result = false;
                        // Leaves the switch, so the vibration check is skipped for this event.
                        break;
                    }
                    boolean beyondThreshold = (maxRotation
                            - rotation >= rotationThreshold);
                    if (beyondThreshold) {
                        isUnlocked = true;
                    } else {
                        // 回到
                        isUnlocked = false;
                        hasVibrated = false; // 通过有无振动来判断当前是否在阀值之上
                    }
                }

                if (isUnlocked && !hasVibrated) { // 解锁、震动 over
                    if (RootView.isQuakeEnabled) {
                        Vibrator vibrator = (Vibrator) context
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        // No delay, vibrate 50 ms, no repeat. With isQuakeEnabled false,
                        // hasVibrated stays false.
                        vibrator.vibrate(new long[]{0, 50}, -1);
                        hasVibrated = true;
                    }
                }

            }
            break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isUnlocked) {
                    onUnlock();
                } else {
                    reset();
                }
            }
            break;
            default:
                break;
        }
        // consume
        return result;
    }

    protected abstract void onUnlock();

    /**
     * Clears the drag state and returns the card to maxRotation; it does not request a redraw.
     */
    public final void reset() {
        isDragging = false;
        hasVibrated = false;
        isUnlocked = false;
        isFlyingOff = false;

        downY = 0;
        downX = 0;

        deltaY = 0;
        deltaX = 0;

        rotation = maxRotation;

    }

    /**
     * Empty hooks; RootView sends sms counts to its sms card and call counts to its battery card.
     */
    protected void onSmsCountChanged(int count) {

    }

    protected void onCallCountChanged(int count) {

    }

    /**
     * No duplicate check is made; RootView links each of its three cards to the other two.
     */
    protected final void linkView(BaseSlideView view) {
        linkedViews.add(view);
    }
}
