/*
 * Shows the user's saved cars in a swipeable list, reloads them from the server on each resume,
 * and lets the user delete a car, make one the default, or open car selection to add one. The
 * adapter calls deleteCar and setDefaultCar with a position in loveCarItems, and each of these
 * queues a request whose response goes to its own listener. The load listener rebuilds the list
 * and switches between the empty and content layouts. The delete listener pairs each response with
 * the oldest pending item. The default listener writes the chosen car into the shared Const fields
 * and the persisted common setting, then reloads.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.MyLoveCarListViewAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.LoveCarItem;
import com.calbedor.vendor.model.MyLoveCarModel;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.view.SlideView;
import com.calbedor.vendor.view.SliderListView;

import java.util.ArrayList;
import java.util.List;

public class MyLoveCarListActivity extends BaseActivity implements View.OnClickListener,
        MyLoveCarListViewAdapter.LoveCarOperationListener, SlideView.OnSlideListener {
    
    /**
     * The empty and content layouts are switched together, so exactly one of them is visible after
     * any response.
     */
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    
    private SliderListView carListView;
    
    private MyLoveCarListViewAdapter adapter;
    /**
     * Stays null until the first load response reaches the parse step, and a new list replaces it
     * on each load; adapter positions index straight into it.
     */
    private List<LoveCarItem> loveCarItems;
    /**
     * Queue of items whose delete requests are in flight, oldest first; it is created in initData.
     */
    private List<LoveCarItem> pendingDeleteItems;
    
    /**
     * Remembers the row that was last slid open, so that opening another row can close it.
     */
    private SlideView currentSlideView;
    
    /**
     * Written by setDefaultCar before its request is sent and read back on success, so a second
     * tap before the response arrives replaces the car that gets stored.
     */
    private LoveCarItem defaultCarItem;
    
    /**
     * A network error, an unsuccessful result or an exception while parsing each end with the
     * empty layout shown.
     */
    private VendorJsonRequest.JsonHttpListener loadListener = new VendorJsonRequest.JsonHttpListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            ToastUtils.showLongToast(getApplicationContext(), "获取爱车列表失败");
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
        
        @Override
        public void onReponse(CommonHttpResult result) {
            
            if (result.isSuccess()) {
                try {
                    // A fresh list is assigned before parsing, so if parsing throws, loveCarItems
                    // keeps whatever was added up to that point.
                    loveCarItems = new ArrayList<LoveCarItem>();
                    MyLoveCarModel myLoveCarModel = JsonParser.parseMyLoveCarModel(result.getResultStr());
                    List<MyLoveCarModel.LoveCarInfo> loveCarInfoList = myLoveCarModel.getList();
                    for (int i = 0; i < loveCarInfoList.size(); i++) {
                        LoveCarItem loveCarItem = new LoveCarItem();
                        loveCarItem.setLoveCarInfo(loveCarInfoList.get(i));
                        loveCarItems.add(loveCarItem);
                    }
                    
                    // The adapter only receives the list when it holds at least one car; an empty
                    // reply just shows the empty layout.
                    if (loveCarItems != null && loveCarItems.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        
                        adapter.setLoveCarInfoList(loveCarItems);
                        adapter.notifyDataSetChanged();
                        
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showLongToast(getApplicationContext(), "获取爱车列表失败");
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
            
        }
    };
    
    /**
     * Each response is matched to the head of pendingDeleteItems, so this relies on responses
     * arriving in the order the requests were queued.
     */
    private VendorJsonRequest.JsonHttpListener deleteListener = new VendorJsonRequest.JsonHttpListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            // Dropping the head on failure keeps the next response lined up with the next request;
            // the displayed list is left unchanged.
            if (!pendingDeleteItems.isEmpty()) {
                pendingDeleteItems.remove(0);
            }
            ToastUtils.showShortToast(getApplicationContext(), "删除爱车失败");
            
        }
        
        // Only the first pending item is compared with the default car, by its car id. A match
        // clears both the global default and the persisted setting.
        @Override
        public void onReponse(CommonHttpResult result) {
            
            if (result.isSuccess()) {
                if (pendingDeleteItems != null && pendingDeleteItems.size() > 0) {
                    LoveCarItem loveCarItem = pendingDeleteItems.get(0);
                    
                    if (loveCarItem.getLoveCarInfo() != null) {
                        MyLoveCarModel.LoveCarInfo loveCarInfo = loveCarItem.getLoveCarInfo();
                        // The comparison is by car id, while the delete request itself was sent
                        // with the info's other id.
                        if (Const.USER_DEFAULT_CARID.equals(loveCarInfo.getCarId())) {
                            Const.USER_DEFAULT_CARNAME = "";
                            Const.USER_DEFAULT_CARID = "";
                            CommonSetting common = VendorAppContext.getInstance().mSettings.Common();
                            if (common != null) {
                                common.setCarId("");
                                common.setCarName("");
                            }
                        }
                    }
                }
                // Only the first pending item, the one this response answers, is dropped here.
                if (!pendingDeleteItems.isEmpty()) {
                    // The removed head is the item object itself, and loveCarItems drops it
                    // through List.remove(Object).
                    loveCarItems.remove(pendingDeleteItems.remove(0));
                }
                
                adapter.setLoveCarInfoList(loveCarItems);
                adapter.notifyDataSetChanged();
                
                // The empty layout appears only when the last car is deleted; otherwise the
                // content layout stays visible.
                if (loveCarItems.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
                ToastUtils.showShortToast(getApplicationContext(), "删除爱车成功");
            } else {
                if (!pendingDeleteItems.isEmpty()) {
                    pendingDeleteItems.remove(0);
                }
                ToastUtils.showShortToast(getApplicationContext(), "删除爱车失败");
            }
            
        }
    };
    
    /**
     * On success the global default fields and the stored setting are both set from
     * defaultCarItem, then the list is requested again so that it reflects the new default.
     */
    private VendorJsonRequest.JsonHttpListener setDefaultListener = new VendorJsonRequest.JsonHttpListener() {
        
        @Override
        public void onErrorResponse(VolleyError error) {
            
            ToastUtils.showShortToast(getApplicationContext(), "设置默认车失败");
            
        }
        
        @Override
        public void onReponse(CommonHttpResult result) {
            
            if (result.isSuccess()) {
                if (defaultCarItem.getLoveCarInfo() != null) {
                    Const.USER_DEFAULT_CARID = defaultCarItem.getLoveCarInfo().getCarId();
                    Const.USER_DEFAULT_CARNAME = defaultCarItem.getLoveCarInfo().getCarName();
                    
                    CommonSetting common = VendorAppContext.getInstance().mSettings.Common();
                    if (common != null) {
                        common.setCarId(Const.USER_DEFAULT_CARID);
                        common.setCarName(Const.USER_DEFAULT_CARNAME);
                    }
                }
                
                // Same list request as in onResume, and its response goes through loadListener.
                appendToHttpQueue(HttpRequestBuilder.getLoveCarListRequest(null, 1, 10, loadListener));
            } else {
                ToastUtils.showShortToast(getApplicationContext(), "设置默认车失败");
            }
            
        }
    };
    
    @Override
    protected int getLayoutId() {
        
        return R.layout.activity_mylovecarlist;
    }
    
    @Override
    protected void findView() {
        
        emptyLayout = (LinearLayout)findViewById(R.id.no_lovecar_linearlayout);
        contentLayout = (LinearLayout)findViewById(R.id.lovecar_content_linearlayout);
        
        findViewById(R.id.add_lovecar_textview).setOnClickListener(this);
        findViewById(R.id.add_lovecartwo_textview).setOnClickListener(this);

        carListView = (SliderListView)findViewById(R.id.my_lovecar_listview);
        adapter = new MyLoveCarListViewAdapter(this);
        adapter.setLoveCarOperationListener(this);
        carListView.setAdapter(adapter);
    }
    
    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        
        navBarLayout.setTitle(R.string.mylove_car);
        navBarLayout.setHomeAsUp(this);
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        // This must exist before any deleteCar call or any delete response, since both use it
        // without a null check.
        pendingDeleteItems = new ArrayList<LoveCarItem>();
    }
    
    @Override
    protected void onResume() {
        
        super.onResume();
        
        // 刷新
        appendToHttpQueue(HttpRequestBuilder.getLoveCarListRequest(null, 1, 10, loadListener));
    }
    
    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.nav_bar_icon:
                finish();
                break;
                
            case R.id.add_lovecar_textview:
            case R.id.add_lovecartwo_textview:
                
                // Enforces a limit of five cars: with five loaded, only the toast appears. Before
                // the first load the list is null, so the jump is allowed.
                if (loveCarItems != null && loveCarItems.size() >= 5) {
                    ToastUtils.showShortToast(getApplicationContext(), R.string.love_car_maxnum);
                    break;
                }
                
                // The application context is not an Activity, so starting an activity from it
                // needs FLAG_ACTIVITY_NEW_TASK.
                IntentUtils.activityJump(getApplicationContext(),
                        SelectCarActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK);
                
                break;
                
            default:
                break;
        }
        
    }
    
    @Override
    public void onSlide(View view, int status) {
        
        // Any other row that is already open is closed first, so at most one row stays slid open.
        if (currentSlideView != null && currentSlideView != view) {
            currentSlideView.shrink();
        }
        
        // status 2: the item has been slid open
        if (status == 2) {
            currentSlideView = (SlideView)view;
        }
    }
    
    @Override
    public void deleteCar(int position) {
        
        // The position comes from the adapter, which was given this same list, so it indexes
        // loveCarItems directly.
        LoveCarItem loveCarItem = loveCarItems.get(position);
        if (loveCarItem != null && loveCarItem.getLoveCarInfo() != null) {
            // The item is queued before the request is sent so that it is already at its place in
            // the queue when the response arrives.
            pendingDeleteItems.add(loveCarItem);
            
            appendToHttpQueue(HttpRequestBuilder.getDeleteLoveCarRequest(loveCarItem.getLoveCarInfo().getId(), deleteListener));
        }
    }
    
    @Override
    public void setDefaultCar(int position) {
        
        LoveCarItem loveCarItem = loveCarItems.get(position);
        // Assigned even when the item has no car info, in which case no request is sent and the
        // listener never reads it.
        defaultCarItem = loveCarItem;
        if (loveCarItem != null && loveCarItem.getLoveCarInfo() != null) {
            appendToHttpQueue(HttpRequestBuilder.getAddDefaultRequest(loveCarItem.getLoveCarInfo().getId(), setDefaultListener));
        }
        
    }

}
