/*
 * View that draws one string turned a quarter turn, reading bottom to top along its right edge.
 * Each constructor fixes the drawing settings: a 12dp size, white, and the typeface decoded from
 * the secondaryFont string resource, then calls Utils.changeLayerTypeToSoftware. setText stores
 * the string and requests a redraw, and onDraw builds a fresh Paint from those fields on every
 * pass.
 */
package com.meldavo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.meldavo.R;
import com.meldavo.utils.Utils;

public class TextRotated extends View {
	
	private TextPaint paint;
	private int textSize;
	private Typeface typeface;
	private int color;
	private String text;
	private Rect textBounds;
	
	public TextRotated(Context context) {
		super(context);
		// 12dp converted to pixels for the current screen density and truncated, e.g. 12 × 1.5 =
		// 18 px at density 1.5.
		textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,getResources().getDisplayMetrics());
		typeface = Utils.decodeTypeFace(getContext(), getResources().getString(R.string.secondaryFont));
		color = Color.WHITE;
		Utils.changeLayerTypeToSoftware(this);		
	}

	public TextRotated(Context context, AttributeSet attrs) {
		super(context,attrs);
		textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,getResources().getDisplayMetrics());
		typeface = Utils.decodeTypeFace(getContext(), getResources().getString(R.string.secondaryFont));
		color = Color.WHITE;
		Utils.changeLayerTypeToSoftware(this);		
	}

	public TextRotated(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,getResources().getDisplayMetrics());
		typeface = Utils.decodeTypeFace(getContext(), getResources().getString(R.string.secondaryFont));
		color = Color.WHITE;
		Utils.changeLayerTypeToSoftware(this);
	}
	
	
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Paint textPaint = new Paint();
		textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE );
		textPaint.setColor(color);
		// Centre alignment with zero offsets puts the middle of the string halfway along the path,
		// so it sits at half the view height.
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setTextSize(textSize);
		textPaint.setStrokeWidth(0.01f);
		
		textPaint.setTypeface(typeface);

		// With no text set nothing is drawn, not even the superclass content.
		if (text != null) {
			canvas.save();
			super.onDraw(canvas);
			// vertical path along the right edge, drawn bottom to top
			Path path = new Path();
			path.moveTo(getWidth(), getHeight());
			// Because the path points upward, glyph tops face left into the view and the baseline
			// runs along the right edge.
			path.lineTo(getWidth(), 0);
			canvas.drawTextOnPath(text, path, 0, 0, textPaint);
			canvas.restore();
		}
	}

	
	public void setText(String text){
		this.text = text;
		
		textBounds = null;
		
		invalidate();
	}
	
	
}
