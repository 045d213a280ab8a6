/*
 * Feeds a sectioned list where each section is one dealer from a list of
 * NewServiceModel.ServiceListModel and each row is one of that dealer's services. Section headers
 * use one of two layouts, chosen by the model's type field: "1" gets the no-cooperation layout and
 * any other value gets the rated service layout. Rows show name, price, struck-through market
 * price and sales count, with a "more" bar on the last loaded row. setData supplies the list,
 * setIsOpenLocation chooses whether headers show a formatted distance or a shortened zone name,
 * and setLoadingModeService registers the callback that the "more" bar calls with its section
 * index. Taps on headers and rows open detail screens and post statistics events through UMSUtil.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.BusinessDetailActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.NewServiceModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.utils.UMSUtil;
import com.calbedor.vendor.view.CustomRatingBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 新服务ListView适配器
 ***/
public class NewServiceSectionListViewAdapter extends SectionedBaseAdapter {

    private Context mContext;
    /**
     * Dealer sections read on every count and bind call; it starts empty and setData replaces it
     * with the caller's list, so a null passed there makes getSectionCount return 0.
     */
    private List<NewServiceModel.ServiceListModel> serviceList = new ArrayList<NewServiceModel.ServiceListModel>();
    /**
     * Callback for the "more" bar; it may stay null, and then tapping the bar does nothing.
     */
    private LoadingModeService loadingModeService;
    private String serviceCateId;
    private String parentCateId;
    /**
     * When true, headers show the section's distance in km; otherwise they show its zone name.
     */
    private boolean isOpenLocation;
    private int selectedId = -1;
    //格式化距离的格式
    private DecimalFormat distanceFormat = new DecimalFormat(".00");

    public void setServiceCateId(String mServiceCateId) {
        this.serviceCateId = mServiceCateId;

    }

    public void setParentCateId(String mParentCateId) {
        this.parentCateId = mParentCateId;

    }

    public void setLoadingModeService(LoadingModeService mLoadingModeService) {
        this.loadingModeService = mLoadingModeService;

    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(int id) {
        this.selectedId = id;
    }

    /**
     * Implemented by the owner, which is given the section index whose "more" bar was tapped.
     */
    public interface LoadingModeService {
        public void loadingModer(int index);
    }

    public NewServiceSectionListViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int section, int position) {
        // Only position is range-checked here; section must already be a valid index into
        // serviceList. A negative or too-large position, or a section whose service list is null,
        // gives null.
        if (position >= 0 &&
                serviceList.get(section).getService() != null
                && position < serviceList.get(section).getService().size()) {
            return serviceList.get(section).getService().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // Returns -1 for negative positions and 0 for every other position, so the id does not
        // tell items apart.
        return position < 0 ? -1 : 0;
    }

    @Override
    public int getSectionCount() {
        return serviceList == null
                ? 0
                : serviceList.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A null list, an out-of-range section, a null section or a null service list all count as
        // zero rows.
        return serviceList == null ? 0
                : (serviceList != null && section < serviceList.size() &&
                        serviceList.get(section) != null &&
                        serviceList.get(section).getService() != null
                        ? serviceList.get(section).getService().size()
                        : 0);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // Reuses convertView and the ServiceContentViewHolder in its tag when one is given, so
        // every field that is shown must be rebound below or it keeps the previous row's text.
        View serviceContentView = null;
        ServiceContentViewHolder serviceContentViewHolder = null;
        if (convertView == null) {
            serviceContentView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_newservice_content, null);
            serviceContentViewHolder = new ServiceContentViewHolder();
            serviceContentViewHolder.mServiceTitleTextview = (TextView) serviceContentView
                    .findViewById(R.id.service_title_textview);
            serviceContentViewHolder.mServicePriceTextview = (TextView) serviceContentView
                    .findViewById(R.id.service_price_textview);
            serviceContentViewHolder.mServiceDiscountTextview = (TextView) serviceContentView
                    .findViewById(R.id.service_discount_textview);
            serviceContentViewHolder.mServiceDiscountTextview.getPaint().setAntiAlias(true);//抗锯齿
            // ORs the strike-through flag into the existing paint flags so the anti-alias flag set
            // just above stays on; this runs once per inflated view because the holder is reused
            // afterwards.
            serviceContentViewHolder.mServiceDiscountTextview.getPaint().setFlags(
                    serviceContentViewHolder.mServiceDiscountTextview.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // 设置中划线并加清晰
            serviceContentViewHolder.mServiceSellCountTextview = (TextView) serviceContentView
                    .findViewById(R.id.service_sellcount_textview);
            serviceContentViewHolder.mBuyTextview = (TextView) serviceContentView
                    .findViewById(R.id.buy_textview);
            serviceContentViewHolder.mMoreLinearlayout = (LinearLayout) serviceContentView
                    .findViewById(R.id.more_linearlayout);
            serviceContentViewHolder.mMoreServiceTextview = (TextView) serviceContentView
                    .findViewById(R.id.more_service_textview);
            serviceContentView.setTag(serviceContentViewHolder);
        } else {
            serviceContentView = convertView;
            serviceContentViewHolder = (ServiceContentViewHolder) serviceContentView.getTag();
        }
        // Copied into a final local so the click listeners below can capture the section index.
        final int selectSection = section;

        // The listener is replaced on every bind, so a recycled row reports the section it now
        // shows rather than the one it was inflated for.
        serviceContentViewHolder.mMoreLinearlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (loadingModeService != null) {
                    loadingModeService.loadingModer(selectSection);
                }
            }
        });
        final NewServiceModel.ServiceListModel serviceListModel = serviceList.get(section);
        //在这里需要慎重，服务的列表条目是有更多的按钮需要占位，所以慎重
        if (serviceListModel.getService() != null
                && position <= serviceListModel.getService().size() - 1) {
            final NewServiceModel.ServiceModel serviceModel = serviceListModel.getService().get(position);
            // On tap, opens the product page in WebViewActivity with FLAG_ACTIVITY_NEW_TASK, the
            // URL carrying the service type, the product id and Const.USER_DEFAULT_CARID. It then
            // posts a statistics event with the dealer id, service type and product id.
            serviceContentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);

                    //跳转到服务详情
                    if (serviceModel != null) {
                        String serviceTypeId = serviceModel.getServiceType();
                        String productid = serviceModel.getProductId();
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", "http://shop.example/app/product.html?serviceType="
                                + serviceTypeId + "&productId=" + productid +
                                "&carId=" + Const.USER_DEFAULT_CARID);
                        bundle.putBoolean("SHOULDSHOW_HOME", true);
                        IntentUtils.activityJump(mContext, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("shangjiamingcheng#1", serviceList.get(selectSection).getDealerID());
                        params.put("leimumingcheng#2", serviceTypeId);
                        params.put("fuwumingcheng#3", productid);
                        UMSUtil.postStatEvent(mContext, "fuwuxiangqing_click", params);
                    }
                }
            });
            if (serviceModel != null) {
                String sellCount = "";
                // A sales number of zero or less shows an empty count: 0 gives "", while 12 gives
                // the prefix followed by 12.
                if (serviceModel.getSalesNum() > 0) {
                    sellCount = "已售" + serviceModel.getSalesNum();
                }
                bindServiceContent(serviceModel.getServiceName(),
                        sellCount, serviceModel.getExpense(), serviceModel.getOrigiPrice(),
                        serviceContentViewHolder);
            }
            //如果是最后一个返回更多
            if (position == (serviceListModel.getService().size() - 1)
                    && position < serviceListModel.getServiceCount() - 1) {
                serviceContentViewHolder.mMoreLinearlayout.setVisibility(View.VISIBLE);

                serviceContentViewHolder.mMoreServiceTextview.setText(
                        "查看更多" + (serviceListModel.getServiceCount() - serviceListModel.getService().size()) + "个服务   ");

            } else {
                // Hiding the bar explicitly matters because a recycled row may have had it
                // visible.
                serviceContentViewHolder.mMoreLinearlayout.setVisibility(View.GONE);
            }
        }
        return serviceContentView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View serviceheadView = null;
        // section is used without a bounds check; a null model at that index makes this method
        // return a null header view.
        final NewServiceModel.ServiceListModel serviceListModel = serviceList.get(section);
        if (serviceListModel == null) {
            return null;
        }
        ServiceHeadViewHolder serviceHeadViewHolder = null;
        NoCoopreationServiceHeadViewHolder noCoopreationServiceHeadViewHolder = null;
        String disTanceString = "";
        // The distance text is built before a layout is chosen because both header layouts display
        // it.
        if (isOpenLocation) {
            disTanceString = serviceListModel.getDistance();
            // A null or empty distance stays empty and gets no km suffix.
            if (disTanceString == null || "".equals(disTanceString)) {
                disTanceString = "";
            } else {
                try {
                    // The ".00" pattern keeps two decimals but drops a zero integer part, so 0.25
                    // becomes ".25" and the next step restores it to "0.25"; 1.5 becomes "1.50".
                    // If parsing fails, the raw text is kept and still gets the km suffix.
                    float mDistance = Float.parseFloat(disTanceString);
                    disTanceString = distanceFormat.format(mDistance);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (disTanceString != null && disTanceString.indexOf(".") == 0) {
                    disTanceString = "0" + disTanceString;
                }
                disTanceString = disTanceString + "km";
            }
        } else {
            disTanceString = serviceListModel.getZoneName();
            if (disTanceString == null) {
                disTanceString = "";
            } else if (disTanceString.length() > 3) {
                disTanceString = disTanceString.substring(0, 3) + "...";
            }
        }
        // Type "1" selects the no-cooperation layout; every other value, including null, uses the
        // service layout.
        if ("1".equals(serviceListModel.getType())) {
            //不存在合作商家
            if (convertView == null) {
                serviceheadView = LayoutInflater.from(mContext).inflate(
                        R.layout.layout_nocooperation_item, null);
                noCoopreationServiceHeadViewHolder = createNoCooperationHeadHolder(serviceheadView);
                serviceheadView.setTag(noCoopreationServiceHeadViewHolder);
            } else {
                // Header views of both layouts can come back as convertView. A view is reused only
                // when its tag is the matching holder class; otherwise a fresh layout is inflated.
                if (convertView.getTag() instanceof NoCoopreationServiceHeadViewHolder) {
                    serviceheadView = convertView;
                    noCoopreationServiceHeadViewHolder = (NoCoopreationServiceHeadViewHolder) serviceheadView
                            .getTag();
                } else {
                    serviceheadView = LayoutInflater.from(mContext).inflate(
                            R.layout.layout_nocooperation_item, null);
                    noCoopreationServiceHeadViewHolder = createNoCooperationHeadHolder(serviceheadView);
                    serviceheadView.setTag(noCoopreationServiceHeadViewHolder);
                }
            }
            // Visibility of the tips line follows the model's getFirstNoCoorpration flag and is
            // set on every bind, so recycled headers do not carry it over.
            noCoopreationServiceHeadViewHolder.mNoCooperationTipsTextview
                    .setVisibility(serviceListModel.getFirstNoCoorpration() ? View.VISIBLE : View.GONE);

            // Tapping the phone icon first shows a confirm dialog with the getPhone400 number.
            // Only OK fires an ACTION_DIAL intent, which opens the dialer with the number filled
            // in rather than placing the call. The middle and cancel callbacks do nothing.
            noCoopreationServiceHeadViewHolder.mPhoneCallImageview
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            if (serviceListModel != null
                                    && mContext != null) {
                                DialogFactory
                                        .createWarningDialog(mContext,
                                                0,
                                                "温馨提示",
                                                "您将拨打电话" + serviceListModel.getPhone400(),
                                                mContext.getString(R.string.common_ok),
                                                mContext.getString(R.string.common_cancel),
                                                0,
                                                new DialogFactory.WarningDialogListener() {
                                                    @Override
                                                    public void onWarningDialogOK(int id) {
                                                        Intent phoneIntent = new
                                                                Intent("android.intent.action.DIAL",
                                                                Uri.parse("tel:" + serviceListModel.getPhone400()));
                                                        //启动
                                                        mContext.startActivity(phoneIntent);
                                                    }

                                                    @Override
                                                    public void onWarningDialogMiddle(int id) {
                                                    }

                                                    @Override
                                                    public void onWarningDialogCancel(int id) {
                                                    }
                                                }
                                        );
                            }

                        }
                    });

            bindNoCooperationHead(serviceListModel.getDealerName(), serviceListModel.isFours(),
                    disTanceString, serviceListModel.getAddr(), serviceListModel.getBrands(),
                    noCoopreationServiceHeadViewHolder);
        } else {
            // Same reuse rule as the no-cooperation branch, keyed on ServiceHeadViewHolder.
            if (convertView == null) {
                serviceheadView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_newservice_head, null);
                serviceHeadViewHolder = createServiceHeadHolder(serviceheadView);
                serviceheadView.setTag(serviceHeadViewHolder);
            } else {
                if (convertView.getTag() instanceof ServiceHeadViewHolder) {
                    serviceheadView = convertView;
                    serviceHeadViewHolder = (ServiceHeadViewHolder
                            ) serviceheadView.getTag();
                } else {
                    serviceheadView = LayoutInflater.from(mContext).inflate(
                            R.layout.list_item_newservice_head, null);
                    serviceHeadViewHolder = createServiceHeadHolder(serviceheadView);
                    serviceheadView.setTag(serviceHeadViewHolder);
                }
            }
            bindServiceHead(serviceListModel.getDealerName(), serviceListModel.isFours(),
                    disTanceString, serviceListModel.getDealer_level(),
                    serviceListModel.getAddr(),
                    serviceHeadViewHolder);
        }
        // A non-empty URL loads through PicassoUtil, with default_business as both the placeholder
        // and the error image. A null or empty URL sets the default directly, so a recycled header
        // does not keep the previous dealer's picture.
        if (serviceListModel.getSmallImgUrl() != null
                && !"".equals(serviceListModel.getSmallImgUrl())) {
            // The holder used must match the branch taken above, which is why the type test is
            // repeated; any exception is printed and the view keeps its current image.
            try {
                if ("1".equals(serviceListModel.getType())) {
                    PicassoUtil.getInstance(mContext)
                            .downPic(serviceListModel.getSmallImgUrl(),
                                    noCoopreationServiceHeadViewHolder.mBusinessImageview,
                                    R.drawable.default_business,
                                    R.drawable.default_business);
                } else {
                    PicassoUtil.getInstance(mContext)
                            .downPic(serviceListModel.getSmallImgUrl(),
                                    serviceHeadViewHolder.mServiceImageview,
                                    R.drawable.default_business,
                                    R.drawable.default_business);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("1".equals(serviceListModel.getType())) {
            noCoopreationServiceHeadViewHolder.mBusinessImageview.setImageResource(R.drawable.default_business);
        } else {
            serviceHeadViewHolder.mServiceImageview.setImageResource(R.drawable.default_business);
        }
        //跳转到商家详情
        serviceheadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                if (serviceListModel != null) {
                    Bundle bundle = new Bundle();
                    if ("1".equals(serviceListModel.getType())) {
                        bundle.putString("dealerId", serviceListModel.getDealerID());
                        IntentUtils.activityJump(mContext, BusinessDetailActivity.class, -1, bundle);
                    } else {
                        bundle.putBoolean("SHOULDSHOW_HOME", true);
                        bundle.putString("URL",
                                "http://shop.example/app/business.html?dealerId="
                                        + serviceListModel.getDealerID());
                        IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
                    }
                    UMSUtil.postStatEvent(mContext, "shangjiaxiangqing_click", null);
                }
            }
        });
        return serviceheadView;
    }

    /**
     * Looks up each view of the no-cooperation header layout once, so the result can be stored as
     * the view's tag.
     */
    private NoCoopreationServiceHeadViewHolder createNoCooperationHeadHolder(View convertView) {
        NoCoopreationServiceHeadViewHolder noCoopreationServiceHeadViewHolder = new NoCoopreationServiceHeadViewHolder();
        noCoopreationServiceHeadViewHolder.mNoCooperationTipsTextview = (TextView) convertView
                .findViewById(R.id.nocooperation_tips_textview);
        noCoopreationServiceHeadViewHolder.mBusinessImageview = (ImageView) convertView
                .findViewById(R.id.business_imageview);
        noCoopreationServiceHeadViewHolder.mBusinessNameTextview = (TextView) convertView
                .findViewById(R.id.business_name_textview);
        noCoopreationServiceHeadViewHolder.mFoursTagImageview = (ImageView) convertView
                .findViewById(R.id.fours_tag_imageview);
        noCoopreationServiceHeadViewHolder.mAddressTextview = (TextView) convertView
                .findViewById(R.id.address_textview);
        noCoopreationServiceHeadViewHolder.mDistanceTextview = (TextView) convertView
                .findViewById(R.id.distance_textview);
        noCoopreationServiceHeadViewHolder.mPhoneCallImageview = (ImageView) convertView
                .findViewById(R.id.phone_call_imageview);
        noCoopreationServiceHeadViewHolder.mBrandTipsTextview = (TextView) convertView
                .findViewById(R.id.brand_tips_textview);
        noCoopreationServiceHeadViewHolder.mBrandTextview = (TextView) convertView
                .findViewById(R.id.brand_textview);


        return noCoopreationServiceHeadViewHolder;
    }

    /**
     * Looks up each view of the rated header layout once, for the same reuse through the tag.
     */
    private ServiceHeadViewHolder createServiceHeadHolder(View convertView) {
        ServiceHeadViewHolder serviceHeadViewHolder = new ServiceHeadViewHolder();
        serviceHeadViewHolder.mServiceImageview = (ImageView) convertView
                .findViewById(R.id.service_imageview);
        serviceHeadViewHolder.mServiceNameTextivew = (TextView) convertView
                .findViewById(R.id.servicename_textivew);
        serviceHeadViewHolder.mFoursTagImageview = (ImageView) convertView
                .findViewById(R.id.fours_tag_imageview);
        serviceHeadViewHolder.mRating = (CustomRatingBar) convertView
                .findViewById(R.id.ratingbar);
        // The rating bar is disabled once here, when the holder is built, so it only displays the
        // value bound later.
        serviceHeadViewHolder.mRating.setEnabled(false);
        serviceHeadViewHolder.mRatingTextview = (TextView) convertView
                .findViewById(R.id.rating_textview);
        serviceHeadViewHolder.mAddressTextview = (TextView) convertView
                .findViewById(R.id.address_textview);
        serviceHeadViewHolder.mDistanceTextview = (TextView) convertView
                .findViewById(R.id.distance_textview);
        return serviceHeadViewHolder;
    }

    /**
     * Binds the rated header. A name of 7 or more characters shows its first 6 followed by "...",
     * so a 9-character name loses 3 characters; a 6-character name is shown in full, and a null
     * name shows empty.
     */
    private void bindServiceHead(String name, boolean isFours, String distance,
                                 String rating, String address, ServiceHeadViewHolder serviceHeadViewHolder) {
        String mDealerName = "";
        if (name != null) {
            if (name.length() >= 7) {
                mDealerName = name.substring(0, 6);
                mDealerName = mDealerName + "...";
            } else {
                mDealerName = name;
            }
            serviceHeadViewHolder.mServiceNameTextivew.setText(mDealerName);
        } else {
            serviceHeadViewHolder.mServiceNameTextivew.setText("");
        }
        serviceHeadViewHolder.mFoursTagImageview.setVisibility(isFours ? View.VISIBLE
                : View.GONE);
        // The rating string drives the bar, when it parses as a float, and the text. An
        // unparseable or null value leaves the bar at its previous value while the text still
        // shows the raw string.
        if (rating != null) {
            try {
                float mRatingNumber = Float.parseFloat(rating);
                serviceHeadViewHolder.mRating.setRating(mRatingNumber);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        serviceHeadViewHolder.mRatingTextview.setText(rating);
        serviceHeadViewHolder.mAddressTextview.setText(address);
        serviceHeadViewHolder.mDistanceTextview.setText(distance);
    }

    /**
     * Uses the same name shortening as bindServiceHead. The brand label and brand text are shown
     * or hidden together, depending on whether brand is non-empty.
     */
    private void bindNoCooperationHead(String name, boolean isFours, String distance,
                                       String address, String brand,
                                       NoCoopreationServiceHeadViewHolder noCoopreationServiceHeadViewHolder) {
        String mDealerName = "";
        if (name != null) {
            if (name.length() >= 7) {
                mDealerName = name.substring(0, 6);
                mDealerName = mDealerName + "...";
            } else {
                mDealerName = name;
            }
            noCoopreationServiceHeadViewHolder.mBusinessNameTextview.setText(mDealerName);
        } else {
            noCoopreationServiceHeadViewHolder.mBusinessNameTextview.setText("");
        }
        noCoopreationServiceHeadViewHolder.mFoursTagImageview.setVisibility(isFours ? View.VISIBLE
                : View.GONE);
        noCoopreationServiceHeadViewHolder.mDistanceTextview.setText(distance);
        noCoopreationServiceHeadViewHolder.mAddressTextview.setText(address);
        if(brand!=null&&!"".equals(brand)){
            noCoopreationServiceHeadViewHolder.mBrandTextview.setVisibility(View.VISIBLE);
            noCoopreationServiceHeadViewHolder.mBrandTipsTextview.setVisibility(View.VISIBLE);
        }else{
            noCoopreationServiceHeadViewHolder.mBrandTextview.setVisibility(View.GONE);
            noCoopreationServiceHeadViewHolder.mBrandTipsTextview.setVisibility(View.GONE);
        }
        noCoopreationServiceHeadViewHolder.mBrandTextview.setText(brand);
    }

    /**
     * Holds the views of the rated header layout and is kept as the view's tag; its class is also
     * what getSectionHeaderView checks before reusing a view.
     */
    public static class ServiceHeadViewHolder {
        public ImageView mServiceImageview;
        public TextView mServiceNameTextivew;
        public ImageView mFoursTagImageview;
        public CustomRatingBar mRating;
        public TextView mRatingTextview;
        public TextView mAddressTextview;
        public TextView mDistanceTextview;
    }

    /**
     * Holder for the no-cooperation header layout; being a separate class lets
     * getSectionHeaderView tell which layout a recycled header has.
     */
    public static class NoCoopreationServiceHeadViewHolder {
        public TextView mNoCooperationTipsTextview;
        public ImageView mBusinessImageview;
        public TextView mBusinessNameTextview;
        public ImageView mFoursTagImageview;
        public TextView mAddressTextview;
        public TextView mDistanceTextview;
        public ImageView mPhoneCallImageview;
        public TextView mBrandTipsTextview;
        public TextView mBrandTextview;
    }

    /**
     * Holder for a service row, including the "more" bar that sits inside each row.
     */
    public static class ServiceContentViewHolder {
        public TextView mServiceTitleTextview;
        public TextView mServicePriceTextview;
        public TextView mServiceDiscountTextview;
        public TextView mServiceSellCountTextview;
        public TextView mBuyTextview;
        public LinearLayout mMoreLinearlayout;
        public TextView mMoreServiceTextview;
    }

    /**
     * The price strings are set as given, with no formatting; the market price appears struck
     * through because of the flag set when the row was inflated.
     */
    private void bindServiceContent(String introduce, String successfilDeal, String price,
                                    String marketPrice, ServiceContentViewHolder serviceContentViewHolder) {
        serviceContentViewHolder.mServiceTitleTextview.setText(introduce);
        serviceContentViewHolder.mServiceSellCountTextview.setText(successfilDeal);
        serviceContentViewHolder.mServicePriceTextview.setText(price);
        serviceContentViewHolder.mServiceDiscountTextview.setText(marketPrice);

    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
     * redraw.
     */
    public void setData(List<NewServiceModel.ServiceListModel> array) {
        this.serviceList = array;
    }

    //设置是否开启定位
    public void setIsOpenLocation(boolean mIsOpenLocation) {
        // Read on each header bind, so a change affects headers as they are next drawn.
        this.isOpenLocation = mIsOpenLocation;
    }

}
