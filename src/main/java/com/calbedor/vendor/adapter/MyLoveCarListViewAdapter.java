/*
 * Feeds a ListView of saved cars, wrapping each newly inflated row in a SlideView whose revealed
 * buttons delete the car or make it the default. getView reads the item from the list given to
 * setLoveCarInfoList and uses the item's default flag to choose which of two layouts inside the
 * row is shown. It passes button taps, with the row position, to the LoveCarOperationListener. The
 * Context passed in must be a MyLoveCarListActivity, because getView casts it both to build each
 * SlideView and to register it as the slide listener. Touches on the row content go to a
 * GestureDetector fed by FlingListener.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.MyLoveCarListActivity;
import com.calbedor.vendor.model.LoveCarItem;
import com.calbedor.vendor.view.SlideView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class MyLoveCarListViewAdapter extends BaseAdapter {
    private Context mContext;
    private FlingListener flingListener;
    private List<LoveCarItem> loveCarItems;
    private LoveCarOperationListener operationListener;
    /**
     * One detector serves every row; its callbacks come from flingListener, which the constructor
     * creates just before it.
     */
    private GestureDetector gestureDetector;

    public MyLoveCarListViewAdapter(Context context) {
        this.mContext = context;
        flingListener = new FlingListener();
        gestureDetector = new GestureDetector(flingListener);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LoveCarItem loveCarItem = (LoveCarItem) getItem(position);

        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.list_lovecar_item, null);

        LoveCarViewHolder holder = new LoveCarViewHolder();

        SlideView slideView = new SlideView((MyLoveCarListActivity) mContext,
                true);
        slideView.setContentView(view);

        holder.loveCarLayout = (RelativeLayout) view
                .findViewById(R.id.lovecar_relativelayout);
        holder.defaultCarTextView = (TextView) view
                .findViewById(R.id.defaultcar_textview);
        holder.defaultCarTextView.setVisibility(View.GONE);

        holder.noDefaultCarTextView = (TextView) view.findViewById(R.id.nodefault_lovecar_textview);
        holder.noLoveCarLayout = (RelativeLayout) view.findViewById(R.id.nolovecar_relativelayout);
        // A null item or null car info gives a null flag, which counts as not default.
        String isDefault = loveCarItem != null && loveCarItem.getLoveCarInfo() != null
                ? loveCarItem.getLoveCarInfo().getIsDefault() : null;
        // Only one of the two layouts is visible: "Y" shows the default-car layout and hides the
        // other, while any other value, including null or "N", does the reverse.
        holder.noLoveCarLayout.setVisibility("Y".equals(isDefault) ? View.GONE : View.VISIBLE);
        holder.loveCarLayout.setVisibility("Y".equals(isDefault) ? View.VISIBLE : View.GONE);

        holder.mTextView = (TextView) view.findViewById(R.id.lovecar_textview);
        // The action buttons are looked up on the SlideView rather than on the inflated content
        // view.
        holder.deleteCarTextView = (TextView) slideView.findViewById(R.id.deletecar_textview);
        holder.setDefaultButton = (TextView) slideView.findViewById(R.id.setting_default_textview);
        slideView.setOnSlideListener((MyLoveCarListActivity) mContext);
        slideView.setTag(holder);

        // Captured as a final copy so the click listeners created below report this row's
        // position.
        final int deleteCarIndex = position;
        // Texts and click listeners are bound only when the item and its car info exist; otherwise
        // the row is returned with unfilled texts and buttons that do nothing.
        if (position <= this.loveCarItems.size() - 1
                && loveCarItem != null
                && loveCarItem.getLoveCarInfo() != null) {
            // Linking the item to its current SlideView and collapsing it means a newly built row
            // starts closed.
            loveCarItem.setSlideView(slideView);
            loveCarItem.getSlideView().shrink();

            // A null car name is shown as blank in both the default and the non-default layout.
            holder.mTextView
                    .setText(loveCarItem.getLoveCarInfo().getCarName() == null ? ""
                            : loveCarItem.getLoveCarInfo().getCarName());
            holder.noDefaultCarTextView.setText(loveCarItem.getLoveCarInfo().getCarName() == null ? ""
                    : loveCarItem.getLoveCarInfo().getCarName());

            holder.deleteCarTextView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            // Taps are ignored until a listener has been set through
                            // setLoveCarOperationListener.
                            if (operationListener != null) {
                                operationListener.deleteCar(deleteCarIndex);
                            }
                        }
                    });

            if (holder.setDefaultButton != null) {
                holder.setDefaultButton
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                if (operationListener != null) {
                                    operationListener
                                            .setDefaultCar(deleteCarIndex);
                                }
                            }
                        });
            }
        }

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                NBSEventTrace.onTouchEvent(v, event);
                // The touch counts as consumed only when the detector reports it handled.
                return gestureDetector.onTouchEvent(event);
            }
        });
        return slideView;
    }

    @Override
    public int getCount() {
        return loveCarItems == null ? 0 : loveCarItems.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list, a negative position or a position past the end gives null; with three
        // items, position 3 returns null.
        if (loveCarItems != null && position <= loveCarItems.size() - 1
                && position >= 0) {
            return loveCarItems.get(position);
        }
        return null;
    }

    public List<LoveCarItem> getLoveCarInfoList() {
        return loveCarItems;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept by reference, not copied, so getCount and getView read the caller's list directly.
     */
    public void setLoveCarInfoList(List<LoveCarItem> mLoveCarInfoList) {
        this.loveCarItems = mLoveCarInfoList;
    }

    public void setLoveCarOperationListener(
            LoveCarOperationListener mLoveCarOperationListener) {
        this.operationListener = mLoveCarOperationListener;
    }

    /**
     * Every callback declines the event by returning false; only onSingleTapUp does anything,
     * writing a log line.
     */
    public static class FlingListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            VLog.e("MyLoveCarListActivity", "onSingleTapUp");
            return false;
        }
    }

    /**
     * Both methods receive the adapter position of the row whose button was tapped.
     */
    public interface LoveCarOperationListener {
        void setDefaultCar(int position);

        void deleteCar(int position);
    }

    /**
     * Set as the tag of each SlideView; getView always hides defaultCarTextView.
     */
    class LoveCarViewHolder {
        TextView mTextView;
        TextView deleteCarTextView;
        TextView setDefaultButton;
        RelativeLayout loveCarLayout;
        RelativeLayout noLoveCarLayout;
        TextView defaultCarTextView;
        TextView noDefaultCarTextView;
    }
}
