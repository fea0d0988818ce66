/*
 * Draws a circular ring with a full background circle and a progress arc whose sweep is
 * progress/max of 360 degrees, with text from a formatter centered inside. onSizeChanged derives
 * the padded bounds, center and radius, then insets the arc rectangle by half the stroke so the
 * stroke stays inside the view. When the start and end colors differ, the arc gets a sweep
 * gradient. setMax multiplies by 1000 and setProgress stores its value as given, so max is given
 * in seconds and progress in milliseconds, and the default formatter shows the whole seconds left.
 * Only progress is saved and restored across instance state.
 */
package com.britelix.inmobi.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.britelix.inmobi.sdk.unifiedid.LoadingProgressSaveState;

import codec.StringDecoder;

/**
 *
 * @description 公共-圆形进度条
 */
public class CircleProgressBar extends View {

    public final static int SHADER_SWEEP = 2;
    public final static int STYLE_STROKE = 2;

    private static final float FULL_CIRCLE_DEGREES = 360f;
    /**
     * 360 × 0.25 = 90, so START_ANGLE_DEGREES is -90 and HALF_QUARTER_DEGREES is 45.
     */
    private static final float QUARTER_CIRCLE_DEGREES = FULL_CIRCLE_DEGREES * .25f;
    private static final int START_ANGLE_DEGREES = -((int) QUARTER_CIRCLE_DEGREES);
    private static final int HALF_QUARTER_DEGREES = (int) (QUARTER_CIRCLE_DEGREES / 2);
    private static final float DEFAULT_GRADIENT_STEP = 4.0f;

    private static final float DEFAULT_TEXT_SIZE_DP = 15f;
    private static final float DEFAULT_STROKE_WIDTH_DP = 2f;
    /**
     * One value seeds the start, end and text colors in initAttributes, so the ring begins as a
     * single solid color until a color setter changes one.
     */
    private static final String DEFAULT_COLOR = StringDecoder.decode(new byte[]{}, "");

    private static final String PLACEHOLDER_TEXT = StringDecoder.decode(new byte[]{}, "");

    private final RectF arcRect = new RectF();

    private final RectF bounds = new RectF();

    private final Paint progressPaint;
    private final Paint backgroundPaint;
    private final Paint textPaint;
    private final Rect textBounds = new Rect();


    private float strokeWidth;
    private float textSize;
    private int textColor;
    private int startColor;
    private int backgroundColor;
    private int endColor;
    private int shader;
    private Paint.Cap cap;
    private int style;
    private long max;
    private long progress;
    /**
     * A null formatter turns the center text off, because drawText returns early.
     */
    private ProgressFormatter formatter = new DefaultProgressFormatter();
    /**
     * The canvas is rotated by this before the arcs are drawn. At the default of 0, the arcs start
     * at the 3 o'clock position that drawArc uses as angle 0.
     */
    private int startDegree;


    private float centerX;
    private float centerY;
    private float radius;


    private static String DEFAULT_BACKGROUND_COLOR = StringDecoder.decode(new byte[]{}, "");

    public CircleProgressBar (final Context context) {
        this(context, null);
    }

    public CircleProgressBar (final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        initAttributes(context,attrs);
        initPaints();
    }

    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    private void calculateBounds () {
        // Bounds are the view area minus padding, e.g. width 100 with 10 px side padding gives
        // left 10 and right 90.
        bounds.left = getPaddingLeft();
        bounds.top = getPaddingTop();
        bounds.right = getWidth() - getPaddingRight();
        bounds.bottom = getHeight() - getPaddingBottom();
    }

    private void calculateCenter() {
        centerX = bounds.centerX();
        centerY = bounds.centerY();
    }

    private void calculateRadius() {
        // Uses half the shorter side so the circle fits, e.g. 80 × 60 bounds give a radius of 30.
        radius = Math.min(bounds.width(), bounds.height()) / 2f;
    }

    private void drawArcs (final Canvas canvas) {
        drawStrokedArc(canvas);
    }

    private void drawFilledArc (final Canvas canvas) {
        canvas.drawArc(arcRect, 0f, FULL_CIRCLE_DEGREES, true, backgroundPaint);
        canvas.drawArc(arcRect, 0f, FULL_CIRCLE_DEGREES * progress / max, true, progressPaint);
    }

    private void drawStrokedArc (final Canvas canvas) {
        canvas.drawArc(arcRect, 0f, FULL_CIRCLE_DEGREES, false, backgroundPaint);
        // 360 × progress is evaluated as a float before dividing by max, e.g. setMax(5) stores
        // 5000, so progress 1250 gives a 90 degree sweep. Because useCenter is false, only the
        // ring is drawn and not a pie wedge.
        canvas.drawArc(arcRect, 0f, FULL_CIRCLE_DEGREES * progress / max, false, progressPaint);
    }

    private void drawText (final Canvas canvas) {
        if (formatter == null) {
            return;
        }

        CharSequence text = formatter.formatProgress(progress, max);
        if (TextUtils.isEmpty(text)) {
            return;
        }

        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.getTextBounds(String.valueOf(text), 0, text.length(), textBounds);
        // textAlign CENTER handles the horizontal position. Adding half the text height moves the
        // baseline down so the glyphs sit around centerY, e.g. a 20 px tall text gives a baseline
        // at centerY + 10.
        canvas.drawText(text, 0, text.length(), centerX, centerY + (textBounds.height() / 2), textPaint);
    }

    private void updateShader () {
        if (startColor != endColor) {
            Shader shader = null;
            switch (this.shader) {
                case SHADER_SWEEP:
                    // Converts the stroke's angular size to degrees as ((strokeWidth / π) × 2) /
                    // radius radians, e.g. stroke 6 and radius 50 give 3.82 / 50 = 0.0764 rad,
                    // about 4.38 degrees.
                    float degreeStep = (float) Math.toDegrees((float) (strokeWidth / Math.PI * 2 / radius));
                    // Butt-capped strokes start the gradient at 0, anything else is rotated back by the cap width
                    float startDegree = 0f;
                    switch (style) {
                        case STYLE_STROKE:
                            startDegree = cap != Paint.Cap.BUTT ? -degreeStep : 0f;
                            break;
                        default:
                            startDegree = -degreeStep;
                            break;
                    }
                    // Colors run from startColor at 0 to endColor at 1 around the full circle from
                    // angle 0. onDraw rotates the canvas by startDegree, so the gradient turns
                    // with the arc.
                    shader = new SweepGradient(centerX, centerY, new int[] { startColor, endColor }, new float[] { 0f, 1f });
                    final Matrix matrix = new Matrix();
                    matrix.setRotate(startDegree, centerX, centerY);
                    shader.setLocalMatrix(matrix);
                    break;
                default:

                    break;
            }

            // For any shader value other than SHADER_SWEEP this is null, and the paint falls back
            // to its plain color.
            progressPaint.setShader(shader);
        } else {
            progressPaint.setShader(null);
            // With equal colors no gradient is needed, so the arc is painted solid.
            progressPaint.setColor(startColor);
        }
    }

    private void initAttributes (final Context context, final AttributeSet attrs) {
        this.style = STYLE_STROKE;
        this.shader = SHADER_SWEEP;

        this.cap = Paint.Cap.BUTT;

        // Pixel sizes come from dp, e.g. at density 2 the text is 30 px and the stroke is 4 px.
        this.textSize = dpToPx(getContext(), DEFAULT_TEXT_SIZE_DP);

        this.strokeWidth = dpToPx(getContext(), DEFAULT_STROKE_WIDTH_DP);

        this.startColor = Color.parseColor(DEFAULT_COLOR);
        this.endColor = Color.parseColor(DEFAULT_COLOR);
        this.textColor = Color.parseColor(DEFAULT_COLOR);
        this.backgroundColor = Color.parseColor(DEFAULT_BACKGROUND_COLOR);
    }

    private void initPaints () {

        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setTextSize(this.textSize);

        // Both paints use the same stroke style, width and cap, so the progress arc lies exactly
        // over the background ring.
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint.setColor(this.startColor);
        this.progressPaint.setStrokeCap(this.cap);

        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStrokeWidth(this.strokeWidth);
        this.backgroundPaint.setColor(this.backgroundColor);
        this.backgroundPaint.setStrokeCap(this.cap);
    }

    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw(canvas);


        // save/restore limits the rotation to the arcs, so the text drawn after stays upright.
        canvas.save();
        canvas.rotate(startDegree, centerX, centerY);
        drawArcs(canvas);
        canvas.restore();

        drawText(canvas);
    }

    @Override
    public void onRestoreInstanceState (final Parcelable state) {
        // The cast expects the state that onSaveInstanceState built. Only progress comes back; max
        // is not stored and keeps its current value.
        final LoadingProgressSaveState savedState = (LoadingProgressSaveState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        setProgress(savedState.progress);
    }

    @Override
    public Parcelable onSaveInstanceState () {
        final Parcelable superState = super.onSaveInstanceState();
        final LoadingProgressSaveState ss = new LoadingProgressSaveState(superState);


        ss.progress = progress;

        return ss;
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        calculateBounds();
        calculateCenter();
        calculateRadius();

        arcRect.set(bounds);
        // The gradient is built after the center and radius are known and before the inset. The
        // inset by half the stroke keeps the stroke within bounds, e.g. bounds 0–100 with stroke 4
        // give 2–98.
        updateShader();
        arcRect.inset(strokeWidth / 2f, strokeWidth / 2f);
    }

    public void setCap (Paint.Cap cap) {
        this.cap = cap;
        this.progressPaint.setStrokeCap(this.cap);
        this.backgroundPaint.setStrokeCap(this.cap);
        invalidate();
    }

    public void setMax (long max) {
        // Max is stored in milliseconds, e.g. setMax(5) gives 5000, so progress must also be
        // passed in milliseconds.
        this.max = 1000 * max;
        invalidate();
    }

    public void setProgress (long progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBackgroundColor (int color) {
        this.backgroundColor = color;
        this.backgroundPaint.setColor(this.backgroundColor);
        invalidate();
    }

    public void setProgressEndColor (int color) {
        this.endColor = color;
        updateShader();
        invalidate();
    }

    public void setProgressFormatter (ProgressFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setProgressStartColor (int color) {
        this.startColor = color;
        updateShader();
        invalidate();
    }

    public void setProgressStrokeWidth (float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Repeats the onSizeChanged steps: reset to bounds, rebuild the gradient for the new
        // width, then inset by half the new width.
        arcRect.set(bounds);
        updateShader();
        arcRect.inset(this.strokeWidth / 2f, this.strokeWidth / 2f);
        invalidate();
    }

    public void setProgressTextColor (int color) {
        this.textColor = color;
        invalidate();
    }

    public void setProgressTextSize (float textSize) {
        this.textSize = textSize;
        invalidate();
    }

    /**
     * Only SHADER_SWEEP builds a gradient. Any other value leaves no shader when the colors
     * differ.
     */
    public void setShader (int shader) {
        this.shader = shader;
        updateShader();
        invalidate();
    }

    public void setStartDegree (int startDegree) {
        this.startDegree = startDegree;
        invalidate();
    }

    public void setStyle (int style) {
        // The style value only changes the gradient rotation inside updateShader, which is not
        // called here. Both paints stay STROKE whatever value is passed.
        this.style = style;
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.backgroundPaint.setStyle(Paint.Style.STROKE);
        invalidate();
    }


    public interface ProgressFormatter {


        /**
         * Receives progress and max as stored, so max is already in milliseconds.
         */
        public CharSequence formatProgress (long progress, long max);
    }


    private final static class DefaultProgressFormatter implements ProgressFormatter {
        private static String FORMAT_PATTERN = StringDecoder.decode(new byte[]{}, "");

        @Override
        public CharSequence formatProgress (long progress, long max) {

            // Shows whole seconds left by integer division, e.g. max 5000 and progress 1250 give
            // 3750 / 1000 = 3.
            return  String.format(FORMAT_PATTERN, (int) ((max - progress) / 1000));
        }



    }
}
