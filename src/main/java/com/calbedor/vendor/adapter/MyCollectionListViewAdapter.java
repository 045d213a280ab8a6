/*
 * Backs the "my collections" list with one of two data lists, chosen by collectionType: "1"
 * selects service collections and "0" selects dealer collections. getCount, getItem and getView
 * all branch on the same type, so any other value gives an empty list. getView inflates a layout
 * for the type, caches its child views in a holder stored as the view's tag, and fills the holder
 * from the model at that position. The setters only store references, so the caller must notify
 * the list before it redraws.
 */
package com.calbedor.vendor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.model.BusinessCollectionModel;
import com.calbedor.vendor.model.ServiceCollectionModel;

import java.util.List;

/**
 * 我的收藏ListView适配器
 */
public class MyCollectionListViewAdapter extends BaseAdapter {
	//数据源
	private List<ServiceCollectionModel.ServiceCollection> serviceCollectionList;
	/**
	 * Only the list matching collectionType is read. Either list may be null, which getCount
	 * treats as empty.
	 */
	private List<BusinessCollectionModel.BusinessCollection> businessCollectionList;
	//上下文
	private Context mContext;
	//收藏类型（服务 or 商家）
	private String collectionType;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param type 收藏类型
	 */
	public MyCollectionListViewAdapter(Context context,String type) {
		mContext=context;
		collectionType=type;
	}
	/**
	 * 获取集合项的大小
	 */
	@Override
	public int getCount() {
		// Stays 0 when the type matches neither constant or when the chosen list is null.
		int size = 0;
		if(CollectionType.SERVICE_COLLECTION.equals(collectionType)){
			size = serviceCollectionList==null?0:serviceCollectionList.size();
		}else if(CollectionType.BUSINESS_COLLECTION.equals(collectionType)){
			size = businessCollectionList==null?0:businessCollectionList.size();
		}
		return size;
	}

	/**
	 * 获取指定的集合项
	 */
	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position yields null instead of throwing.
		Object object = null;
		if(CollectionType.SERVICE_COLLECTION.equals(collectionType)){
			object =  (serviceCollectionList!=null&&position<serviceCollectionList.size())?serviceCollectionList.get(position):null;
		}else if(CollectionType.BUSINESS_COLLECTION.equals(collectionType)){
			object =  (businessCollectionList!=null&&position<businessCollectionList.size())?businessCollectionList.get(position):null;
		}
		return object;
	}

	/**
	 * 获取指定集合的ID
	 */
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * 填充每一个集合中的条目视图层View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusinessCollectionViewHolder businessCollectionViewHolder = null;
		ServiceCollectionViewHolder serviceCollectionViewHolder = null;
		// A new row is inflated and given a holder for the current type. A recycled row's tag is
		// cast to the holder of the current type, so it must have been built while that same type
		// was set.
		if(null==convertView){
			if(CollectionType.SERVICE_COLLECTION.equals(collectionType)){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_servicecolletion_item, null);
				serviceCollectionViewHolder = new ServiceCollectionViewHolder();
				serviceCollectionViewHolder.serviceTitleView = (TextView)convertView.findViewById(R.id.service_title_textview);
				serviceCollectionViewHolder.foursImageView = (ImageView)convertView.findViewById(R.id.fours_imageview);
				serviceCollectionViewHolder.zoneTextView=(TextView)convertView.findViewById(R.id.zone_textview);
				serviceCollectionViewHolder.serviceNameView = (TextView)convertView.findViewById(R.id.service_name_textview);
				serviceCollectionViewHolder.priceView = (TextView)convertView.findViewById(R.id.price_textview);
				serviceCollectionViewHolder.originalPriceView = (TextView)convertView.findViewById(R.id.orignprice_textview);
				// Strike-through is added to the paint's existing flags.
				serviceCollectionViewHolder.originalPriceView.getPaint().setFlags(serviceCollectionViewHolder.originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				serviceCollectionViewHolder.saleCountView = (TextView)convertView.findViewById(R.id.sellcount_textview);
				// The holder is kept as the tag so later calls with this view skip the
				// findViewById lookups.
				convertView.setTag(serviceCollectionViewHolder);
			}else if(CollectionType.BUSINESS_COLLECTION.equals(collectionType)){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.list_businesscolletion_item,null);
				businessCollectionViewHolder=new BusinessCollectionViewHolder();
				businessCollectionViewHolder.foursImageView = (ImageView)convertView.findViewById(R.id.fours_imageview);
				businessCollectionViewHolder.zoneTextView=(TextView)convertView.findViewById(R.id.zone_textview);
				businessCollectionViewHolder.businessTitleView = (TextView)convertView.findViewById(R.id.business_title_textview);
				businessCollectionViewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.servcie_rating_ratingbar);
				// Disabling the bar makes the rating display-only, so the user cannot change it.
				businessCollectionViewHolder.ratingBar.setEnabled(false);
				businessCollectionViewHolder.ratingTextView = (TextView)convertView.findViewById(R.id.service_rating_textview);
				businessCollectionViewHolder.descriptionView = (TextView)convertView.findViewById(R.id.business_description_textview);
				convertView.setTag(businessCollectionViewHolder);
			}
		}else{
			if(CollectionType.SERVICE_COLLECTION.equals(collectionType)){
				serviceCollectionViewHolder = (ServiceCollectionViewHolder)convertView.getTag();
			}else if(CollectionType.BUSINESS_COLLECTION.equals(collectionType)){
				businessCollectionViewHolder = (BusinessCollectionViewHolder)convertView.getTag();
			}
		}
		if(CollectionType.SERVICE_COLLECTION.equals(collectionType)){
			// The list is read without a null check, which relies on getCount returning 0 for a
			// null list so no row is requested.
			ServiceCollectionModel.ServiceCollection serviceCollection = serviceCollectionList.get(position);
			if(null!=serviceCollection){
				// Null strings become empty text, so a recycled row never keeps the previous
				// item's value.
				serviceCollectionViewHolder.serviceTitleView.setText(null==serviceCollection.getDealerName()?"":serviceCollection.getDealerName());
				serviceCollectionViewHolder.foursImageView.setVisibility(serviceCollection.isFours()?View.VISIBLE:View.GONE);
				serviceCollectionViewHolder.serviceNameView.setText(null==serviceCollection.getServiceName()?"":serviceCollection.getServiceName());
				// Prices are turned into strings by concatenation; a null price shows as empty
				// text.
				serviceCollectionViewHolder.priceView.setText(null==serviceCollection.getNowPrice()?"":""+serviceCollection.getNowPrice());
				serviceCollectionViewHolder.originalPriceView.setText(null==serviceCollection.getOrigiPrice()?"":""+serviceCollection.getOrigiPrice());
				int saleCount = 0 ;
				try {
					// Integer.parseInt throws NumberFormatException for null or non-numeric text,
					// which leaves saleCount at 0 and hides the view. For example, "12" shows
					// "12人已买" and "abc" is hidden.
					saleCount=Integer.parseInt(serviceCollection.getSaleCount());
				} catch (NumberFormatException e) {	
					e.printStackTrace();
				}
				serviceCollectionViewHolder.saleCountView.setVisibility(saleCount>0?View.VISIBLE:View.GONE);
				// The text uses the raw string, but it is visible only when parsing gave a
				// positive number.
				serviceCollectionViewHolder.saleCountView.setText(serviceCollection.getSaleCount()+"人已买");
				serviceCollectionViewHolder.zoneTextView.setText(null==serviceCollection.getZoneName()?"":serviceCollection.getZoneName());
			}
		}else if(CollectionType.BUSINESS_COLLECTION.equals(collectionType)){
			// The same rule holds for dealer rows: the list is non-null whenever getCount reported
			// rows for it.
			BusinessCollectionModel.BusinessCollection businessCollection = businessCollectionList.get(position);
			if(null!=businessCollection){
				businessCollectionViewHolder.businessTitleView.setText(null==businessCollection.getDealerName()?"":businessCollection.getDealerName());
				businessCollectionViewHolder.foursImageView.setVisibility(businessCollection.isFours()?View.VISIBLE:View.GONE);
				// The dealer level drives both the star bar and its numeric label.
				businessCollectionViewHolder.ratingBar.setRating(businessCollection.getDealerLevel());
				businessCollectionViewHolder.ratingTextView.setText(businessCollection.getDealerLevel()+"");
				businessCollectionViewHolder.descriptionView.setText("主营品牌:"+businessCollection.getBrandName());
				businessCollectionViewHolder.zoneTextView.setText(null==businessCollection.getZoneName()?"":businessCollection.getZoneName());
			}
		}
		return convertView;
	}

	/**
	 * 商家收藏ViewHolder
	 */
	class BusinessCollectionViewHolder{
		//经销商标题
		TextView businessTitleView;
		//经销商标志
		ImageView foursImageView;
        //经销商所在城市
        TextView zoneTextView;
		//评分条
		RatingBar ratingBar;
		//评分
		TextView ratingTextView;
		//主营品牌描述
		TextView descriptionView;
    }


    /**
	 * 服务收藏ViewHolder
	 */
	class ServiceCollectionViewHolder{
		//经销商名称
		TextView serviceTitleView;
		//经销商标志
		ImageView foursImageView;
        //经销商所在城市
        TextView zoneTextView;
		//服务名称
		TextView serviceNameView;
		//现价
		TextView priceView;
		//原价
		TextView originalPriceView;
		//销量
		TextView saleCountView;
	}

	/**
	 * 收藏类型
	 */
	public static class CollectionType{
		//商品收藏
		public static final String SERVICE_COLLECTION="1";
		//经销商收藏
		public static final String BUSINESS_COLLECTION="0";
	}

	/**
	 * 获取收藏类型
	 * @return
	 */
	public String getCollectionType() {
		return collectionType;
	}

	/**
	 * 设置收藏类型
	 * @param mCollectionType
	 */
	public void setCollectionType(String mCollectionType) {
		// The new type takes effect on the next call to getCount, getItem or getView; no redraw is
		// triggered here.
		this.collectionType = mCollectionType;
	}


	/**
	 * 获取服务收藏列表
	 * @return
	 */
	public List<ServiceCollectionModel.ServiceCollection> getServiceCollectionList() {
		return serviceCollectionList;
	}

	/**
	 * 设置服务收藏列表
	 * @param mServiceCollectionList
	 */
	public void setServiceCollectionList(List<ServiceCollectionModel.ServiceCollection> mServiceCollectionList) {
		// Stores the reference only; the list redraws only after notifyDataSetChanged is called.
		serviceCollectionList = mServiceCollectionList;
	}

	/**
	 * 获取商家收藏列表
	 * @return
	 */
	public List<BusinessCollectionModel.BusinessCollection> getBusinessCollectionList() {
		return businessCollectionList;
	}

	/**
	 * 设置商家收藏列表
	 * @param mBusinessCollectionList
	 */
	public void setBusinessCollectionList(List<BusinessCollectionModel.BusinessCollection> mBusinessCollectionList) {
		businessCollectionList = mBusinessCollectionList;
	}

}
