/*
 * Holds a cached page type together with its raw configuration JSON string, and turns that string
 * into one of two parsed models. parsePageConfig reads pageconfig as a JSON object, unwraps it
 * through CommonHttpResult, and passes the result string to the category parser or the mine parser
 * depending on pagetype. Any exception is caught and printed, so a failed parse leaves both models
 * as they were.
 */
package com.calbedor.vendor.model;

import com.calbedor.vendor.utils.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存的配置信息
 */
public class PageConfigCacheModel {

    private String pagetype;
    private String pageconfig;
    private CategoryConfigModel categoryConfigModel;
    private MineConfigModel mineConfigModel;

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getPageconfig() {
        return pageconfig;
    }

    public void setPageconfig(String pageconfig) {
        this.pageconfig = pageconfig;
    }

    public CategoryConfigModel getCategoryConfigModel() {
        return categoryConfigModel;
    }

    public void setCategoryConfigModel(CategoryConfigModel categoryConfigModel) {
        this.categoryConfigModel = categoryConfigModel;
    }

    public MineConfigModel getMineConfigModel() {
        return mineConfigModel;
    }

    /**
     * Call only after setPageconfig and setPagetype; until then the two model getters return null
     * or values from an earlier parse.
     */
    public void parsePageConfig(){
        try {
            JSONObject jsonObject = new JSONObject(pageconfig);
            CommonHttpResult result = new CommonHttpResult();
            result.parseFromJson(jsonObject);
            // Only one model is assigned per call: pagetype "2" fills categoryConfigModel, while
            // "3" or null fills mineConfigModel.
            if ("1".equals(pagetype) || "2".equals(pagetype)){
                categoryConfigModel = JsonParser.parseCategoryConfigModel(result.getResultStr());
            }else {
                mineConfigModel = JsonParser.parseMineConfigModel(result.getResultStr());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
