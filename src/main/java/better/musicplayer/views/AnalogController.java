package better.musicplayer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import better.musicplayer.util.AppPrefs;

import musicplayer.mp3player.musicapp.R;
import theme.ThemeColors;

/**
 * A rotary knob with stops 1 to 19 over a 270 degree sweep (1 at the lower left, 19 at the lower
 * right), a label under it. Turning it by touch reports each new stop to the listener; setProgress
 * moves it without reporting.
 */
public class AnalogController extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }

    private static final int MIN = 1;
    private static final int MAX = 19;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private float progress = MIN;
    private String label = "";
    private OnProgressChangedListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();

    public AnalogController(Context context) {
        this(context, null);
    }

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        int accent = ThemeColors.INSTANCE.resolveColor(context, R.attr.eq_progress_bar, Color.CYAN);
        int text = ThemeColors.INSTANCE.resolveColor(context, R.attr.textColor94, Color.WHITE);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(64, Color.red(text), Color.green(text), Color.blue(text)));
        progressPaint.set(trackPaint);
        progressPaint.setColor(accent);
        knobPaint.setColor(accent);
        labelPaint.setColor(text);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** Moves the knob to the given stop, kept within 1..19. */
    public void setProgress(float progress) {
        this.progress = Math.max(MIN, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) dp(120);
        int width = resolveSize(wanted, widthMeasureSpec);
        int height = resolveSize(wanted + (int) (labelPaint.getTextSize() * 2), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelSpace = labelPaint.getTextSize() * 2;
        float size = Math.min(getWidth(), getHeight() - labelSpace) - dp(8);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - labelSpace) / 2f;
        // The volume booster screen widens the ring while it is open.
        float stroke = dp(AppPrefs.getIntPrefOr("volume_stroke_width", 10));
        trackPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float radius = (size - stroke) / 2f;
        arc.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = SWEEP_ANGLE * (progress - MIN) / (MAX - MIN);
        canvas.drawArc(arc, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arc, START_ANGLE, sweep, false, progressPaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        float dotRadius = radius * 0.7f;
        canvas.drawCircle(cx + (float) (dotRadius * Math.cos(angle)), cy + (float) (dotRadius * Math.sin(angle)), dp(5), knobPaint);
        canvas.drawText(label, cx, getHeight() - labelPaint.getTextSize() / 2, labelPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        getParent().requestDisallowInterceptTouchEvent(true);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - labelPaint.getTextSize() * 2) / 2f;
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
        float fromStart = (degrees - START_ANGLE + 720) % 360;
        if (fromStart > SWEEP_ANGLE) {
            // In the gap at the bottom: snap to the nearer end.
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        int stop = Math.round(MIN + fromStart / SWEEP_ANGLE * (MAX - MIN));
        if (stop != Math.round(progress)) {
            progress = stop;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(stop);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
