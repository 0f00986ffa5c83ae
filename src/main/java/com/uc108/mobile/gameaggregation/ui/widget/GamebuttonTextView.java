/*
 * Draws the text of a game button in two passes inside onDraw. The first pass is a thick stroked
 * outline shaded with a vertical shadow gradient, and the second is the filled text shaded with a
 * vertical text gradient. Both use a bold custom font from assets and are centred horizontally. A
 * second plain TextView, outlineTextView, is kept in step, receiving the same layout params, text,
 * typeface, measure and layout calls, but this class never draws it. With the one-argument
 * constructor initAttr is not called, so all four colours stay 0.
 */
package com.uc108.mobile.gameaggregation.ui.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.gameaggregation.R;

/*
 * 整体思路是在TextView道外围套了个OutlineTextview，在OutlineTextview中设置描边的性质，
 * 然后再次继承TextView来完善描边内容
*/
public class GamebuttonTextView extends TextView {
    /**
     * Kept for the later calls that need it: obtainStyledAttributes in initAttr and getAssets in
     * onMeasure.
     */
    private Context context;
    // 文字渐变色 在此写渐变色（From Hex）
    private int textStartColor ; // 渐变起始色
    private int textEndColor ; // 渐变结束色

    // 文字阴影渐变色 在此写渐变色（From Hex）
    private int shadowStartColor; // 渐变起始色
    private int shadowEndColor ; // 渐变结束色
    // 自定义字体
    private Typeface fontType = null;
    /**
     * The font is loaded from this asset path once, on the first onMeasure, and then cached in
     * fontType.
     */
    private String fontPath = "fonts/yuanti.ttf";

    /**
     * Each gradient is built on the first draw from the height at that time and never rebuilt, so
     * its span stays tied to that first height.
     */
    private LinearGradient textGradient;
    private LinearGradient shadowGradient;

    private TextView outlineTextView = null;
    private TextPaint strokePaint;

    public GamebuttonTextView(Context context) {
        super(context);
        this.context = context;
        outlineTextView = new TextView(context);
    }

    public GamebuttonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttr(attrs);
        outlineTextView = new TextView(context, attrs);
    }

    public GamebuttonTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initAttr(attrs);
        outlineTextView = new TextView(context, attrs, defStyle);
    }

    /**
     * 作用：初始化attr属性
     **/
    private void initAttr(AttributeSet attrs) {
        TypedArray attrArray = context.obtainStyledAttributes(attrs,
                R.styleable.GamebuttonTextView);
        // These defaults apply only when the XML leaves the matching attribute unset.
        textStartColor = attrArray.getColor(R.styleable.GamebuttonTextView_text_start_color,Color.parseColor("#ffe387"));
        textEndColor = attrArray.getColor(R.styleable.GamebuttonTextView_text_end_color,Color.parseColor("#fffbed"));
        shadowStartColor = attrArray.getColor(R.styleable.GamebuttonTextView_shadow_start_color,Color.parseColor("#0b3220"));
        shadowEndColor = attrArray.getColor(R.styleable.GamebuttonTextView_shadow_end_color,Color.parseColor("#228558"));
        attrArray.recycle();
    }

    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Gives the mirror view the same size rules as this view.
        outlineTextView.setLayoutParams(params);
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Loading the font in measure ensures fontType is set before the first onDraw uses it.
        if (fontType == null) {
            AssetManager mgr = context.getAssets();       //得到AssetManager
            fontType = Typeface.createFromAsset(mgr, fontPath);      //根据路径得到Typeface
        }
        CharSequence outlineText = outlineTextView.getText();
        // The text and typeface are copied to the mirror and to this view only when the text has
        // changed, and then a redraw is requested.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineTextView.setText(this.getText());
            outlineTextView.setTypeface(fontType);
            setTypeface(fontType);
            postInvalidate();
        }
        // The mirror is measured with the same specs as this view, so its size tracks this one.
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // The mirror gets the same bounds before this view's own layout runs.
        outlineTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 作用：赋值渐变色给文字，并且设置描边属性
     **/
    @Override
    protected void onDraw(Canvas canvas) {
        // One stroke paint is created lazily and reused on every draw.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }

        //-------描边--------
        final TextPaint paint = getPaint();
        // Size, flags and alpha are copied from the view's own paint so the outline lines up with
        // the filled glyphs drawn afterwards.
        strokePaint.setTextSize(paint.getTextSize());

        strokePaint.setTypeface(fontType);
        strokePaint.setFlags(paint.getFlags());
        strokePaint.setAlpha(paint.getAlpha());
        strokePaint.setFakeBoldText(true);

        strokePaint.setStyle(Paint.Style.STROKE);
        // A 3dp stroke is centred on the glyph edges, so about half of it shows outside the fill.
        strokePaint.setStrokeWidth(PxUtils.dip2px(3));

        if (shadowGradient == null) {// 到文字阴影的渐变色
            shadowGradient = new LinearGradient(0, 0, 0, this.getHeight(),
                    new int[]{shadowStartColor, shadowEndColor}, null,
                    Shader.TileMode.CLAMP);
        }
        strokePaint.setShader(shadowGradient);

        //暂时设为居中
        String text = getText().toString();
        // Centring uses the measured text width, not the view's gravity. For example, a 200px wide
        // view with 120px of text gives tx = 40. The baseline comes from the TextView's own
        // layout.
        float tx = (getWidth() - strokePaint.measureText(text)) / 2.0F;
        float ty = getBaseline() ;
        canvas.drawText(text, tx, ty, strokePaint);


        //-------文字--------
        paint.setStyle(Paint.Style.FILL);
        if (textGradient == null) {// 文字的渐变色
            textGradient = new LinearGradient(0, 0, 0, this.getHeight(),
                    new int[]{textStartColor, textEndColor}, null,
                    Shader.TileMode.CLAMP);
        }
        // The gradient shader stays on the view's own paint after this draw, and so applies to
        // every later draw as well.
        paint.setShader(textGradient);
        paint.setFakeBoldText(true);
        paint.setTypeface(fontType);

        canvas.drawText(text, tx, ty, paint);
    }

}
