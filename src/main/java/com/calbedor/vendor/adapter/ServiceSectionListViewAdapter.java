/*
 * Feeds a sectioned list in which each section is one dealer entry (a ServiceListModel) with a
 * header row, and the rows beneath it are that entry's services. setData supplies the list,
 * getSectionCount and getCountForSection size the list from it, and getSectionHeaderView and
 * getItemView inflate or reuse views through holder objects before binding text to them. Tapping a
 * header or a row opens WebViewActivity with a URL built from the dealer or product ids. Tapping
 * the "more" strip on a section's last loaded row passes the section index to the
 * LoadingModeService callback. isOpenLocation chooses whether headers show a formatted distance or
 * a zone name.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.activity.WebViewActivity;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.model.NewServiceModel;
import com.calbedor.vendor.utils.IntentUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ServiceSectionListViewAdapter extends SectionedBaseAdapter {
    private Context mContext;
    /**
     * Starts at -1 and is only stored by setSelectedId and returned by getSelectedId; the views
     * built here never read it.
     */
    private int selectedId = -1;
    /**
     * Defaults to false, so headers show the zone name until setIsOpenLocation(true) is called.
     */
    private boolean isOpenLocation;
    private String serviceCateId;
    private String parentCateId;

    public void setServiceCateId(String serviceCateId) {
        this.serviceCateId = serviceCateId;
    }

    public void setParentCateId(String parentCateId) {
        this.parentCateId = parentCateId;
    }

    /**
     * Pattern ".00" forces two decimals but no integer digit for values below one, so 0.5 formats
     * as ".50" and 3.1 as "3.10"; the header code adds the missing leading zero.
     */
    private DecimalFormat priceFormat = new DecimalFormat(".00");
    /**
     * Begins as an empty list, but setData replaces the reference and may set it to null, which
     * the count methods treat as zero sections.
     */
    private List<NewServiceModel.ServiceListModel> serviceListModels =
            new ArrayList<NewServiceModel.ServiceListModel>();

    private LoadingModeService loadingModeService;

    public void setLoadingModeService(LoadingModeService loadingModeService) {
        this.loadingModeService = loadingModeService;
    }

    /**
     * Callback for loading more services of one section; it receives the section index, not a
     * service id.
     */
    public interface LoadingModeService {
        public void loadingModer(int selectId);
    }

    public int getSelectedId() {
        return selectedId;
    }

    public ServiceSectionListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns the service at the position within the section, or null for a negative position or a
     * section whose service list is null.
     */
    @Override
    public Object getItem(int section, int position) {
        if (position >= 0) {
            if (serviceListModels.get(section).getService() != null && position <=
                    serviceListModels.get(section).getService().size()) {
                return serviceListModels.get(section).getService().get(position);
            }
        }
        return null;
    }

    /**
     * Gives -1 for negative positions and 0 for every other row, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int section, int position) {
        if (position < 0) {
            return -1;
        }
        return 0;
    }

    @Override
    public int getSectionCount() {
        if (serviceListModels == null) {
            return 0;
        }
        return serviceListModels.size();
    }

    /**
     * Returns the size of the section's service list, and 0 when the data is null, the section
     * index is out of range, the section entry is null, or its service list is null.
     */
    @Override
    public int getCountForSection(int section) {
        if (serviceListModels == null) {
            return 0;
        } else if (serviceListModels != null && section < serviceListModels.size()
                && serviceListModels.get(section) != null) {
            if (serviceListModels.get(section).getService() != null) {
                return serviceListModels.get(section).getService().size();
            }
        }
        return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView,
                            ViewGroup parent) {
        final ServiceContentViewHolder serviceContentViewHolder;
        // A fresh view is inflated and its child views are cached in a holder stored as the tag; a
        // recycled view reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_service, null);
            serviceContentViewHolder = new ServiceContentViewHolder();
            serviceContentViewHolder.mServiceTitleTextview = (TextView) convertView
                    .findViewById(R.id.service_title_textview);
            serviceContentViewHolder.mServicePriceTextview = (TextView) convertView
                    .findViewById(R.id.service_price_textview);
            serviceContentViewHolder.mServiceDiscountTextview = (TextView) convertView
                    .findViewById(R.id.service_discount_textview);
            serviceContentViewHolder.mServiceDiscountTextview
                    .getPaint().setAntiAlias(true);
            // ORs in the strike-through flag so existing paint flags are kept and the market price
            // shows crossed out; it runs only once, when the view is inflated.
            serviceContentViewHolder.mServiceDiscountTextview
                    .getPaint().setFlags(serviceContentViewHolder.mServiceDiscountTextview
                            .getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            serviceContentViewHolder.mServiceSellCountTextview = (TextView) convertView
                    .findViewById(R.id.service_sellcount_textview);
            serviceContentViewHolder.mMoreLinearlayout = (LinearLayout) convertView
                    .findViewById(R.id.more_linearlayout);
            serviceContentViewHolder.mMoreServiceTextview = (TextView) convertView
                    .findViewById(R.id.more_service_textview);
            serviceContentViewHolder.bottomView = convertView
                    .findViewById(R.id.bottom_view);
            convertView.setTag(serviceContentViewHolder);
        } else {
            serviceContentViewHolder = (ServiceContentViewHolder) convertView.getTag();
        }
        // Copied into a final local so the anonymous listener can capture it.
        final int selectSection = section;
        // Reset on every bind because a recycled row may have belonged to another section.
        serviceContentViewHolder.mMoreLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loadingModeService != null) {
                    loadingModeService.loadingModer(selectSection);
                }
            }
        });
        NewServiceModel.ServiceListModel serviceListModel =
                serviceListModels.get(section);

        // A position past the loaded services returns the view without binding any service data.
        if (serviceListModel.getService() == null
                || position > serviceListModel.getService().size() - 1) {
            return convertView;
        }
        final NewServiceModel.ServiceModel serviceModel =
                serviceListModel.getService().get(position);

        // Builds a product page URL from the service type, product id and Const.USER_DEFAULT_CARID
        // and opens it with FLAG_ACTIVITY_NEW_TASK, which a non-activity context needs in order to
        // start an activity.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceModel == null) {
                    return;
                }
                String serviceType = serviceModel.getServiceType();
                String productid = serviceModel.getProductId();
                Bundle bundle = new Bundle();
                bundle.putString(
                        "URL",
                        "http://shop.example/app/product.html?serviceType="
                                + serviceType + "&productId=" + productid
                                + "&carId=" + Const.USER_DEFAULT_CARID);
                bundle.putBoolean("SHOULDSHOW_HOME", true);
                IntentUtils.activityJump(
                        mContext, WebViewActivity.class,
                        Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
            }
        });

        if (serviceModel != null) {
            String successfilDeal = "";
            // The sold-count label is filled only when sales are positive; otherwise the empty
            // string clears text left over from a recycled view.
            if (serviceModel.getSalesNum() > 0) {
                successfilDeal = serviceModel.getSalesNum() + "人已买";
            }
            String price = serviceModel.getExpense();
            String marketPrice = serviceModel.getOrigiPrice();
            bindContentData(serviceModel.getServiceName(), successfilDeal,
                    price, marketPrice, serviceContentViewHolder);
        }

        // The strip appears only on the last loaded row, and only when the section's total exceeds
        // what is loaded. For example, with 3 loaded and a total of 8, position 2 matches both
        // tests and shows "更多5个服务". Any other row hides it, which resets recycled views.
        if (position == serviceListModel.getService().size() - 1
                && position < serviceListModel.getServiceCount() - 1) {
            serviceContentViewHolder.mMoreLinearlayout.setVisibility(View.VISIBLE);
            serviceContentViewHolder.mMoreServiceTextview.setText(
                    "更多" + (serviceListModel.getServiceCount() -
                            serviceListModel.getService().size()) + "个服务   ");
        } else {
            serviceContentViewHolder.mMoreLinearlayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        final ServiceHeadViewHolder serviceHeadViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_servicehead, null);
            serviceHeadViewHolder = new ServiceHeadViewHolder();
            serviceHeadViewHolder.mServiceNameTextview = (TextView) convertView
                    .findViewById(R.id.servicename_textview);
            serviceHeadViewHolder.mFoursTagImageview = (ImageView) convertView
                    .findViewById(R.id.fours_tag_imageview);
            serviceHeadViewHolder.mDistanceTextview = (TextView) convertView
                    .findViewById(R.id.distance_textview);
            convertView.setTag(serviceHeadViewHolder);
        } else {
            serviceHeadViewHolder = (ServiceHeadViewHolder) convertView.getTag();
        }
        // Captured by the click listener, which opens the dealer page for this section's
        // getDealerID.
        final NewServiceModel.ServiceListModel serviceListModel =
                serviceListModels.get(section);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceListModel == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("SHOULDSHOW_HOME", true);
                bundle.putString(
                        "URL",
                        "http://shop.example/app/business.html?dealerId=" + serviceListModel.getDealerID());

                // Passes -1 where the row click passes FLAG_ACTIVITY_NEW_TASK.
                IntentUtils.activityJump(mContext, WebViewActivity.class, -1, bundle);
            }
        });

        if (serviceListModel != null) {
            String distance;
            // The distance string is parsed and reformatted. "0.5" becomes ".50", then "0.50km".
            // If parsing fails, the raw text is kept and still gets "km", so "abc" becomes
            // "abckm". A null or empty distance skips all of this and is bound as is.
            if (isOpenLocation) {
                distance = serviceListModel.getDistance();
                if (distance != null && !"".equals(distance)) {
                    try {
                        float d = Float.parseFloat(distance);
                        distance = priceFormat.format(d);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (distance != null && distance.indexOf(".") == 0) {
                        distance = "0" + distance;
                    }
                    distance += "km";
                }
            } else {
                // The zone name is cut to three characters plus "...", so a five-character name
                // shows its first three followed by "...". A null name shows as empty.
                distance = serviceListModel.getZoneName();
                if (distance == null) {
                    distance = "";
                } else if (distance.length() > 3) {
                    distance = distance.substring(0, 3) + "...";
                }
            }
            bindHeadData(serviceListModel.getDealerName(), serviceListModel.isFours(),
                    distance, serviceHeadViewHolder);
        }
        return convertView;

    }

    /**
     * Shop names of 14 or more characters are cut to 13 plus "...", so a 20-character name shows
     * 16 characters. A null name clears the label. The 4S tag image is shown or hidden to match
     * is4s on every bind.
     */
    private void bindHeadData(String shopName, boolean is4s, String distance,
                              ServiceHeadViewHolder serviceHeadViewHolder) {
        if (shopName != null) {
            if (shopName.length() >= 14) {
                shopName = shopName.substring(0, 13);
                shopName += "...";
            }
            serviceHeadViewHolder.mServiceNameTextview.setText(shopName);
        } else {
            serviceHeadViewHolder.mServiceNameTextview.setText("");
        }
        serviceHeadViewHolder.mFoursTagImageview
                .setVisibility(is4s ? View.VISIBLE : View.GONE);
        serviceHeadViewHolder.mDistanceTextview.setText(distance);
    }

    /**
     * Sets all four labels from the strings exactly as given; the price strings are not run
     * through priceFormat.
     */
    private void bindContentData(String intro_info, String successfilDeal,
                                 String price, String marketPrice,
                                 ServiceContentViewHolder serviceContentViewHolder) {
        serviceContentViewHolder.mServiceTitleTextview.setText(intro_info);
        serviceContentViewHolder.mServiceSellCountTextview
                .setText(successfilDeal);
        serviceContentViewHolder.mServicePriceTextview.setText(price);
        serviceContentViewHolder.mServiceDiscountTextview.setText(marketPrice);
    }

    /**
     * Stores the caller's list reference as given, with no copy, so later changes to that list
     * show up on the next bind.
     */
    public void setData(List<NewServiceModel.ServiceListModel> array) {
        this.serviceListModels = array;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setIsOpenLocation(boolean isOpenLocation) {
        this.isOpenLocation = isOpenLocation;
    }

    /**
     * Cached child views of a section header, set once at inflation and read from the view's tag
     * afterwards.
     */
    class ServiceHeadViewHolder {
        TextView mServiceNameTextview;
        TextView mDistanceTextview;
        ImageView mFoursTagImageview;
    }

    /**
     * Cached child views of a service row, set once at inflation and read from the view's tag
     * afterwards.
     */
    class ServiceContentViewHolder {
        TextView mServiceTitleTextview;
        TextView mServicePriceTextview;
        TextView mServiceDiscountTextview;
        TextView mServiceSellCountTextview;
        TextView mMoreServiceTextview;
        LinearLayout mMoreLinearlayout;
        View bottomView;
    }
}
