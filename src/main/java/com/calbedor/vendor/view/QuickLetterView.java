/*
 * A vertical letter index bar. setIndexs supplies the labels and sets the text size to 13dp from
 * the display density. onDraw lays the labels out in equal rows and highlights the selected one,
 * and dispatchTouchEvent maps a touch's y position to a row. Each newly touched row reports its
 * label to the listener. Release or cancel clears the selection and the translucent background
 * drawn while touching. setIndexs must run before the view draws, because onDraw divides by the
 * letter count and reads the list.
 */
package com.calbedor.vendor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class QuickLetterView extends View{
    private OnTouchingLetterChangedListener letterListener; 
    private List<String> letters = null;
    /**
     * -1 means no row is selected. It also lets a first touch on row 0 count as a change.
     */
    private int selectedIndex = -1;
    private Paint paint = new Paint();
    private boolean touching = false;
    private int letterSize;
    private int letterCount;

	public QuickLetterView(Context context) {
		super(context);
	}
	public QuickLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	public QuickLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		this.letterListener = l;
	}

	public void setIndexs(Activity activity, List<String> ss) {
		this.letters = ss;
		letterCount = letters.size();
    	DisplayMetrics metric = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    	float density = metric.density;
		letterSize = (int) (13 * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(touching)
			canvas.drawColor(Color.parseColor("#40000000"));
		int height = getHeight();
		int width = getWidth();
		// Example: a height of 570 and 26 letters give rows of 20px, and letter i's baseline sits
		// at 20*i+30.
		int singleHeight = (height -50) / letterCount;

		for (int i=0, len=letterCount; len > i; i++) {
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(letterSize);
			paint.setAntiAlias(true);
			if (i==selectedIndex) {
				paint.setColor(Color.parseColor("#06559b"));
				paint.setFakeBoldText(true);
			}else{
				paint.setColor(Color.parseColor("#848484"));
			}
			
			float xPos = width / 2 - paint.measureText(letters.get(i)) / 2;
			float yPos = singleHeight * i + singleHeight + 10;
			canvas.drawText(letters.get(i), xPos, yPos , paint);
			// Reset clears the color and fake bold of the selected row, so each letter sets up its
			// paint from scratch.
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float y = event.getY();
		final int oldChoose = selectedIndex;
		final OnTouchingLetterChangedListener listener = letterListener;
		// The index uses the same rows as onDraw: height minus 50 split into letterCount rows,
		// offset by 10px. y can fall outside the view, so the index is range-checked before use.
		final int singleHeight = letterCount > 0 ? (getHeight() - 50) / letterCount : 0;
		// Example with 20px rows: y 45 gives floor(35/20)=1, while y 5 gives -1 and is ignored.
		final int index = singleHeight > 0 ? (int) Math.floor((y - 10) / singleHeight) : -1;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			if (oldChoose != index) {
				// The selection changes only when a listener is set, so without one no row is ever
				// highlighted.
				if (null != listener && index >= 0 && letterCount > index) {
					listener.onTouchingLetterChanged(letters.get(index));
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldChoose != index) {
				if (listener != null&& index >= 0 && letterCount > index) {
					listener.onTouchingLetterChanged(letters.get(index));
					selectedIndex = index;
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true keeps every event of the gesture coming to this view. It also skips
		// View's default dispatch, so onTouchEvent is never reached through it.
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
