/*
 * Circular progress view that draws a full background ring and, on top of it, an arc clockwise
 * from the top whose sweep is progress * 360 / 100, so progress is a percentage. updateTask moves
 * progress forward by elapsed real time over duration and redraws. It posts itself again every
 * 16ms while MusicPlayerRemote reports playback, and stops otherwise. The two colors can be
 * changed at runtime, and each change triggers a redraw only when the color differs.
 */
package better.musicplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import better.musicplayer.helper.MusicPlayerRemote;

import musicplayer.mp3player.musicapp.R;

public class CircleProgressBar extends View {

    private float progress = 0f;
    /**
     * -1 means no duration is known, and updateTask does nothing while duration is 0 or less.
     */
    private long duration = -1;
    private Paint progressPaint = new Paint();
    private Paint backgroundPaint = new Paint();
    private int strokeWidth = 12;

    /**
     * Reset to -1 when playback stops.
     */
    private long lastUpdateTime = -1;

    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // Needs progress and duration to be positive; otherwise the task ends without posting
            // again.
            if (progress > 0 && duration > 0) {
                long now = SystemClock.elapsedRealtime();
                // Example: duration 200000 and 16ms elapsed add 100 * 16 / 200000 = 0.008 percent.
                float newProgress = progress + 100f * (now - lastUpdateTime) / duration;
                if (newProgress > 0 && newProgress < duration) {
                    progress = newProgress;
                }
                lastUpdateTime = now;

                invalidate();
                // While playing, the task posts itself again; otherwise the chain stops.
                if (MusicPlayerRemote.isPlaying()) {
                    postDelayed(updateTask, 16);
                } else {
                    removeCallbacks(updateTask);
                    lastUpdateTime = -1;
                }
            }
        }
    };

    private RectF arcBounds = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
        initPaints(context);

    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);

    }

    private void initPaints(Context context) {
        progressPaint.setAntiAlias(true);
        // The dimension resource replaces the default of 12, and both paints use it.
        strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        progressPaint.setStrokeWidth(strokeWidth);
        int progressColor = context.getResources().getColor(R.color.white_96alpha);
        int backgroundColor = context.getResources().getColor(R.color.white_48alpha);

        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring from being clipped at the view edges.
        arcBounds.set(strokeWidth / 2f, strokeWidth / 2f,
                      getWidth() - strokeWidth / 2f, getHeight() - strokeWidth / 2f);
        // 270 degrees is the top of the circle, so both arcs start there and run clockwise.
        canvas.drawArc(arcBounds, 270f, 360f, false, backgroundPaint);

        // Example: progress 25 sweeps 90 degrees.
        canvas.drawArc(arcBounds, 270f, progress * 360f / 100, false,
                       progressPaint);


    }


    public void setProgressColor(int color) {
        if (progressPaint.getColor() != color) {
            progressPaint.setColor(color);
            invalidate();
        }

    }

    /**
     * Sets the color of the background ring.
     */
    public void setSecondProgressColor(int color) {
        if (backgroundPaint.getColor() != color) {
            backgroundPaint.setColor(color);
            invalidate();
        }
    }

}
