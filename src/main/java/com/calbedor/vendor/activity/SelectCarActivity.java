/*
 * Lets the user pick a car in three steps, brand, then series, then model, using a pinned brand
 * list and two sliding layers that open over it from the right. initData shows the progress bar
 * and queues the brand request. In love-car mode it first fetches the user's saved cars, and that
 * callback then queues the brand request. brandListener builds letter sections and the
 * quick-letter index. A brand click loads its series and a series click loads its models, each
 * from an LRU cache or over HTTP. A model click either posts an add-car request (logged in) or
 * stores the choice as the default car and finishes. Per-request wrapper listeners record which
 * brand or series a response belongs to, so a late response is cached but shown only if that item
 * is still selected.
 */
package com.calbedor.vendor.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.DensityUtil;
import com.android.common.utils.ToastUtils;
import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.SelectCarBrandAdapter;
import com.calbedor.vendor.adapter.SelectCarModelAdapter;
import com.calbedor.vendor.adapter.SelectCarSeriesAdapter;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CarsBrand;
import com.calbedor.vendor.model.CarsModel;
import com.calbedor.vendor.model.CarsSeries;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.LoveCarItem;
import com.calbedor.vendor.model.MyLoveCarModel;
import com.calbedor.vendor.model.SelectCarLetterCategory;
import com.calbedor.vendor.setting.CommonSetting;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.view.PinnedHeaderListView;
import com.calbedor.vendor.view.QuickLetterView;
import com.calbedor.vendor.view.SlidingLayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCarActivity extends BaseActivity{

	/**
	 * Shows the letter being touched on the quick-letter bar; hideLetterRunnable hides it again.
	 */
	private TextView centerLetterText;
	private PinnedHeaderListView brandListView;
	private ListView seriesListView;
	private ListView modelListView;
	private SlidingLayer modelLayer;
	private SlidingLayer seriesLayer;
	private QuickLetterView quickLetterView;
	
	private ProgressBar loadingProgress;
	
	private SelectCarBrandAdapter brandAdapter;
	private SelectCarModelAdapter modelAdapter;
	private SelectCarSeriesAdapter seriesAdapter;
	/**
	 * Maps each section tag to the flat list position of that section's header row; rebuilt by
	 * brandListener and read by letterChangedListener.
	 */
	private HashMap<String, Integer> letterPositions;
	
	private TextView selectedBrandText;
	private TextView selectedSeriesText;
	
	/**
	 * Filled only by loveCarListener; it stays null when the activity is not in love-car mode, and
	 * brandListener checks for that.
	 */
	private List<LoveCarItem> loveCarItems;
	
	/**
	 * Created during construction, so it posts to the activity's main thread; used only to delay
	 * hiding the center letter.
	 */
	private final Handler mHandler = new Handler();
	
	/**
	 * Names guard against reloading when the same brand or series is clicked again; the layer
	 * close listeners reset them to "" so a reselect reloads.
	 */
	private String selectedBrandName;
	private String selectedSeriesName;
	private String selectedBrandId;
	private String selectedSeriesId;
	/**
	 * Set by the seriesListenerFor and modelListenerFor wrappers just before they delegate, so the
	 * shared listeners see the id of the request being answered, not the latest selection.
	 */
	private String responseBrandId;
	private String responseSeriesId;
	
	/**
	 * Kept so addCarListener can read the chosen model when the add-car response arrives.
	 */
	private CarsModel selectedModel;
	
	/**
	 * LruCache counts each entry as 1 by default, so this holds the series lists of at most ten
	 * brands, keyed by brand id as a string.
	 */
	private LruCache<String, ArrayList<CarsSeries>> seriesCache = new LruCache<String, ArrayList<CarsSeries>>(10);
	/**
	 * Holds the model lists of at most ten series, keyed by series id; only non-empty lists are
	 * stored.
	 */
	private LruCache<String, ArrayList<CarsModel>> modelCache = new LruCache<String, ArrayList<CarsModel>>(10);
	
	// 是否是添加爱车
	private boolean fromLoveCar;
	// 是否正在添加爱车
	private boolean addingCar;
	
	private VendorJsonRequest.JsonHttpListener loveCarListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			ToastUtils.showLongToast(getApplicationContext(), "获取爱车列表失败");
			appendToHttpQueue(HttpRequestBuilder.getCarBrandRequest(brandListener));
		}
		
		@Override
		public void onReponse(CommonHttpResult response) {
			// loveCarItems is replaced with an empty list before parsing, so a parse failure
			// leaves only the items added before it and the brand list shows no star section for
			// the rest.
			if (response.isSuccess()) {
				try {
					loveCarItems = new ArrayList<LoveCarItem>();
					MyLoveCarModel loveCarModel = JsonParser.parseMyLoveCarModel(response.getResultStr());
					List<MyLoveCarModel.LoveCarInfo> loveCarInfoList = loveCarModel.getList();
					
					for (int i = 0; i < loveCarInfoList.size(); ++i) {
						LoveCarItem loveCarItem = new LoveCarItem();
						loveCarItem.setLoveCarInfo(loveCarInfoList.get(i));
						loveCarItems.add(loveCarItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.showLongToast(getApplicationContext(), "获取爱车列表失败");
			}
			// If parsing the love-car list throws or the request fails, the brand request is
			// still made.
			appendToHttpQueue(HttpRequestBuilder.getCarBrandRequest(brandListener));
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_select_car;
	}

	@Override
	@TargetApi(9)
	protected void findView() {
		quickLetterView = (QuickLetterView)findViewById(R.id.select_car_quick_view);
		centerLetterText = (TextView)findViewById(R.id.select_car_center_letter);
		
		brandListView = (PinnedHeaderListView) findViewById(R.id.select_car_brand_listview);
		seriesListView = (ListView) findViewById(R.id.select_car_series_listview);
		modelListView = (ListView) findViewById(R.id.select_car_model_listview);
		
		selectedBrandText = (TextView) findViewById(R.id.select_car_series_brand_textview);
		selectedSeriesText = (TextView) findViewById(R.id.select_car_series_series_textview);
		
		brandAdapter = new SelectCarBrandAdapter(this);
		seriesAdapter = new SelectCarSeriesAdapter(this);
		modelAdapter = new SelectCarModelAdapter(this);
		
		brandListView.setAdapter(brandAdapter);
		seriesListView.setAdapter(seriesAdapter);
		modelListView.setAdapter(modelAdapter);
		
		brandListView.setOnItemClickListener(itemClickListener);
		seriesListView.setOnItemClickListener(itemClickListener);
		modelListView.setOnItemClickListener(itemClickListener);
		
		modelListView.setOnItemLongClickListener(itemLongClickListener);
		
		// setOverScrollMode is called by reflection so the code still runs where AbsListView lacks
		// it; 2 is View.OVER_SCROLL_NEVER. If the call fails, the trace is printed and the lists
		// keep their default mode.
		try {
			Method setOverScrollMode = AbsListView.class.getMethod("setOverScrollMode", new Class[] { Integer.TYPE });
			
			setOverScrollMode.invoke(brandListView, new Object[] { Integer.valueOf(2)});
			setOverScrollMode.invoke(seriesListView, new Object[] { Integer.valueOf(2) });
			setOverScrollMode.invoke(modelListView, new Object[] { Integer.valueOf(2) });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		// Both layers are aligned to the parent's right edge with no shadow and no offset, so they
		// slide in over the brand list from the right.
		modelLayer = (SlidingLayer) findViewById(R.id.select_car_model_layer);
		modelLayer.setStickTo(-1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) modelLayer.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		modelLayer.setLayoutParams(lp);
		modelLayer.setShadowWidth(0);
		modelLayer.setShadowDrawable(null);
		modelLayer.setOffsetWidth(0);
		
		modelLayer.setOnInteractListener(modelLayerListener);
		
		seriesLayer = (SlidingLayer) findViewById(R.id.select_car_series_layer);
		seriesLayer.setStickTo(-1);
		lp = (RelativeLayout.LayoutParams) seriesLayer.getLayoutParams();
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		seriesLayer.setLayoutParams(lp);
		seriesLayer.setShadowWidth(0);
		seriesLayer.setShadowDrawable(null);
		seriesLayer.setOffsetWidth(0);

		seriesLayer.setOnInteractListener(seriesLayerListener);
		
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WindowManager wm =(WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int imageWidth = DensityUtil.dip2px(this, 50);
		ViewGroup.LayoutParams lp = seriesLayer.getLayoutParams();
		lp.width = wm.getDefaultDisplay().getWidth() - imageWidth - 25;
		seriesLayer.setLayoutParams(lp);
		lp = modelLayer.getLayoutParams();
		lp.width = wm.getDefaultDisplay().getWidth() - imageWidth * 2 - 30;
		modelLayer.setLayoutParams(lp);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.select_car_title);
		navBarLayout.setHomeAsUp(this);
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		
		// The bar is hidden by brandListener; in love-car mode it stays up across both requests.
		loadingProgress.setVisibility(View.VISIBLE);
		
		Bundle bundle = getIntent().getBundleExtra("BUNDLE");
		if (bundle != null) {
			fromLoveCar = bundle.getBoolean("FLAG");
		}

		if (fromLoveCar) {
			// In love-car mode the love-car list is fetched first, and the brand request is sent
			// from its callback, so the starred section can be built into the brand list.
			appendToHttpQueue(HttpRequestBuilder.getLoveCarListRequest(null,
					1, 10, loveCarListener));
		} else {
			appendToHttpQueue(HttpRequestBuilder.getCarBrandRequest(brandListener));
		}
	}
	
	/**
	 * One handler for the brand, series and model lists, chosen by the id of the list that was
	 * clicked.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			ArrayList<CarsSeries> carsSeriesList;
			ArrayList<CarsModel> carsModelArrayList;
			
			switch (parent.getId()) {
				case R.id.select_car_brand_listview:
					CarsBrand carBrand = (CarsBrand) brandAdapter.getItem(position);
					// When the adapter has no brand at this position, the click only scrolls the
					// list to it.
					if (carBrand == null) {
						brandListView.setSelection(position);
					} else {
						// Entries in the star section are saved cars. Choosing one sets the
						// default car directly from the entry's id and name, updates the in-memory
						// settings and the broadcast, and closes the screen without the series or
						// model steps.
						if (carBrand.isIsLoveCar()) {
							Const.USER_DEFAULT_CARID = String.valueOf(carBrand.getId());
							Const.USER_DEFAULT_CARNAME = carBrand.getName();
							// 更新当前内存用户配置项
							CommonSetting commonSetting = 
									VendorAppContext.getInstance().mSettings.Common();
							if (commonSetting != null) {
								commonSetting.setCarId(Const.USER_DEFAULT_CARID);
								commonSetting.setCarName(Const.USER_DEFAULT_CARNAME);
							}
							// 发送广播通知车型数据及UI同步更新
							VendorAppContext.getInstance().getBroadcast().sendBroadcast("MY_CAR_UPDATE", 0, null);
							
							finish();
						} else if (!carBrand.getName().equals(selectedBrandName)){
							// Set before the request goes out, so seriesListener can compare the
							// id of the answered request with the current one.
							selectedBrandId = "" + carBrand.getId();
							// get also marks the entry as recently used. A cache miss shows the
							// progress bar and requests the series with a listener bound to this
							// brand id.
							if (seriesCache.size() > 0 && seriesCache.get(selectedBrandId) != null) {
								carsSeriesList = seriesCache.get(selectedBrandId);
								seriesAdapter.setList(carsSeriesList);
								seriesAdapter.notifyDataSetChanged();
							} else {
								loadingProgress.setVisibility(View.VISIBLE);
								appendToHttpQueue(HttpRequestBuilder.getCarSeriesRequest(
										carBrand.getId(), seriesListenerFor(selectedBrandId)));
							}
							
							if (!seriesLayer.isOpened()) {
								seriesLayer.openLayer(true);
							}
							
							selectedBrandName = carBrand.getName();
							selectedBrandText.setText(selectedBrandName);
							// Closing the model layer keeps the models of the previous brand's
							// series out of view while the new brand's series load.
							if (modelLayer.isOpened()) {
								modelLayer.closeLayer(true);
							}
							// Highlights the chosen brand row; seriesLayerListener.onClosed sets
							// it back to -1.
							brandAdapter.setSelectedId(carBrand.getId());
							brandAdapter.notifyDataSetChanged();
						}
					}
					break;
				case R.id.select_car_series_listview:
					CarsSeries carsSeries = (CarsSeries) seriesAdapter.getItem(position);
					// Same flow as for brands, one level down. The name check skips a reclick, and
					// modelLayerListener.onClosed clears the name so the series can be chosen
					// again.
					if (!carsSeries.getName().equals(selectedSeriesName)){
						
						selectedSeriesId = "" + carsSeries.getId();
						if (modelCache.size() > 0 && modelCache.get(selectedSeriesId) != null) {
							carsModelArrayList = modelCache.get(selectedSeriesId);
							modelAdapter.setList(carsModelArrayList);
							modelAdapter.notifyDataSetChanged();
						} else {
							loadingProgress.setVisibility(View.VISIBLE);
							appendToHttpQueue(HttpRequestBuilder.getCarModelRequest(
									carsSeries.getId(), modelListenerFor(selectedSeriesId)));
						}
								
						selectedSeriesName = carsSeries.getName();
						selectedSeriesText.setText(selectedSeriesName);
						seriesAdapter.setSelectedId(carsSeries.getId());
						seriesAdapter.notifyDataSetChanged();
					}
					break;
				case R.id.select_car_model_listview:
					final CarsModel carsModel = (CarsModel) modelAdapter.getItem(position);
					// Stored before the request so addCarListener can read it when the response
					// arrives.
					selectedModel = carsModel;
					if (Const.isUserLogin() ) {
						// addingCar blocks a second add-car request while one is pending;
						// addCarListener clears it on both success and error.
						if (!addingCar) {
							addingCar = true;
							showProgressDialog(0, false, false, null);
							appendToHttpQueue(HttpRequestBuilder.getAddCarRequest(
									String.valueOf(carsModel.getId()), carsModel.getName(),
									addCarListener));
						}
					} else {
						
						// Without login nothing is sent to the server and the settings are not
						// updated. The car name is brand, series and model joined with no
						// separator, e.g. "A" + "B" + "C" gives "ABC".
						Const.USER_DEFAULT_CARID = String.valueOf(selectedModel.getId());
						Const.USER_DEFAULT_CARNAME = selectedBrandName + selectedSeriesName + selectedModel.getName();
						VendorAppContext.getInstance().getBroadcast().sendBroadcast("MY_CAR_UPDATE", 0, null);
						finish();
						break;
					}
			}
		}
		
	};
	/**
	 * Captures the brand id at request time, so responses that arrive out of order are still
	 * cached under the right brand.
	 */
	private VendorJsonRequest.JsonHttpListener seriesListenerFor(final String brandId) {
		return new VendorJsonRequest.JsonHttpListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				seriesListener.onErrorResponse(error);
			}

			@Override
			public void onReponse(CommonHttpResult response) {
				responseBrandId = brandId;
				seriesListener.onReponse(response);
			}
		};
	}

	/**
	 * Captures the series id at request time, in the same way as seriesListenerFor.
	 */
	private VendorJsonRequest.JsonHttpListener modelListenerFor(final String seriesId) {
		return new VendorJsonRequest.JsonHttpListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				modelListener.onErrorResponse(error);
			}

			@Override
			public void onReponse(CommonHttpResult response) {
				responseSeriesId = seriesId;
				modelListener.onReponse(response);
			}
		};
	}

	/** 品牌列表HTTP回调接口 */
	private VendorJsonRequest.JsonHttpListener brandListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse( VolleyError error) {
			loadingProgress.setVisibility(View.GONE);
			onHttpResultNotOk(null, R.string.select_car_get_empty);
		}

		@Override
		public void onReponse(CommonHttpResult response) {
			loadingProgress.setVisibility(View.GONE);
			if (response.isSuccess()) {
				// The result object must hold a "brands" array of letter categories; any exception
				// in the block below is caught at its end, and then no brand list is shown.
				JSONObject obj = (JSONObject) response.getResultObj();
				try {
					JSONArray brandsArray = obj.getJSONArray("brands");
					if (brandsArray != null) {
						
						// Keys are dense section indexes from 0, one list per section, handed to
						// the brand adapter as they are.
						SparseArray<List<CarsBrand>> data = new SparseArray<List<CarsBrand>>();
						
						if (fromLoveCar && loveCarItems != null && loveCarItems.size() > 0) {
							
							List<CarsBrand> loveCarList = new ArrayList<CarsBrand>();
							
							int loveCarSize = loveCarItems.size();
							for (int i = 0; i < loveCarSize; ++i) {
								
								CarsBrand item = new CarsBrand();
								item.setTag("★");
								item.setIsShowTag(true);
								item.setIsLoveCar(true);
								item.setName(loveCarItems.get(i).getLoveCarInfo().getCarName());
								// The saved car id must be a decimal integer; otherwise parseInt
								// throws, the outer catch logs it, and the whole brand list is
								// left empty.
								item.setId(Integer.parseInt(loveCarItems.get(i).getLoveCarInfo().getCarId()));
								loveCarList.add(item);
							}
							
							data.put(0, loveCarList);
							// When love cars are present they take key 0 and the star tag, so
							// every brand category from the server is shifted one key down. A category
							// that fails to parse takes no key, so the keys stay without gaps.
						}
						
						int brandsLen = brandsArray.length();
						
						for (int i = 0; i < brandsLen; ++i) {
							SelectCarLetterCategory selectCarLetterCategory = new SelectCarLetterCategory();
							try {
								selectCarLetterCategory.parseFromJson(brandsArray.getJSONObject(i));
								// Putting at data.size() appends the category at the next free
								// key, after the star section if there is one.
								data.put(data.size(), selectCarLetterCategory.getBrandList());
							} catch (JSONException e) {
								VLog.e("getBrand", "parse brand failed", e);
							}
						}
						
						letterPositions = new HashMap<String, Integer>();
						
						List<String> letterIndex = new ArrayList<String>();
						int count = 0;
						// Each section adds one header row plus its items to the flat position.
						// Example: a star section of 2 gives "★" at 0, an "A" section of 5 then
						// starts at 3, and "B" starts at 9. Empty sections and those whose first
						// brand has no tag get no letter and do not advance the count. A repeated
						// tag appears twice in the index, and the map keeps the later position.
						for (int i = 0; i < data.size(); ++i) {
							List<CarsBrand> list = data.get(i);
							if (list != null && list.size() > 0) {
								String tagStr;
								tagStr = list.get(0).getTag();
								if(tagStr == null){
									VLog.e("SelectCatActivity", i+"");
									continue;
								}
								letterIndex.add(tagStr);
								letterPositions.put(tagStr, count);
								count += list.size() + 1;
							}
						}
						
						// The letter bar is filled and shown only once the data is built, so a
						// failed load leaves it hidden.
						quickLetterView.setIndexs(SelectCarActivity.this, letterIndex);
						quickLetterView.setOnTouchingLetterChangedListener(letterChangedListener);
						quickLetterView.setVisibility(View.VISIBLE);
						brandAdapter.setData(data);
						brandAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					VLog.e("getBrand", "parse brand failed", e);
					e.printStackTrace();
				}
			} else {
				onHttpResultNotOk(response, R.string.select_car_get_empty);
			}
		}
	};

	private VendorJsonRequest.JsonHttpListener seriesListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onErrorResponse(VolleyError error) {

			loadingProgress.setVisibility(View.GONE);
			onHttpResultNotOk(null, R.string.select_car_get_empty);
		}

		@Override
		public void onReponse(CommonHttpResult response) {
			
			loadingProgress.setVisibility(View.GONE);
			
			if (response.isSuccess()) {
				
				// Each entry of "brands" holds an "item" array, and all of these are flattened
				// into one series list. A series that fails to parse is still added with whatever
				// fields were set before the failure.
				dismissProgressDialog();
				ArrayList<CarsSeries> data = new ArrayList<CarsSeries>();
				JSONObject obj = (JSONObject) response.getResultObj();
				JSONArray brandsArray;
				JSONArray seriesArray;
				int len;
				try {
					brandsArray = obj.getJSONArray("brands");
					if (brandsArray != null && brandsArray.length() > 0) {

						len = brandsArray.length();
						for (int i = 0; i < len; i++) {
							seriesArray = brandsArray.getJSONObject(i).getJSONArray("item");
							if (seriesArray != null && seriesArray.length() > 0) {
								int brandsLen = seriesArray.length();
								for (int j = 0; j < brandsLen; ++j) {
									CarsSeries item = new CarsSeries();
									try {
										item.parseFromJson(seriesArray.getJSONObject(j));
									} catch (JSONException e) {
										VLog.e("getSeries", "parse series failed", e);
									}
									data.add(item);
								}
							}
						}
					}
					// The result is stored under the brand id it was requested for, and shown only
					// if that brand is still selected. An empty list is cached too, so that brand is not
					// fetched again while it stays in the cache.
					seriesCache.put(responseBrandId, data);
					if (responseBrandId.equals(selectedBrandId)) {
						seriesAdapter.setList(data);
						seriesAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					VLog.e("getBrand", "parse brand failed", e);
					e.printStackTrace();
				}
			} else {
				onHttpResultNotOk(response, R.string.select_car_get_empty);
			}
		}
	};

	private VendorJsonRequest.JsonHttpListener modelListener = new VendorJsonRequest.JsonHttpListener()  {
		@Override
		public void onErrorResponse(VolleyError error) {
			
			loadingProgress.setVisibility(View.GONE);
			onHttpResultNotOk(null, R.string.select_car_get_empty);
		}

		@Override
		public void onReponse(CommonHttpResult response) {
			
			loadingProgress.setVisibility(View.GONE);
			
			if (response.isSuccess()) {
				
				// Models are flattened from the "cars" array of every "ycars" entry into one list,
				// in the order the server sends them.
				dismissProgressDialog();
				ArrayList<CarsModel> data = new ArrayList<CarsModel>();
				JSONObject obj = (JSONObject) response.getResultObj();
				JSONArray carsArray;
				int carsLen;
				try {
					JSONArray yearsArray = obj.getJSONArray("ycars");
					int length = yearsArray.length();
					
					for (int i = 0; i < length; ++i) {
						carsArray = yearsArray.getJSONObject(i).getJSONArray("cars");
						if (carsArray != null && carsArray.length() > 0) {

							carsLen = carsArray.length();
							for (int j = 0; j < carsLen; ++j) {
								CarsModel item = new CarsModel();
								try {
									item.parseFromJson(carsArray.getJSONObject(j));
									// Logs every parsed model name at error level.
									VLog.e("CarModel", item.getName());
								} catch (JSONException e) {
									VLog.e("getModel", "parse Model failed", e);
								}
								data.add(item);
							}
						}	
					}

					// Only a non-empty result opens the model layer and is cached. An empty result
					// shows a toast and is not stored, so that series is requested again next
					// time.
					if (data.size() > 0) {
						if (!modelLayer.isOpened()) {
							modelLayer.openLayer(true);
						}
						modelCache.put(responseSeriesId, data);
						// The list is shown only if its series is still selected; otherwise it is
						// cached for a later click.
						if (responseSeriesId.equals(selectedSeriesId)) {
							modelAdapter.setList(data);
							modelAdapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showShortToast(SelectCarActivity.this, R.string.select_car_get_empty);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onHttpResultNotOk(response, R.string.select_car_get_empty);
			}
		}

	};

	/**
	 * Clears addingCar and the dialog first on both paths, so the user can try another model after
	 * a failure.
	 */
	private VendorJsonRequest.JsonHttpListener addCarListener = new VendorJsonRequest.JsonHttpListener()  {
		@Override
		public void onErrorResponse(VolleyError error) {
			
			addingCar = false;
			dismissProgressDialog();
			ToastUtils.showLongToast(getApplicationContext(), R.string.add_lovecar_fail);
		}

		@Override
		public void onReponse(CommonHttpResult response) {
			
			addingCar = false;
			dismissProgressDialog();
			
			if (response.isSuccess()) {
				
				// Uses the same joined brand, series and model name as the logged-out path, then
				// also writes it to the in-memory settings before broadcasting and closing the
				// screen.
				Const.USER_DEFAULT_CARID = String.valueOf(selectedModel.getId());
				Const.USER_DEFAULT_CARNAME = selectedBrandName + selectedSeriesName + selectedModel.getName();
				
				// 更新内存用户配置项信息
				CommonSetting commonSetting = 
						VendorAppContext.getInstance().mSettings.Common();
				if (commonSetting != null) {
					commonSetting.setCarId(Const.USER_DEFAULT_CARID);
					commonSetting.setCarName(Const.USER_DEFAULT_CARNAME);
				}
				
				VendorAppContext.getInstance().getBroadcast().sendBroadcast("MY_CAR_UPDATE", 0, null);
				finish();
				
			} else {
				ToastUtils.showLongToast(getApplicationContext(), R.string.add_lovecar_fail);
			}
		}

	};
	
	private QuickLetterView.OnTouchingLetterChangedListener letterChangedListener = new QuickLetterView.OnTouchingLetterChangedListener() {

		@Override
		public void onTouchingLetterChanged(String s) {
			// The letter comes from the index built with letterPositions, so the lookup finds a
			// position that is unboxed to int.
			int position = letterPositions.get(s);
			brandListView.setSelection(position);
			centerLetterText.setText(s);
			centerLetterText.setVisibility(View.VISIBLE);
			// Removing the pending hide first restarts the timer, so the letter hides 1000 ms
			// after the last change, not the first.
			mHandler.removeCallbacks(hideLetterRunnable);
			mHandler.postDelayed(hideLetterRunnable, 1000);
		}
	};

	private Runnable hideLetterRunnable = new Runnable() {
		public void run() {
			centerLetterText.setVisibility(View.GONE);
		}
	};
	
	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener(){

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Shows the full model name in a short toast; returning true consumes the long press
			// so no click follows.
			CarsModel item = (CarsModel) modelAdapter.getItem(position);
			ToastUtils.showShortToast(SelectCarActivity.this, item.getName());
			return true;
		}
	};
	
	private SlidingLayer.OnInteractListener seriesLayerListener = new SlidingLayer.OnInteractListener() {

		@Override
		public void onOpened() {
		}

		@Override
		public void onClosed() {
			
			selectedBrandName = "";
			modelLayerListener.onClosed();
			brandAdapter.setSelectedId(-1);
			brandAdapter.notifyDataSetChanged();
		}

		@Override
		public void onOpen() {
		}

		// When the series layer starts to close, an open model layer is closed at once, without
		// animation.
		@Override
		public void onClose() {
			if (modelLayer.isOpened()) {
				modelLayer.closeLayer(false);
			}
		}};

	private SlidingLayer.OnInteractListener modelLayerListener = new SlidingLayer.OnInteractListener() {

		@Override
		public void onOpened() {

		}

		@Override
		public void onClosed() {
			
			selectedSeriesName = "";
			seriesAdapter.setSelectedId(-1);
			seriesAdapter.notifyDataSetChanged();
		}

		@Override
		public void onOpen() {

		}

		@Override
		public void onClose() {

		}
		};

}
