/*
 * Shows the list of all service categories in a flow layout, drawing first from the app-wide cache
 * in VendorApplication.mCatePageConfig and then from a network request. findView fills the layout
 * from the cache when it is present, and initData queues the category config request. The listener
 * parses the reply, refills the layout, replaces the shared cache while attached, and saves the
 * raw response to page-config storage. onResume refills the layout from the cache again, calling
 * initPageConfig first when nothing is cached.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorStringRequest;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PageConfigDataBaseFileUtil;
import com.calbedor.vendor.view.CategoryFlowLayout;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CategoryFragment extends BaseFragment
{

    /**
     * 获取所有分类的网络请求接口监听
     */
    private VendorStringRequest.StringHttpListener configListener = new VendorStringRequest.StringHttpListener()
    {
        // Network errors are ignored, so the layout keeps whatever list it already shows.
        @Override
        public void onErrorResponse(VolleyError e)
        {
        }

        @Override
        public void onReponse(String jsonString)
        {
            CommonHttpResult commonHttpResult;
            try
            {
                commonHttpResult = new CommonHttpResult();
                // Malformed text throws JSONException here, which is caught below, so the layout,
                // cache and stored copy stay unchanged.
                commonHttpResult.parseFromJson(new JSONObject(jsonString));
                if (null != commonHttpResult && commonHttpResult.isSuccess())
                {
                    // The inner result string is parsed into the category model; any exception
                    // from here on lands in the catch blocks and stops the remaining steps.
                    CategoryConfigModel configList = JsonParser.parseCategoryConfigModel(commonHttpResult.getResultStr());
                    categoryFlowLayout.setCategoryConfigList(configList.getList());
                    
                    // The shared cache is only replaced while the fragment still has an activity.
                    if (getActivity() != null)
                    {
                        VendorApplication.mCatePageConfig = configList;
                    }
                    // The whole response text, envelope included, is stored rather than only the
                    // result part.
                    savePageConfig(jsonString);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * 存储网络数据
     */
    private void savePageConfig(String jsonStr)
    {
        // The file util needs a Context, so nothing is saved once the fragment is detached.
        if (getActivity() != null)
        {
            PageConfigDataBaseFileUtil mPageConfigFileUtil = new PageConfigDataBaseFileUtil(getActivity());
            // The config is written under page-config type "2".
            mPageConfigFileUtil.updatePageConfigByType("2", jsonStr);
        }
    }

    /**
     * 分类flowlayout布局
     */
    private CategoryFlowLayout categoryFlowLayout;
    /**
     * Holds the config last read from the shared cache in onResume.
     */
    private CategoryConfigModel pageConfig;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_category_new;
    }

    @Override
    protected void findView(LayoutInflater inflater, ViewGroup container, View rootView)
    {
        // A config cached by an earlier load is shown at once, before the network reply arrives.
        categoryFlowLayout = (CategoryFlowLayout) rootView.findViewById(R.id.category_flowlayout);
        CategoryConfigModel mPageConfigModel = VendorApplication.mCatePageConfig;
        if (mPageConfigModel != null)
        {
            categoryFlowLayout.setCategoryConfigList(mPageConfigModel.getList());
        }
    }

    @Override
    protected void initTitle(NavBarLayout title)
    {
        title.setTitle(R.string.all_service);
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // The request is queued through the base class, and its reply arrives in configListener.
        appendToHttpQueue(HttpRequestBuilder.getCategoryConfigRequest(configListener));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        pageConfig = VendorApplication.mCatePageConfig;
        if (pageConfig == null)
        {
            // initPageConfig is called when nothing is cached, and then the cache is read again;
            // if it is still null, the layout is left as it is.
            initPageConfig();
            pageConfig = VendorApplication.mCatePageConfig;
            if (pageConfig != null)
            {
                categoryFlowLayout.setCategoryConfigList(pageConfig.getList());
            }
        }
        else
        {
            categoryFlowLayout.setCategoryConfigList(pageConfig.getList());
        }

    }

    @Override
    protected String getStatPVName()
    {
        // Returning null gives no page-view stat name.
        return null;
    }

}
