/*
 * Feeds either a sectioned list of businesses with their service items or a search result list,
 * chosen by listType. In the wash-car and maintenance modes each business takes one header row
 * followed by one content row per entry of its data list. getCount, getItem, getItemViewType and
 * isLastInSection all walk serviceInfoList with the same running index to map a flat position to a
 * header or an item. getView picks the header or content layout from the view type, binds text
 * through the bind helpers, and attaches a click listener that opens WebViewActivity with a page
 * address built from the business or service id. In search mode rows are counted and fetched but
 * not bound.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.SearchHistoryModel.SearchResultModelInfo;
import com.calbedor.vendor.model.ServiceListModel.ServiceBusinessInfo;
import com.calbedor.vendor.model.ServiceListModel.ServiceInfo;
import com.calbedor.vendor.utils.IntentUtils;

import java.util.List;

/**
 * title:洗车和保养列表adapter
 */
public class ServiceListViewAdapter extends BaseAdapter {

    /**
     * Sections for the service modes: each business is a header row, and the entries of its
     * getDataList are the rows under it.
     */
    private List<ServiceBusinessInfo> serviceInfoList;
    /**
     * Rows for search mode, read only when listType equals searchResultType.
     */
    private List<SearchResultModelInfo> searchResultArrayList;
    private Context mContext;
    /**
     * Chooses the header's right-hand text: the distance with a km suffix when true, the zone name
     * otherwise.
     */
    private boolean isOpenLocation;
    /**
     * "20" selects serviceType=20 in the product page address, and any other value, including
     * null, selects 10.
     */
    private String serviceTypeId;
    private int listType;
    /**
     * These values equal ServiceListType.SEARCH_RESULT and WASHCAR_SERVICE; maintenance mode is
     * compared against ServiceListType.MAINTAINCE_SERVICE directly.
     */
    private final int searchResultType = 0;
    private final int washCarServiceType = 1;

    public ServiceListViewAdapter(Context context, int ListType) {
        mContext = context;
        listType = ListType;
    }

    public boolean isIsOpenLocation() {
        return isOpenLocation;
    }

    public void setIsOpenLocation(boolean mIsOpenLocation) {
        this.isOpenLocation = mIsOpenLocation;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String mServiceTypeId) {
        this.serviceTypeId = mServiceTypeId;
    }

    public List<ServiceBusinessInfo> getServiceInfoList() {
        return serviceInfoList;
    }

    public void setServiceInfoList(List<ServiceBusinessInfo> mServiceInfoList) {
        this.serviceInfoList = mServiceInfoList;
    }

    @Override
    public int getCount() {
        // A listType other than 0, 1 or 2 yields no rows.
        int mCount = 0;
        if (listType == searchResultType) {
            mCount = searchResultArrayList == null ? 0 : searchResultArrayList.size();
        } else if (listType == washCarServiceType || listType == ServiceListType.MAINTAINCE_SERVICE) {
            // 洗车项目
            mCount = 0;
            if (serviceInfoList != null && serviceInfoList.size() > 0) {
                for (ServiceBusinessInfo washCarServiceInfo : serviceInfoList) {
                    // Each business adds one row for its header plus the size of its data list.
                    // For example, businesses with 3 and 0 items give 1+3+1+0 = 5 rows.
                    mCount++;
                    mCount += washCarServiceInfo.getDataList() != null ? washCarServiceInfo.getDataList().size() : 0;
                }
            }

        }

        return mCount;
    }

    @Override
    public Object getItem(int position) {
        Object object = null;
        if (listType == this.searchResultType) {
            // A position past the end returns null instead of throwing.
            object = searchResultArrayList == null ? null : (position
                    > searchResultArrayList.size() - 1 ? null : searchResultArrayList.get(position));
        } else if (listType == washCarServiceType || listType == ServiceListType.MAINTAINCE_SERVICE) {
            // 洗车项目
            object = null;
            // Traced with sections of 3 and 2 items: position 0 is header A, positions 1..3 are
            // A's items at offset position-1, position 4 is header B, and positions 5..6 are B's
            // items at offset position-5.
            int index = 0;
            for (ServiceBusinessInfo washCarServiceInfo : serviceInfoList) {
                if (index == position) {
                    object = washCarServiceInfo;
                    return object;
                }
                index++;
                // After the increment, index points at this section's first item, so position -
                // index is the offset into its data list. The range check stops a position that
                // belongs to a later section from matching here.
                if (washCarServiceInfo.getDataList() != null && position - index < washCarServiceInfo.getDataList().size() && position - index >= 0) {
                    object = washCarServiceInfo.getDataList().get(position - index);
                    return object;
                }
                if (washCarServiceInfo.getDataList() != null) {
                    index += washCarServiceInfo.getDataList().size();
                }
            }
        }
        return object;
    }

    @Override
    public long getItemId(int postion) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below can capture the item shown at this
        // position.
        final Object object = getItem(position);
        HeadViewHolder serviceHeadViewHolder = null;
        ContentViewHolder serviceContentViewHolder = null;
        // Type 0 is a business header row and type 1 is a service content row.
        int type = getItemViewType(position);
        // Only a fresh row is inflated here. A recycled row already carries the holder for its
        // type, because the list recycles views per view type.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_servicehead, null);
                    serviceHeadViewHolder = new HeadViewHolder();
                    serviceHeadViewHolder.nameView = (TextView) convertView.findViewById(R.id.servicename_textview);
                    serviceHeadViewHolder.foursTagView = (ImageView) convertView.findViewById(R.id.fours_tag_imageview);
                    serviceHeadViewHolder.distanceView = (TextView) convertView.findViewById(R.id.distance_textview);
                    convertView.setTag(serviceHeadViewHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_service, null);
                    serviceContentViewHolder = new ContentViewHolder();
                    serviceContentViewHolder.titleView = (TextView) convertView.findViewById(R.id.service_title_textview);
                    serviceContentViewHolder.priceView = (TextView) convertView.findViewById(R.id.service_price_textview);
                    serviceContentViewHolder.marketPriceView = (TextView) convertView.findViewById(R.id.service_discount_textview);
                    // 设置删除线标志位
                    serviceContentViewHolder.marketPriceView.getPaint().setAntiAlias(true);
                    // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint's existing flags while
                    // striking through the market price. It is done once per inflated row because
                    // the paint stays with the view.
                    serviceContentViewHolder.marketPriceView.getPaint().setFlags(serviceContentViewHolder.marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    serviceContentViewHolder.sellCountView = (TextView) convertView.findViewById(R.id.service_sellcount_textview);
                    serviceContentViewHolder.bottomView = convertView.findViewById(R.id.bottom_view);
                    convertView.setTag(serviceContentViewHolder);
                    break;
                default:

            }
        }
        switch (type) {
            case 0:
                serviceHeadViewHolder = (HeadViewHolder) convertView.getTag();
                // A new listener replaces the one from the row's previous position, so a click
                // always acts on the business currently shown.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (object instanceof ServiceBusinessInfo) {
                            ServiceBusinessInfo serviceBusinessInfo = (ServiceBusinessInfo) object;
                            if (serviceBusinessInfo != null) {
                                Bundle bundle = new Bundle();
                                // The dealer id goes into the business page address, and -1 is
                                // passed as the flags argument, unlike the content click below.
                                bundle.putBoolean("SHOULDSHOW_HOME", true);
                                bundle.putString("URL", "http://m.shop.example/"
                                        + "v2/app/business.html?dealerId=" + serviceBusinessInfo.getId());
                                IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
                            }

                        }
                    }
                });
                break;
            case 1:
                serviceContentViewHolder = (ContentViewHolder) convertView.getTag();
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The item is cast to ServiceInfo, because only content rows, type 1,
                        // install this listener.
                        if (object != null) {
                            ServiceInfo serviceInfo = (ServiceInfo) object;
                            if (serviceInfo != null) {
                                String serviceId = serviceInfo.getId();
                                Bundle bundle = new Bundle();
                                // The serviceType query value follows serviceTypeId as it is when
                                // clicked, and the car id comes from Const.USER_DEFAULT_CARID.
                                if ("20".equals(serviceTypeId)) {
                                    bundle.putString("URL", "http://m.shop.example/"
                                            + "v2/app/product.html?serviceType=20&serviceId=" + serviceId +
                                            "&carId=" +Const.USER_DEFAULT_CARID);
                                } else {
                                    bundle.putString("URL", "http://m.shop.example/"
                                            + "v2/app/product.html?serviceType=10&serviceId=" + serviceId +
                                            "&carId=" + Const.USER_DEFAULT_CARID);
                                }
                                bundle.putBoolean("SHOULDSHOW_HOME", true);
                                // This click launches with FLAG_ACTIVITY_NEW_TASK, whereas the
                                // header click passes -1.
                                IntentUtils.activityJump(mContext, WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
                            }
                        }
                    }
                });
                // The bottom view is visible only under a section's last item and is hidden under
                // every other item of the section.
                if (isLastInSection(position)) {
                    serviceContentViewHolder.bottomView.setVisibility(View.VISIBLE);
                } else {
                    serviceContentViewHolder.bottomView.setVisibility(View.GONE);
                }
                break;
            default:
        }
        // Binding depends on the item's runtime class, so a null item, for example past the end,
        // leaves the row's previous text in place.
        if (object != null) {
            if (object instanceof SearchResultModelInfo) {

            } else if (object instanceof ServiceBusinessInfo) {
                // 洗车保养的标题部分
                bindServiceHead(serviceHeadViewHolder, object);
            } else if (object instanceof ServiceInfo) {
                // 洗车比保养的内容部分
                bindServiceContent(serviceContentViewHolder, object);
            }
        }
        return convertView;

    }

    /**
     * 根据type绑定view
     */
    private void bindServiceHead(HeadViewHolder serviceHeadViewHolder, Object object) {
        if (object instanceof SearchResultModelInfo) {

        } else if (object instanceof ServiceBusinessInfo) {
            ServiceBusinessInfo serviceBusinessInfo = (ServiceBusinessInfo) object;
            String mName = serviceBusinessInfo.getName();
            String mDistance;
            if (isOpenLocation) {
                mDistance = serviceBusinessInfo.getDist();
                // The km suffix is added only to a non-empty distance, so "3.2" becomes "3.2km",
                // while null or "" pass through unchanged.
                mDistance = (mDistance == null || "".equals(mDistance)) ? mDistance : mDistance + "km";
            } else {
                mDistance = serviceBusinessInfo.getZoneName();
                // A missing zone name shows as empty text instead of the previous row's value.
                mDistance = mDistance == null ? "" : mDistance;
            }
            bindServiceHeadViews(mName, serviceBusinessInfo.is4SBusiness(), mDistance, serviceHeadViewHolder);
        }
    }

    /**
     * 绑定头部view
     */
    private void bindServiceHeadViews(String mName, boolean isFours, String mDistance, HeadViewHolder holder) {
        if (mName != null) {
            // A name of 15 or more characters is cut to its first 15 and gets "..." appended. A
            // 14-character name is shown whole, and a 15-character one shows as the same 15
            // characters followed by "...".
            if (mName.length() >= 15) {
                mName = mName.substring(0, 15);
                mName+="...";
            }
            holder.nameView.setText(mName);
        } else {
            holder.nameView.setText("");
        }
        // The tag image shows only when is4SBusiness() is true; otherwise it is removed from the
        // layout.
        holder.foursTagView.setVisibility(isFours ? View.VISIBLE : View.GONE);
        holder.distanceView.setText(mDistance);
    }

    private void bindServiceContent(ContentViewHolder serviceContentViewHolder, Object object) {
        if (object instanceof ServiceInfo) {
            ServiceInfo serviceInfo = (ServiceInfo) object;
            String processDealCount = "";
            // The sales line stays blank when the count is 0 or below. A count of 12 becomes
            // "12人已买".
            if (serviceInfo.getSalesNum() > 0) {
                processDealCount = serviceInfo.getSalesNum() + "人已买";
            }
            bindServiceContentViews(serviceInfo.getName(), processDealCount, serviceInfo.getPrice(), serviceInfo.getOrigiPrice(),
                    serviceContentViewHolder);

        }

    }

    /**
     * 绑定主体view
     *
     * @param introduce
     * @param successfilDeal
     * @param price
     * @param marketPrice
     */
    private void bindServiceContentViews(String introduce, String successfilDeal, String price,
                                         String marketPrice, ContentViewHolder holder) {
        holder.titleView.setText(introduce);
        holder.sellCountView.setText(successfilDeal);
        holder.priceView.setText(price);
        // This text appears struck through because of the paint flag set when the row was
        // inflated.
        holder.marketPriceView.setText(marketPrice);

    }

    /**
     * 数据的类型
     */
    @Override
    public int getItemViewType(int postion) {
        // Search mode always reports type 0, the header layout.
        int type = 0;
        if (listType == searchResultType) {

        } else if (listType == washCarServiceType || listType == ServiceListType.MAINTAINCE_SERVICE) {
            int index = 0;
            // In the service modes any position that is not a header index is a content row,
            // including positions past the end.
            type = 1;
            for (ServiceBusinessInfo washCarServiceInfo : serviceInfoList) {
                // Headers sit where index points before a section's rows are added. With sections
                // of 3 and 2 items the headers are at 0 and 4.
                if (postion == index) {
                    type = 0;
                    return type;
                }
                index++;
                index += washCarServiceInfo.getDataList() != null ? washCarServiceInfo.getDataList().size() : 0;
            }

        }

        return type;
    }

    /**
     * 数据类型总数量
     */
    @Override
    public int getViewTypeCount() {
        int mViewTypeCount = 0;
        if (listType == searchResultType || listType == washCarServiceType || listType == ServiceListType.MAINTAINCE_SERVICE) {
            // The two types match the header and content layouts, and the values returned by
            // getItemViewType, 0 and 1, must stay below this count.
            mViewTypeCount = 2;
        }

        return mViewTypeCount;
    }

    /**
     * 判断是否为组最后一个item
     * return 是最后一个返回true 否则返回false
     */
    private boolean isLastInSection(int position) {
        boolean mIsLastInSection = false;
        if (listType == searchResultType) {

        } else if (listType == washCarServiceType || listType == ServiceListType.MAINTAINCE_SERVICE) {
            int index = 0;
            for (ServiceBusinessInfo washCarServiceInfo : serviceInfoList) {
                index++;
                // Once past the header, the section's last item is at index + size - 1. With a
                // first section of 3 items, position 3 gives 3-1 == 2, which is true.
                if (washCarServiceInfo.getDataList() != null && position - index == washCarServiceInfo.getDataList().size() - 1) {
                    mIsLastInSection = true;
                    return mIsLastInSection;
                }
                index += washCarServiceInfo.getDataList() != null ? washCarServiceInfo.getDataList().size() : 0;
            }

        }
        return mIsLastInSection;
    }

    class ContentViewHolder {
        TextView titleView, sellCountView, priceView, marketPriceView;
        View bottomView;
    }

    class HeadViewHolder {
        TextView nameView, distanceView;
        ImageView foursTagView;
    }

    public List<SearchResultModelInfo> getSearchResultArrayList() {
        return searchResultArrayList;
    }

    public void setSearchResultArrayList(List<SearchResultModelInfo> mSearchResultArrayList) {
        this.searchResultArrayList = mSearchResultArrayList;
    }

    // 定义List的类型
    public static class ServiceListType {
        // 搜索列表
        public static final int SEARCH_RESULT = 0;
        // 洗车服务列表
        public static final int WASHCAR_SERVICE = 1;
        // 保养服务列表
        public static final int MAINTAINCE_SERVICE = 2;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        // A new list type changes how every position maps on the next count, item and type call.
        this.listType = listType;
    }

}
