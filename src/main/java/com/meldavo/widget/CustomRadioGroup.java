/*
 * A LinearLayout acting as a radio group whose children are rows, each holding a RadioButton with
 * id android.R.id.button1 and a TextView with id android.R.id.text1. Buttons get this group as
 * their listener when added through the overridden addView methods. Checking one button unchecks
 * the others, colours the selected label white and the rest black, and reports the id of the row
 * that owns the button. Every id this class reports or accepts is therefore a row id, not a button
 * id.
 */
package com.meldavo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class CustomRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	private OnCheckedChangeListener listener;

	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		this.listener = listener;
	}

	/**
	 * Returns the id of the first row whose button is checked, or 0 when none is. Every child must
	 * contain a button1 RadioButton.
	 */
	public int getCheckedRadioButtonId() {
		View v;
		RadioButton rb;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			v = getChildAt(i);
			rb = (RadioButton) v.findViewById(android.R.id.button1);
			if (rb.isChecked()) {
				return v.getId();
			}
		}
		return 0;
	}

	/**
	 * An unknown id falls back to the first row, and an empty group does nothing. setChecked
	 * notifies onCheckedChanged through the attached listener, which updates the other rows.
	 */
	public void check(int id) {
		View v = findViewById(id);
		if (v == null) {
			int count = getChildCount();
			if(count>0)
				v = getChildAt(0);
		}
		if (v == null)
			return;
		RadioButton rb = (RadioButton) v.findViewById(android.R.id.button1);
		rb.setChecked(true);
	}

	/**
	 * Only these two addView overloads attach the listener, so a row added through any other
	 * overload is not tied into the group.
	 */
	@Override
	public void addView(View view) {
		super.addView(view);
		((RadioButton)view.findViewById(android.R.id.button1)).setOnCheckedChangeListener(this);
	}
	@Override
	public void addView(View view, ViewGroup.LayoutParams params) {
		super.addView(view, params);
		((RadioButton)view.findViewById(android.R.id.button1)).setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking a button fires this callback with isChecked false, and that call is ignored.
		// Only the newly checked button drives the update. Calling setChecked(true) on the already
		// checked button changes no state, so it does not fire again.
		if (isChecked) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				RadioButton rb = (RadioButton) v.findViewById(android.R.id.button1);
				TextView tv = (TextView) v.findViewById(android.R.id.text1);
				if (rb != buttonView) {
					rb.setChecked(false);
					tv.setTextColor(Color.BLACK);
				}else{
					rb.setChecked(true);
					tv.setTextColor(Color.WHITE);
				}
			}
			if(listener!=null){
				// Reports the id of the button's parent, which is the row.
				listener.onCheckedChanged(this, ((ViewGroup)buttonView.getParent()).getId());
			}
		}
	}
	
	public interface OnCheckedChangeListener{
		void onCheckedChanged(CustomRadioGroup group, int checkedId);
	}

}
