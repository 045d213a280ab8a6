/*
 * Binds dealer search results to a ListView using two row layouts chosen by getItemViewType.
 * Dealers of type "1" get a layout with a call button, and tapping the row opens
 * BusinessDetailActivity. All other dealers get a layout with brand and service lines, and tapping
 * the row opens a dealer page in WebViewActivity. Before either layout is filled, getView builds
 * one location string: a distance in km when openLocation is set through setIsOpenLocation, or a
 * shortened zone name otherwise. Each layout keeps its views in its own holder stored as the row
 * tag, and a recycled row carrying the other holder class is inflated afresh.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.ui.DialogFactory;
import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.BusinessDetailActivity;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.model.NewDealerSearchModel;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.utils.UMSUtil;
import com.calbedor.vendor.view.CustomRatingBar;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.DecimalFormat;
import java.util.List;

public class NewDealerListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewDealerSearchModel.DealerModel> dealerModelList;
    /**
     * The pattern forces two decimals but no integer digit, so values below 1 come out without a
     * leading zero, which getView adds back.
     */
    private DecimalFormat distanceFormat = new DecimalFormat(".00");
    /**
     * When true, rows show the distance; when false, they show the zone name.
     */
    private boolean openLocation;

    public NewDealerListViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dealerModelList == null ? 0 : dealerModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list and a negative or too-large position all give null instead of throwing.
        return dealerModelList == null || position < 0
                || position >= dealerModelList.size() ? null : dealerModelList
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    // 类型 1 为非合作商家，其余为普通商家
    @Override
    public int getItemViewType(final int position) {
        NewDealerSearchModel.DealerModel dealerModel = (NewDealerSearchModel.DealerModel) getItem(position);
        // A null model falls back to type 0.
        return dealerModel != null && "1".equals(dealerModel.getType()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the values getItemViewType returns, 0 and 1, since ListView keeps a separate
        // pool of recycled views for each type.
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stays null, and null is returned, when there is no model at this position.
        View view = null;
        final int itemType = getItemViewType(position);
        final NewDealerSearchModel.DealerModel dealerModel = (NewDealerSearchModel.DealerModel) getItem(position);
        if (dealerModel != null) {
            String location = "";
            if (openLocation) {
                location = dealerModel.getDistance();
                // A null or empty distance leaves the text empty, with no km suffix.
                if (location != null && !"".equals(location)) {
                    try {
                        float dis = Float.parseFloat(location);
                        // For example "0.456" becomes ".46" here and "0.46km" after the steps
                        // below, while "12.3" becomes "12.30km".
                        location = distanceFormat.format(dis);
                    } catch (NumberFormatException e) {
                        // If parsing fails the raw text is kept and still gets the suffix, so
                        // "abc" ends as "abckm".
                        e.printStackTrace();
                    }
                    if (location != null && location.indexOf(".") == 0) {
                        location = "0" + location;
                    }
                    location += "km";
                }
            } else {
                String areaName = dealerModel.getZone_name();
                if (areaName == null) {
                    location = "";
                } else if (areaName.length() > 3) {
                    location = areaName.substring(0, 3) + "...";
                } else {
                    location = areaName;
                }
            }
            switch (itemType) {
                case 0:
                    ViewHolder holder = null;
                    if (convertView == null) {
                        LayoutInflater inflater = LayoutInflater
                                .from(mContext);
                        convertView = inflater.inflate(R.layout.list_item_newsearchresult, null);
                        holder = buildViewHolder(convertView);
                        convertView.setTag(holder);
                    } else {
                        // A recycled view built for the other row type carries a different holder,
                        // so a fresh view is inflated instead of casting the tag.
                        if (convertView.getTag() instanceof ViewHolder) {
                            holder = (ViewHolder) convertView.getTag();
                        } else {
                            LayoutInflater inflater = LayoutInflater
                                    .from(mContext);
                            convertView = inflater.inflate(R.layout.list_item_newsearchresult, null);
                            holder = buildViewHolder(convertView);
                            convertView.setTag(holder);
                        }
                    }

                    if (dealerModel != null) {
                        String serviceName = dealerModel.getDealerName();
                        // Names of seven or more characters keep their first six plus "...", so
                        // "ABCDEFG" becomes "ABCDEF..."; a six-character name is shown whole.
                        if (serviceName != null && serviceName.length() >= 7) {
                            serviceName = serviceName.substring(0, 6);
                            serviceName += "...";
                        }
                        holder.mServiceNameTextivew.setText(serviceName == null ? "" : serviceName);
                        holder.mFoursTagImageview.setVisibility(dealerModel.isFours() ? View.VISIBLE
                                : View.GONE);
                        holder.mAddressTextview.setText(dealerModel.getAddr() == null ? "" : dealerModel.getAddr());
                        holder.mDistanceTextview.setText(location);
                        // The bar takes the numeric level, while the text beside it shows
                        // dealer_level, blank when that is null.
                        holder.mRating.setRating(dealerModel.getDealerLevel());
                        holder.mRatingTextview
                                .setText(dealerModel.getDealer_level() == null ? ""
                                        : dealerModel.getDealer_level() + "");
                        // Brand and service lines are hidden when their text is null or empty, so
                        // a recycled row does not keep showing the previous dealer's values.
                        if (dealerModel.getBrands() != null && !"".equals(dealerModel.getBrands())) {
                            holder.descriptionTextView.setVisibility(View.VISIBLE);
                            holder.descriptionTextView.setText("主营品牌:" + dealerModel.getBrands());
                        } else {
                            holder.descriptionTextView.setVisibility(View.GONE);
                        }
                        if (dealerModel.getOpen_service() != null && !"".equals(dealerModel.getOpen_service())) {
                            holder.serviceTypeTextView.setVisibility(View.VISIBLE);
                            holder.serviceTypeTextView.setText("服务项目:" + dealerModel.getOpen_service());
                        } else {
                            holder.serviceTypeTextView.setVisibility(View.GONE);
                        }

                        // The loader gets the default picture as both placeholder and error image;
                        // any exception it throws is printed and binding goes on.
                        if (dealerModel.getSmallImgUrl() != null
                                && !"".equals(dealerModel.getSmallImgUrl())) {
                            try {
                                PicassoUtil.getInstance(mContext).downPic(dealerModel.getSmallImgUrl(),
                                        holder.mServiceImageview,
                                        R.drawable.default_business,
                                        R.drawable.default_business);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Set explicitly so that a reused row does not keep the previous
                            // dealer's image.
                            holder.mServiceImageview.setImageResource(R.drawable.default_business);
                        }
                        // The listener is replaced on every bind, so it always refers to the
                        // dealer now bound to this row.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSEventTrace.onClickEvent(v);
                                if (dealerModel != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("SHOULDSHOW_HOME", true);
                                    // The dealer id is appended to the page address, and the
                                    // bundle also carries a boolean flag under SHOULDSHOW_HOME.
                                    bundle.putString("URL", "http://m.dealer.example/app/business.html?dealerId=" + dealerModel.getDealerId());
                                    IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
                                }
                                // The statistics event is posted on every tap, after the jump.
                                UMSUtil.postStatEvent(mContext, "shangjiaxiangqing_click", null);
                            }
                        });
                    }
                    break;
                case 1:
                    NoCoopreationServiceHeadViewHolder headHolder = null;
                    if (convertView == null) {
                        LayoutInflater inflater = LayoutInflater
                                .from(mContext);
                        convertView = inflater
                                .inflate(R.layout.layout_nocooperation_item, null);
                        headHolder = buildNoCooperationViewHolder(convertView);
                        convertView.setTag(headHolder);
                    } else {
                        if (convertView.getTag() instanceof NoCoopreationServiceHeadViewHolder) {
                            headHolder = (NoCoopreationServiceHeadViewHolder) convertView
                                    .getTag();
                        } else {
                            LayoutInflater inflater = LayoutInflater
                                    .from(mContext);
                            convertView = inflater
                                    .inflate(R.layout.layout_nocooperation_item, null);
                            headHolder = buildNoCooperationViewHolder(convertView);
                            convertView.setTag(headHolder);
                        }
                    }
                    // The tips line appears only on the row whose model is flagged as the first
                    // non-cooperating dealer.
                    headHolder.mNoCooperationTipsTextview.setVisibility(dealerModel.getFirstNoCoorpration() ? View.VISIBLE
                            : View.GONE);
                    // Uses the same name shortening as the other row type, but passes address and
                    // brand through unchanged.
                    bindNoCooperationHeader(dealerModel.getDealerName(),
                            dealerModel.isFours(), location,
                            dealerModel.getAddr(), dealerModel.getBrands(),
                            headHolder);
                    if (dealerModel.getSmallImgUrl() != null
                            && !"".equals(dealerModel.getSmallImgUrl())) {
                        try {
                            PicassoUtil.getInstance(mContext).downPic(dealerModel.getSmallImgUrl(),
                                    headHolder.mBusinessImageview,
                                    R.drawable.default_business,
                                    R.drawable.default_business);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        headHolder.mBusinessImageview.setImageResource(R.drawable.default_business);
                    }

                    headHolder.mPhoneCallImageview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTrace.onClickEvent(v);
                            if (dealerModel != null) {
                                // The number is shown in a confirmation dialog first; only OK goes
                                // on to dial it.
                                DialogFactory.createWarningDialog(mContext,
                                        0, "温馨提示",
                                        "您将拨打电话" + dealerModel.getPhone400(),
                                        mContext.getString(R.string.common_ok),
                                        mContext.getString(R.string.common_cancel), 0,
                                        new DialogFactory.WarningDialogListener() {
                                            @Override
                                            public void onWarningDialogOK(
                                                    int requestCode) {
                                                // ACTION_DIAL opens the dialer with the number
                                                // filled in and does not place the call itself.
                                                Intent intent = new Intent(
                                                        Intent.ACTION_DIAL,
                                                        Uri.parse("tel:"
                                                                + dealerModel
                                                                .getPhone400()));
                                                mContext.startActivity(intent);
                                            }

                                            // The middle and cancel buttons take no action here.
                                            @Override
                                            public void onWarningDialogMiddle(int requestCode) {
                                            }

                                            @Override
                                            public void onWarningDialogCancel(
                                                    int requestCode) {
                                            }
                                        });
                            }
                        }
                    });

                    // Tapping elsewhere on this row opens the in-app detail screen with the dealer
                    // id as a string, rather than the web page used for type 0 rows.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            NBSEventTrace.onClickEvent(arg0);
                            Bundle bundle = new Bundle();
                            bundle.putString("dealerId", dealerModel.getDealerId() + "");
                            IntentUtils.activityJump(mContext, BusinessDetailActivity.class, -1, bundle);
                            UMSUtil.postStatEvent(mContext, "shangjiaxiangqing_click", null);
                        }
                    });
                    break;
            }
            // Reached only with a non-null model; the switch covers both values getItemViewType
            // can return.
            view = convertView;
        }

        return view;
    }

    public List<NewDealerSearchModel.DealerModel> getDealerModelList() {
        return dealerModelList;
    }

    /**
     * Kept by reference, not copied; getCount, getItem and getView read it directly.
     */
    public void setDealerModelList(List<NewDealerSearchModel.DealerModel> mDealerModelList) {
        this.dealerModelList = mDealerModelList;
    }

    public boolean isIsOpenLocation() {
        return openLocation;
    }

    /**
     * Affects only rows bound afterwards; rows already on screen keep their text until getView
     * runs for them again.
     */
    public void setIsOpenLocation(boolean mIsOpenLocation) {
        this.openLocation = mIsOpenLocation;
    }

    /**
     * Holder for type 0 rows, stored as the row tag by getView.
     */
    static public class ViewHolder {
        ImageView mServiceImageview;
        TextView mServiceNameTextivew;
        ImageView mFoursTagImageview;
        CustomRatingBar mRating;
        TextView mRatingTextview;
        TextView mAddressTextview;
        TextView mDistanceTextview;
        TextView descriptionTextView;//为了显示主营品牌
        TextView serviceTypeTextView;//为了显示服务项目

    }

    /**
     * Looks up each view once when a type 0 row is inflated, so later binds of the same row skip
     * the lookups.
     */
    private ViewHolder buildViewHolder(View convertView) {
        ViewHolder holder = new ViewHolder();
        holder.mServiceImageview = (ImageView) convertView
                .findViewById(R.id.service_imageview);
        holder.mServiceNameTextivew = (TextView) convertView
                .findViewById(R.id.servicename_textivew);
        holder.mFoursTagImageview = (ImageView) convertView
                .findViewById(R.id.fours_tag_imageview);
        holder.mRating = (CustomRatingBar) convertView
                .findViewById(R.id.ratingbar);
        // Disabled so the bar only shows the rating and cannot be changed by touch.
        holder.mRating.setEnabled(false);
        holder.mRatingTextview = (TextView) convertView
                .findViewById(R.id.rating_textview);
        holder.mAddressTextview = (TextView) convertView
                .findViewById(R.id.address_textview);
        holder.mDistanceTextview = (TextView) convertView
                .findViewById(R.id.distance_textview);
        //用于展示主营品牌
        holder.descriptionTextView = (TextView) convertView.findViewById(R.id.description_textview);
        //用于展示服务项目
        holder.serviceTypeTextView = (TextView) convertView.findViewById(R.id.servicetype_textview);

        return holder;
    }

    /**
     * Holder for type 1 rows; getView tells it apart from ViewHolder by its class when reusing a
     * row.
     */
    static public class NoCoopreationServiceHeadViewHolder {
        public ImageView mBusinessImageview;
        public TextView mBusinessNameTextview;
        public ImageView mFoursTagImageview;
        public TextView mAddressTextview;
        public TextView mDistanceTextview;
        public ImageView mPhoneCallImageview;
        public TextView mNoCooperationTipsTextview;
        public TextView mBrandTextview;
    }

    private NoCoopreationServiceHeadViewHolder buildNoCooperationViewHolder(View convertView) {
        NoCoopreationServiceHeadViewHolder holder = new NoCoopreationServiceHeadViewHolder();
        holder.mNoCooperationTipsTextview = (TextView) convertView
                .findViewById(R.id.nocooperation_tips_textview);
        holder.mBusinessImageview = (ImageView) convertView
                .findViewById(R.id.business_imageview);
        holder.mBusinessNameTextview = (TextView) convertView
                .findViewById(R.id.business_name_textview);
        holder.mFoursTagImageview = (ImageView) convertView
                .findViewById(R.id.fours_tag_imageview);
        holder.mAddressTextview = (TextView) convertView
                .findViewById(R.id.address_textview);
        holder.mDistanceTextview = (TextView) convertView
                .findViewById(R.id.distance_textview);
        holder.mPhoneCallImageview = (ImageView) convertView
                .findViewById(R.id.phone_call_imageview);
        holder.mBrandTextview = (TextView) convertView
                .findViewById(R.id.brand_textview);
        return holder;
    }

    /**
     * Fills the type 1 text views, shortening the name as for type 0 and showing a null name as an
     * empty string.
     */
    private void bindNoCooperationHeader(String businessName, boolean isFours,
                                         String distance, String address, String brand,
                                         NoCoopreationServiceHeadViewHolder noCoopreationServiceHeadViewHolder) {
        String serviceName = businessName;
        if (serviceName != null) {
            if (serviceName.length() >= 7) {
                serviceName = serviceName.substring(0, 6);
                serviceName += "...";
            }
            noCoopreationServiceHeadViewHolder.mBusinessNameTextview.setText(serviceName);
        } else {
            noCoopreationServiceHeadViewHolder.mBusinessNameTextview.setText("");
        }
        noCoopreationServiceHeadViewHolder.mFoursTagImageview
                .setVisibility(isFours ? View.VISIBLE : View.GONE);
        // The distance here is the location string from getView, which holds a zone name when
        // location is off.
        noCoopreationServiceHeadViewHolder.mDistanceTextview.setText(distance);
        noCoopreationServiceHeadViewHolder.mAddressTextview.setText(address);
        noCoopreationServiceHeadViewHolder.mBrandTextview.setText(brand);
    }
}
