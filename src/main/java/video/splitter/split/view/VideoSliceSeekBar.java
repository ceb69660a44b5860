/*
 * Draws a range bar: a grey track, a blue span between two white thumbs, and an optional red
 * marker for the preview position. Presses and drags become whole-second values. toX maps a value
 * to an x coordinate, and onTouchEvent inverts that mapping. Both use the same radius inset, so
 * the ends of the track sit at the thumb centres. The listener must be set before the bar is
 * touched, because every press or drag reports to it.
 */
package video.splitter.split.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar of the cut screen. Values are whole seconds, 0 <= left <= right <= max. A press picks
 * the nearer thumb and a drag moves it, keeping the minimum gap to the other one.
 */
public class VideoSliceSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    /**
     * Defaults give a 0..100 range with both thumbs at the ends and no minimum gap.
     */
    int maxValue = 100, leftProgress, rightProgress = 100, progressMinDiff;
    /** Where the preview is playing, or -1 when no marker shows. */
    int playingProgress = -1;
    /**
     * Decided on ACTION_DOWN and kept, so later ACTION_MOVE events keep moving the same thumb.
     */
    boolean leftSelected;
    SeekBarChangeListener listener;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void videoPlayingProgress(int progress) {
        playingProgress = progress;
        invalidate();
    }

    public void removeVideoStatusThumb() {
        playingProgress = -1;
        invalidate();
    }

    /** The thumbs' radius; the track runs between the two thumb centres at the ends. */
    float radius() {
        // A height of 40 gives a radius of 10, so the thumbs are half as tall as the view.
        return getHeight() / 4f;
    }

    float toX(int value) {
        // With width 440, height 40 and max 10, the track is 420 wide; value 4 lands at 10 + 420 *
        // 4 / 10 = 178.
        return radius() + (getWidth() - 2 * radius()) * value / maxValue;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This inverts toX and rounds to the nearest value. x = 178 gives (168) * 10 / 420 = 4. A
        // touch past either end can give a value below 0 or above max; the clamps below bring it
        // back into range.
        int value = Math.round((event.getX() - radius()) * maxValue / (getWidth() - 2 * radius()));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press left of the left thumb always takes the left one; otherwise the nearer thumb
            // wins, and a tie goes to the right. With left 0 and right 6, a press at 0 takes the
            // left thumb.
            leftSelected = value < leftProgress || Math.abs(value - leftProgress) < Math.abs(value - rightProgress);
        } else if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // UP, CANCEL and other actions are consumed without changing anything.
            return true;
        }
        if (leftSelected) {
            // Left stays within [0, right - gap]. With right 6 and gap 2, a drag to 9 stops at 4.
            leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
        } else {
            // Right stays within [left + gap, max]. With left 4 and max 10, a drag to 20 stops at
            // 10.
            rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
        }
        // Reported on the press as well as on each move, even when the value did not change.
        listener.SeekBarValueChanged(leftProgress, rightProgress);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f, r = radius();
        paint.setColor(Color.GRAY);
        // Drawn in order, so each layer covers the one before: track, range, thumbs, then the
        // marker on top.
        canvas.drawRect(toX(0), y - r / 3, toX(maxValue), y + r / 3, paint);
        paint.setColor(Color.rgb(0, 170, 255));
        canvas.drawRect(toX(leftProgress), y - r / 3, toX(rightProgress), y + r / 3, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toX(leftProgress), y, r, paint);
        canvas.drawCircle(toX(rightProgress), y, r, paint);
        // The marker shows only while a playing position has been set; removeVideoStatusThumb
        // stores -1 to hide it.
        if (playingProgress >= 0) {
            paint.setColor(Color.RED);
            canvas.drawRect(toX(playingProgress) - r / 4, y - r, toX(playingProgress) + r / 4, y + r, paint);
        }
    }
}
