/*
 * A minus/plus counter inflated from a layout: the left control decrements and the right one
 * increments. refreshState clamps the value to minCount..maxCount, shows it, marks each control
 * selected only while a further step is possible, and notifies the listener. Every setter and each
 * click goes through refreshState, so the listener also hears changes made in code. initCount is
 * the exception: it sets the text and selection without clamping and without notifying.
 */
package com.calbedor.vendor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;

public class CountAdjustView extends FrameLayout implements View.OnClickListener{

	private TextView countView;
    private int maxCount = 1;
    private int minCount = 1;
    /**
     * Copies minCount's initial value, so the count starts at 1.
     */
    private int currentCount = minCount;
    private OnCountAdjustListener countListener;

    public CountAdjustView(Context context) {
        super(context);
        initView();
    }

    public CountAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountAdjustView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.count_adjust_layout, this);
        findViewById(R.id.count_adjust_left).setOnClickListener(this);
        findViewById(R.id.count_adjust_right).setOnClickListener(this);
        countView = (TextView) findViewById(R.id.count_adjust_count);
        countView.setText(String.valueOf(minCount));
        // This runs before any listener can be set, so the first refresh notifies nobody. With
        // both bounds at 1, both controls end up unselected.
        refreshState();
    }

    public void setOnCountAdjustListener(OnCountAdjustListener onGoodsCountAdjustListener) {
        countListener = onGoodsCountAdjustListener;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        refreshState();
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
        refreshState();
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
        refreshState();
    }

    public void initCount(int currentCount) {
        this.currentCount = currentCount;
        countView.setText(String.valueOf(this.currentCount));
        // Here, selected means the control can still move the count. A count outside the bounds is
        // shown as it is, and both checks below may leave a control unselected.
        findViewById(R.id.count_adjust_right).setSelected(true);
        findViewById(R.id.count_adjust_left).setSelected(true);
        if(this.currentCount >= maxCount){
        	findViewById(R.id.count_adjust_right).setSelected(false);
        }
        if(this.currentCount <= minCount){
        	findViewById(R.id.count_adjust_left).setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.count_adjust_left:
			// Clicks are not blocked at the bounds. The step may overshoot, and refreshState pulls
			// it back and reports it through the flags. Example: with min 1 and count 1, a minus
			// click gives 0, which is clamped to 1 with isOverMinCount true.
			currentCount--;
			break;
		case R.id.count_adjust_right:
			currentCount++;
			break;
		default:
			break;
		}
        refreshState();
    }

    public void refreshState() {
        boolean isOverMinCount = false;
        boolean isOverMaxCount = false;
        findViewById(R.id.count_adjust_right).setSelected(true);
        findViewById(R.id.count_adjust_left).setSelected(true);

        // If minCount is above maxCount, both clamps apply. Example: count 5, min 10, max 3 gives
        // 10, then 3, with both flags true.
        if (currentCount < minCount) {
            currentCount = minCount;
            isOverMinCount = true;
        }
        if (currentCount > maxCount) {
            currentCount = maxCount;
            isOverMaxCount = true;
        }
    	// Equality, not a flag, unselects a control. So a count resting exactly on a bound shows
    	// that control unselected even when nothing was clamped.
    	if(currentCount == maxCount){
    		findViewById(R.id.count_adjust_right).setSelected(false);
    	}
    	if(currentCount == minCount){
    		findViewById(R.id.count_adjust_left).setSelected(false);
    	}
        countView.setText(String.valueOf(currentCount));
        if (null != countListener) {
            countListener.onCountChanged(currentCount, isOverMaxCount, isOverMinCount);
        }
    }

    public interface OnCountAdjustListener {

        /**
         * 数量改变的监听器
         * 
         * @param count
         * @param isOverMaxCount
         *            是否超过了最大值
         * @param isOverMinCount
         *            是否低于最小值
         */
        void onCountChanged(int count, boolean isOverMaxCount, boolean isOverMinCount);
    }
}
