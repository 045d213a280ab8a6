/*
 * Splash screen that loads page configuration from a bundled database into static application
 * fields, clears the first-launch flag and requests the advertising config for the release
 * channel. The reply decides how long the screen stays. When an ad image is downloaded into
 * adsImage, the finish is scheduled 3000 ms later. A failed request, a parse error or an empty
 * image URL schedules it after 200 ms. Delayed finishes are sent to mHandler as message code 1, so
 * the skip button can remove them and finish at once. The new ad JSON replaces the stored one in
 * settings, and the previous one is kept in cachedAds as a fallback click target.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.common.utils.VLog;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.AdsModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.PageConfigCacheModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PageConfigDataBaseFileUtil;
import com.calbedor.vendor.utils.PicassoUtil;
import com.calbedor.vendor.utils.UMSUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.IOException;
import java.util.List;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener, PicassoUtil.ImageDownLoadListener {

  private ImageView launcherImage;
  private ImageView adsImage;
  private ImageView skipImage;
  /**
   * A 250 ms fade from transparent to opaque, passed to the image download for the ad.
   */
  private Animation mAnimation;
  /**
   * Parsed from the current reply; onClick prefers its URL over the one from cachedAds.
   */
  private AdsModel latestAds;
  /**
   * Parsed from the ad string saved by an earlier successful launch.
   */
  private AdsModel cachedAds;

  /**
   * Message code 1 is the delayed-finish signal posted by finishDelayed and cancelled by the skip
   * click.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (1 == msg.what) {
        finish();
      }
    }
  };

  private PageConfigDataBaseFileUtil pageConfigDataBase;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_launcher;
  }

  @Override
  protected void findView() {
    findViewById(R.id.layout_divider).setVisibility(View.GONE);
    launcherImage = (ImageView) findViewById(R.id.launcher_imageview);
    adsImage = (ImageView) findViewById(R.id.ads_imageview);
    skipImage = (ImageView) findViewById(R.id.skip_imageview);
    adsImage.setOnClickListener(this);
    skipImage.setOnClickListener(this);

    mAnimation = new AlphaAnimation(0.0F, 1.0F);
    mAnimation.setDuration(250);
  }

  @Override
  protected void initTitle(NavBarLayout navBarLayout) {
    navBarLayout.hide();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Runs synchronously before the request is queued, so the static page configs are set before
    // any reply arrives.
    initPageConfig();
    clearFirstLauncherFlag();
    UMSUtil.umsPost("yangchezhijia_android", "yangchezhijia_android");
    appendToHttpQueue(HttpRequestBuilder.getConfig("advertising", getString(R.string.manifest_release_channel),
        jsonHttpListener));
  }

  @Override
  protected String getStatPVName() {
    return "kaiping_pv";
  }

  /**
   * Each call posts its own message, so several pending finishes can coexist; removeMessages(1)
   * clears them all.
   */
  private void finishDelayed(long delay) {
    Message message = Message.obtain();
    message.what = 1;
    mHandler.sendMessageDelayed(message, delay);
  }

  private void clearFirstLauncherFlag() {
    // Every link of the settings chain is null-checked, and the flag is written only when it is
    // currently true.
    if (VendorAppContext.getInstance().mSettings != null
        && VendorAppContext.getInstance().mSettings.Common() != null && VendorAppContext.getInstance().mSettings.Common().getAppFirstLauncher()
    ) {
      VendorAppContext.getInstance().mSettings.Common().setAppFirstLauncher(false);
    }
  }

  private void initPageConfig() {
    pageConfigDataBase = new PageConfigDataBaseFileUtil(this);
    boolean dbexist = pageConfigDataBase.isExsistsDataBase();
    if (dbexist) {// 存在
      loadPageConfig(pageConfigDataBase);
    } else {// 不存在就复制数据库
      // If the bundled database cannot be copied, the IOException becomes an Error that nothing
      // here catches, so the launch aborts.
      try {
        pageConfigDataBase.copyDataBase();
        loadPageConfig(pageConfigDataBase);
      } catch (IOException e) {
        throw new Error("Error copying database");
      }
    }
  }

  private void loadPageConfig(PageConfigDataBaseFileUtil pageConfigDataBaseFileUtil) {
    if (pageConfigDataBaseFileUtil != null) {
      List<PageConfigCacheModel> paConfigCacheModelList = pageConfigDataBaseFileUtil.queryCacheData();
      // Rows are applied only when there are exactly 3; with 2 rows nothing is assigned and the
      // static fields keep their previous values.
      if (paConfigCacheModelList != null && paConfigCacheModelList.size() == 3) {
        int size = paConfigCacheModelList.size();
        for (int i = 0; i < size; i++) {
          PageConfigCacheModel cacheModel = paConfigCacheModelList.get(i);
          // Page type "1" fills the main config and "2" the category config; any other type fills
          // the mine config.
          if ("1".equals(cacheModel.getPagetype())) {
            VendorApplication.mMainPageConfig = cacheModel.getCategoryConfigModel();
          } else if ("2".equals(cacheModel.getPagetype())) {
            VendorApplication.mCatePageConfig = cacheModel.getCategoryConfigModel();
          } else {
            VendorApplication.mMinePageConfig = cacheModel.getMineConfigModel();
          }
        }
      }
    }
  }

  private VendorJsonRequest.JsonHttpListener jsonHttpListener = new VendorJsonRequest.JsonHttpListener() {
    @Override
    public void onErrorResponse(VolleyError errorInfo) {
      finishDelayed(200);
    }

    @Override
    public void onReponse(CommonHttpResult result) {
      if (result.isSuccess()) {
        try {
          VLog.e("LauncherActivity", result.getResultStr());
          // Malformed JSON or a missing "ad" key throws, which the catch below turns into a 200 ms
          // finish.
          String adsString = NBSJSONObjectInstrumentation.init(result.getResultStr()).getString("ad");
          AdsModel ads = JsonParser.parseAdsModel(adsString);
          latestAds = ads;
          if (VendorAppContext.getInstance().mSettings != null && VendorAppContext.getInstance().mSettings.Common() != null) {
            // The old value is read before it is overwritten, so cachedAdsString holds the
            // previous launch's ad while the new one is saved for next time.
            String cachedAdsString = VendorAppContext.getInstance().mSettings.Common().getAdvertising();
            VendorAppContext.getInstance().mSettings.Common().setAdvertising(adsString);
            // With nothing stored yet, the new ad is shown only if it has a non-empty image URL;
            // otherwise the screen finishes after 200 ms.
            if ((cachedAdsString == null) || "".equals(cachedAdsString)) {
              if ((ads != null) && !("".equals(ads.getImageURL()))) {
                if ((ads == null) || ("".equals(ads.getImageURL()))) {
                  finishDelayed(200);
                } else {
                  // downSucess on this activity reveals the skip button once the image arrives,
                  // and the 3000 ms delay gives the ad its display time.
                  PicassoUtil.getInstance(getApplicationContext()).downPic(ads.getImageURL(), adsImage, -1, -1, null, mAnimation,
                      LauncherActivity.this);
                  finishDelayed(3000);
                }
              } else {
                finishDelayed(200);
              }
            } else {
              cachedAds = JsonParser.parseAdsModel(cachedAdsString);
              VLog.e("LauncherActivity", ads.getImageURL());
              // A stored ad without an image URL ends the splash after 200 ms even when the new ad
              // has an image.
              if (cachedAds != null && cachedAds.getImageURL() != null) {
                if ((ads != null) && ("".equals(ads.getImageURL()))) {
                  finishDelayed(200);
                } else if ((ads != null) && !("".equals(ads.getImageURL()))) {
                  PicassoUtil.getInstance(getApplicationContext()).downPic(ads.getImageURL(), adsImage, -1, -1, null, mAnimation,
                      LauncherActivity.this);
                  finishDelayed(3000);
                }
              } else {
                finishDelayed(200);
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
          finishDelayed(200);
        }
      } else {
        finishDelayed(200);
      }
    }
  };

  @Override
  public void downSucess(ImageView imageview) {
    // The skip button becomes visible only after a successful image download.
    skipImage.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View arg0) {
    NBSEventTrace.onClickEvent(arg0);
    switch (arg0.getId()) {
    case R.id.ads_imageview:
      Bundle bundle = new Bundle();
      // The latest ad's URL wins, then the stored ad's. FLAG_ACTIVITY_NEW_TASK is needed because
      // the web page is started from the application context. The pending delayed finish still
      // fires.
      if (latestAds != null && latestAds.getURL() != null && !"".equals(latestAds.getURL())) {
        bundle.putString("URL", latestAds.getURL());
        IntentUtils.activityJump(getApplicationContext(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
      } else if (cachedAds != null && cachedAds.getURL() != null && !"".equals(cachedAds.getURL())) {
        bundle.putString("URL", cachedAds.getURL());
        IntentUtils.activityJump(getApplicationContext(), WebViewActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
      }
      break;
    case R.id.skip_imageview:
      // The queued finish messages are removed first, so the handler does not call finish again
      // after this direct finish.
      mHandler.removeMessages(1);
      postStatEvent("dianjitiaoguo_click", null);
      finish();
      break;
    }
  }
}
