/*
 * Radio button whose XML-inflated constructors pass the unprefixed attributes fontFromAssets and
 * isTitle to Utils.setCustomTypeFace; isTitle counts only when its value is exactly "true", and
 * the one-argument constructor applies no custom font.
 */
package com.meldavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.meldavo.utils.Utils;

public class MegRadioButton extends RadioButton {

	public MegRadioButton(Context context) {
		super(context);
	}

	public MegRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFont(attrs.getAttributeValue(null, "fontFromAssets"), "true".equals(attrs.getAttributeValue(null, "isTitle")));
	}

	public MegRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        setupFont(attrs.getAttributeValue(null, "fontFromAssets"), "true".equals(attrs.getAttributeValue(null, "isTitle")));
	}
	
	private void setupFont(String fontName, boolean isTitle) {
		Utils.setCustomTypeFace(getContext(), this, fontName, isTitle);
	}
}
