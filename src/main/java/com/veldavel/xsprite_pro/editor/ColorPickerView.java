/*
 * Draws a colour picker as a custom view: a hue ring, a preview circle inside it, a vertical shade
 * bar to its right and an alpha bar below. All of these live in a coordinate frame whose origin is
 * the view centre shifted 50 px left and up. updateGeometry derives the radii and rectangles from
 * the view size, and onDraw paints everything from selectedColorPaint, which holds the current
 * colour and alpha. onTouchEvent applies the same shift, picks the control that was hit on
 * ACTION_DOWN, keeps editing that control through ACTION_MOVE and reports every change to the
 * callback. Releasing inside the highlighted centre circle confirms the colour.
 */
package com.veldavel.xsprite_pro.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.veldavel.xsprite_pro.R;

/**
 * @brief Class <code>ColorPickerView</code> 颜色拾取器的主视图
 */
public class ColorPickerView extends View {
    private int initialColor;
    private Paint ringPaint;
    private Paint selectedColorPaint;
    private Paint borderPaint;
    private Paint gradientPaint;
    private Paint alphaPaint;
    private Paint textPaint;
    /**
     * Hue stops shared by the ring's sweep gradient and interpolateColors; the first and last
     * stops are equal, so hue 0 and hue 1 meet without a seam.
     */
    private int[] hueColors = {
            0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff, 0xff00ff00,
            0xffffff00, 0xffff0000
    };
    /**
     * Starts true so the first onDraw copies the initial colour into the shade bar's middle stop.
     */
    private boolean ringTouched = true;
    private boolean valueTouched;
    private boolean alphaTouched;
    /**
     * Shade bar stops: black, the current colour made opaque, and white.
     */
    private int[] valueColors;
    /**
     * Centre circle state: highlighted while a press that began in the centre stays inside it,
     * dimmed after it has moved out.
     */
    private boolean highlighted;
    private boolean dimmed;
    private ColorPickerCallback listener;
    private Drawable background;
    private Shader gradientShader;
    Path clipPath = new Path();
    /**
     * Geometry in the shifted frame, all set by updateGeometry; the first four fields bound the
     * vertical shade bar.
     */
    private float hueLeft, hueTop, hueRight, hueBottom, ringRadius, centerRadius;
    private RectF alphaBar = new RectF();

    private int interpolate(int start, int end, float coef) {
        // Linear step rounded to an int; for example 0 to 255 at coef 0.5 gives 128.
        return start + Math.round(coef * (end - start));
    }

    private int interpolateColors(int[] colors, float unit) {
        if (unit <= 0) {
            return colors[0];
        }
        if (unit >= 1) {
            return colors[colors.length - 1];
        }

        // Scales unit onto the stop segments. With 7 stops, unit 0.25 gives p 1.5, so i is 1 with
        // fraction 0.5, and the colour lies halfway from 0xffff00ff to 0xff0000ff, which is (128,
        // 0, 255).
        float p = unit * (colors.length - 1);
        int i = (int) p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = colors[i];
        int c1 = colors[i + 1];
        int r = interpolate(Color.red(c0), Color.red(c1), p);
        int g = interpolate(Color.green(c0), Color.green(c1), p);
        int b = interpolate(Color.blue(c0), Color.blue(c1), p);
        // Keeps the current alpha, so moving the hue never changes transparency.
        return Color.argb(selectedColorPaint.getAlpha(), clamp(r), clamp(g), clamp(b));
    }

    /**
     * unit is the touch y coordinate. Above the origin, colours go from black at hueTop to the
     * base colour at 0; below it, they go from the base colour to white at hueBottom. With
     * hueBottom 100, y -50 gives p 0.5, which is halfway between black and the base colour. clamp
     * keeps p values outside the bar, reached by dragging past its ends, within 0..255 per
     * channel.
     */
    private int colorForShade(int[] colors, float unit) {
        float p;
        int c0, c1;
        if (unit < 0) {
            c0 = colors[0];
            c1 = colors[1];
            p = (unit - hueTop) / hueBottom;
        } else {
            c0 = colors[1];
            c1 = colors[2];
            p = unit / hueBottom;
        }
        int a = interpolate(Color.red(c0), Color.red(c1), p);
        int g = interpolate(Color.green(c0), Color.green(c1), p);
        int b = interpolate(Color.blue(c0), Color.blue(c1), p);
        return Color.argb(selectedColorPaint.getAlpha(), clamp(a), clamp(g), clamp(b));
    }

    private int opaque(int color) {
        return Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 画布坐标系以中心点为为原点，上下左右的单位长方形区域
     */
    private boolean isInSquare(float x, float y) {
        return x <= hueRight && x >= hueLeft && y <= hueBottom && y >= hueTop;
    }

    /**
     * 圆内
     */
    private boolean isInCircle(float x, float y, float r) {
        // Compares squared distance with squared radius; the π factors cancel, and a point exactly
        // on the edge counts as outside.
        return ((x * x + y * y) * Math.PI < r * Math.PI * r);
    }

    /**
     * 圆环内
     */
    private boolean isInRing(float x, float y, float R, float r) {
        return (((x * x + y * y) * Math.PI) < R * Math.PI * R && ((x * x + y * y) * Math.PI) > r * Math.PI * r);
    }

    private boolean isInAlphaBar(float x, float y) {
        return alphaBar.contains(x, y);
    }

    /**
     * DP转像素
     */
    public int dp(int dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example 12 dp at density 2 gives (int)24.5, which is
        // 24.
        return (int) (dp * scale + 0.5f);
    }

    private int clamp(int v) {
        return (v > 255) ? 255 : ((v < 0) ? 0 : v);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        // initialColor stays 0 here, so the picker starts at transparent black; the geometry comes
        // later from onLayout.
        super(context, attrs);
        initPaints();
    }

    @Override
    public boolean isInEditMode() {
        return true;
    }

    public ColorPickerView(Context context, int color, int size) {
        super(context);
        initialColor = color;
        // initPaints must run before updateGeometry, because updateGeometry reads ringPaint's
        // stroke width.
        initPaints();

        updateGeometry(size, size);
    }

    /**
     * 当view的大小改变时，重新计算参数
     */
    void updateGeometry(int w, int h) {
        // For a 400×400 view: 400 / 2 × 0.7 = 140, minus half the 50 px stroke gives ringRadius
        // 115, and centerRadius is (115 − 25) × 0.7 = 63. Math.min(w, h) / 2 is integer division,
        // so odd sizes lose half a pixel.
        ringRadius = Math.min(w, h) / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;
        centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2) * 0.7f;
        // borderPaint is created here rather than in initPaints, so onDraw depends on
        // updateGeometry having run first, either through onLayout or the sized constructor.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float left = ringRadius + 15 + borderPaint.getStrokeMiter() * 0.5f
                + ringPaint.getStrokeWidth() * 0.5f;
        // The bar's half-height equals the ring's outer edge, so the bar spans exactly the ring's
        // height; with ringRadius 115 that is y from -140 to 140.
        float height = ringRadius + ringPaint.getStrokeWidth() * 0.5f;
        float width = 50;
        hueLeft = left;
        hueTop = -height;
        hueRight = left + width;
        hueBottom = height;

        // The alpha bar sits below the ring; with ringRadius 115 it spans x from -115 to 165 and y
        // from 165 to 215.
        alphaBar.left = -ringRadius;
        alphaBar.right = ringRadius + width;
        alphaBar.top = ringRadius + width;
        alphaBar.bottom = alphaBar.top + width;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateGeometry(right - left, bottom - top);
    }

    //======================================Methods====================================
    public ColorPickerCallback getListener() {
        return listener;
    }

    public void setListener(ColorPickerCallback listener) {
        this.listener = listener;
    }

    public int getColor() {
        return selectedColorPaint.getColor();
    }

    public int getmInitialColor() {
        return initialColor;
    }

    public void setInitialColor(int initialColor) {
        this.initialColor = initialColor;
        selectedColorPaint.setColor(initialColor);
        invalidate();
    }

    public void setRed(int value) {
        int color = selectedColorPaint.getColor();
        int g = Color.green(color);
        int b = Color.blue(color);
        int alpha = selectedColorPaint.getAlpha();
        // Keeps the current alpha and the other two channels; value is passed on without clamping.
        selectedColorPaint.setColor(Color.argb(alpha, value, g, b));
        invalidate();
    }

    public void setGreen(int value) {
        int color = selectedColorPaint.getColor();
        int r = Color.red(color);
        int b = Color.blue(color);
        int alpha = selectedColorPaint.getAlpha();
        selectedColorPaint.setColor(Color.argb(alpha, r, value, b));
        invalidate();
    }

    public void setBlue(int value) {
        int color = selectedColorPaint.getColor();
        int r = Color.red(color);
        int g = Color.green(color);
        int alpha = selectedColorPaint.getAlpha();
        selectedColorPaint.setColor(Color.argb(alpha, r, g, value));
        invalidate();
    }

    public void setAlpha(int alpha) {
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            alpha = 255;
        }
        selectedColorPaint.setAlpha(alpha);
        invalidate();
    }

    public void setColor(int color) {
        // Unlike the single-channel setters, this also replaces the alpha.
        selectedColorPaint.setColor(color);
        invalidate();
    }

    private void initPaints() {
        // Centred at the origin because onDraw draws the ring around the translated origin.
        SweepGradient gradient = new SweepGradient(0, 0, hueColors, null);    // 颜色扫描渐变
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(gradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        // This stroke width sets the ring's hit band and feeds every calculation in
        // updateGeometry.
        ringPaint.setStrokeWidth(50);

        selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedColorPaint.setColor(initialColor);
        selectedColorPaint.setStrokeWidth(5);

        // The middle stop takes the colour known at init time; onDraw refreshes it while the ring
        // is being dragged.
        valueColors = new int[] {
                0xFF000000, selectedColorPaint.getColor(), 0xFFFFFFFF
        }; //颜色条的渐变起始颜色至终点颜色

        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStrokeWidth(5);

        alphaPaint = new Paint();
        alphaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        alphaPaint.setStrokeWidth(2f);

        textPaint = new TextPaint();
        // 背景网纹
        background = getContext().getResources().getDrawable(R.drawable.background_transparent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // onTouchEvent applies the same 50 px offset, so the two must change together.
        canvas.translate(getWidth() / 2 - 50, getHeight() / 2 - 50);

        int a = selectedColorPaint.getAlpha(); // transparency
        clipPath.reset();
        // Clipping to the preview circle lets the background pattern show through only where a
        // translucent colour is drawn.
        clipPath.addCircle(0, 0, centerRadius - 1, Path.Direction.CW);
        // 内圈, 预览效果
        canvas.save();
        canvas.clipPath(clipPath);
        background.setBounds(-(int) centerRadius * 2, -(int) centerRadius * 2, (int) centerRadius * 2, (int) centerRadius * 2);  // 背景
        background.draw(canvas);
        canvas.drawCircle(0, 0, centerRadius, selectedColorPaint);
        canvas.restore();
        // "确认"字样
        int sc = selectedColorPaint.getColor();
        textPaint.reset();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(12));
        // Inverts each RGB channel for contrast; for example (200, 50, 50) gives text in (55, 205,
        // 205).
        textPaint.setColor(android.graphics.Color.rgb(255 - Color.red(sc), 255 - Color.green(sc),
                255 - Color.blue(sc)));
        canvas.drawText("OK", 0, 0, textPaint);      // "确认"字样

        // The outline reuses selectedColorPaint with a temporary style and alpha; style and
        // colour, alpha included, are restored afterwards because that paint is the stored
        // selection.
        if (highlighted || dimmed) {
            int c = selectedColorPaint.getColor();
            selectedColorPaint.setStyle(Paint.Style.STROKE);
            if (highlighted) {
                selectedColorPaint.setAlpha(255);
            } else if (dimmed) {
                selectedColorPaint.setAlpha(144);
            }
            canvas.drawCircle(0, 0, centerRadius + selectedColorPaint.getStrokeWidth(), selectedColorPaint);
            selectedColorPaint.setStyle(Paint.Style.FILL);
            selectedColorPaint.setColor(c);
        }

        canvas.drawCircle(0, 0, ringRadius, ringPaint);  // 外框，色环
        // Only hue changes feed the shade bar's middle stop; picking a shade leaves the base
        // colour as it was.
        if (ringTouched) {
            int color = selectedColorPaint.getColor();
            valueColors[1] = Color.argb(255, Color.red(color), Color.green(color), Color.blue(color));
        }

        // Rebuilt on every draw because valueColors may have changed.
        gradientShader = new LinearGradient(0, hueTop, 0, hueBottom, valueColors, null,
                Shader.TileMode.MIRROR); // 颜色条渐变
        gradientPaint.setShader(gradientShader);
        canvas.drawRect(hueLeft, hueTop, hueRight, hueBottom, gradientPaint);   // 颜色条

        // Half of the stroke width left from the previous draw, since the width is set to 4 only
        // after this line.
        float border = borderPaint.getStrokeWidth() / 2;
        borderPaint.setColor(0xFF000000);
        if (valueTouched) {
            borderPaint.setColor(0xFFFF00FF);
        }
        borderPaint.setStrokeWidth(4);  //矩形框 画笔属性
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(hueLeft - border, hueTop - border, hueRight + border,
                hueBottom + border, borderPaint); // 颜色条边线

        background.setBounds((int) alphaBar.left, (int) alphaBar.top, (int) alphaBar.right, (int) alphaBar.bottom);
        background.draw(canvas);                // 底部背景(透明区域)

        // Fades from fully transparent on the left to the opaque selection on the right, over the
        // background pattern.
        alphaPaint.setShader(new LinearGradient(alphaBar.left, 0, alphaBar.right, 0, 0, opaque(selectedColorPaint.getColor()),
                Shader.TileMode.CLAMP));
        canvas.drawRect(alphaBar, alphaPaint);        // 底部矩形以内
        borderPaint.setColor(0xFF000000);  //矩形框
        borderPaint.setStrokeWidth(4);
        borderPaint.setStyle(Paint.Style.STROKE);
        if (alphaTouched) {
            borderPaint.setColor(0xFFFF00FF);
        }
        canvas.drawRect(alphaBar, borderPaint);  //  底部的矩形框边线
        // Marker at left + width × alpha / 255; for example alpha 128 on a 280 px bar sits about
        // 140.5 px from the left.
        canvas.drawLine(alphaBar.left + (alphaBar.width() * ((a) / 255f)), alphaBar.top,
                alphaBar.left + (alphaBar.width() * ((a) / 255f)),
                alphaBar.bottom, borderPaint); //    底部矩形框内部的线

        textPaint.reset();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(dp(12)); // 度量单位转换
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFFFFFFFF);
        // Drawn twice, white fill and then a black stroke, so the label stays readable on any
        // background.
        canvas.drawText("Alpha", 0, alphaBar.top + textPaint.getTextSize(),
                textPaint); // 白色"Alpha"字样
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(0xFF000000);
        canvas.drawText("Alpha", 0, alphaBar.top + textPaint.getTextSize(),
                textPaint); //  黑色"Alpha"框子
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Undoes the same shift that onDraw applies, so hit tests use the drawing coordinates.
        float x = event.getX() - getWidth() / 2 + 50;
        float y = event.getY() - getHeight() / 2 + 50;
        boolean inCenter = isInCircle(x, y, centerRadius);  // check whether hit central circle
        // inHueBar holds the hit test for the alpha bar.
        boolean inHueBar = isInAlphaBar(x, y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring stroke is centred on ringRadius, so the hit band runs from ringRadius −
                // 25 to ringRadius + 25.
                boolean inRing = isInRing(x, y, ringRadius + ringPaint.getStrokeWidth()
                        / 2, ringRadius - ringPaint.getStrokeWidth() / 2);
                boolean inHue = isInSquare(x, y);
                // These flags are set only on DOWN and last until UP, so a drag that leaves a
                // control keeps editing it.
                ringTouched = inRing;
                valueTouched = inHue;
                alphaTouched = inHueBar;
                highlighted = inCenter;

                // Touches outside every control go to the superclass; otherwise there is no break,
                // so the case falls into MOVE and the first touch is applied at once.
                if (!inHue && !inCenter && !inRing && !inHueBar)
                    return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (ringTouched) {
                    // atan2 gives an angle from −π to π; dividing by 2π and adding 1 to negative
                    // results maps it to 0..1 in the same clockwise direction as the sweep
                    // gradient. For example, (0, 50), straight below the origin, gives 0.25.
                    float hue = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
                    if (hue < 0) {
                        hue += 1.f;
                    }
                    int c = interpolateColors(hueColors, hue);
                    selectedColorPaint.setColor(c);

                    Log.v("ColorPickerView", "色环内, 坐标: " + x + "," + y);
                    if (listener != null) {
                        listener.onColorChanged(selectedColorPaint.getColor());
                    }
                } else if (valueTouched) {
                    int c = colorForShade(valueColors, y);      // 选定的颜色点
                    selectedColorPaint.setColor(c);
                    if (listener != null) {
                        listener.onColorChanged(selectedColorPaint.getColor());
                    }
                } else if (alphaTouched) {
                    int alpha = 255;
                    // Maps x across the bar to 0..255; a point at the middle gives 127. Left of
                    // the bar gives 0, and right of it keeps the default of 255.
                    int a = (int) (((x - alphaBar.left) / alphaBar.width()) * 255);
                    if (a < 0) {
                        alpha = 0;
                    } else if (a <= 255) {
                        alpha = a;
                    }   //透明度计算结果
                    selectedColorPaint.setAlpha(alpha);
                    if (listener != null) {
                        listener.onColorChanged(selectedColorPaint.getColor());
                    }
                }
                Log.v("ColorPickerView", "[MOVE] 高亮: " + highlighted + "微亮: " + dimmed + " 中心: " + inCenter);
                // A press that has been highlighted or dimmed becomes highlighted again inside the
                // centre and dimmed outside it; a press that never hit the centre stays neither.
                if ((highlighted && inCenter) || (dimmed && inCenter)) { // 已有高亮且在中心
                    highlighted = true;
                    dimmed = false;
                } else if (!highlighted && !dimmed) {  // 没有高亮, 没有微亮
                    highlighted = false;
                    dimmed = false;
                } else {  // 下面都是有高亮或有微亮又不在中心的情况
                    highlighted = false;
                    dimmed = true;
                }

                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Confirms only when the finger lifts inside the centre while it is highlighted.
                if (highlighted && inCenter && listener != null) {
                    listener.onColorConfirmed(selectedColorPaint.getColor());
                }
                alphaTouched = false;

                if (ringTouched) {
                    ringTouched = false;
                }
                if (valueTouched) {
                    valueTouched = false;
                }
                if (highlighted) {
                    highlighted = false;
                }
                if (dimmed) {
                    dimmed = false;
                }
                invalidate();
                break;
        }
        return true;
    }
}
