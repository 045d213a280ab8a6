/*
 * Static factories turn call-site arguments into ready Volley requests for the app's backend and
 * two violation-lookup endpoints. Each method fills a key-sorted TreeMap, leaving out optional
 * values that are null or, where TextUtils.isEmpty is used, empty. It then hands the map, URL and
 * GET/POST flag to VendorJsonRequest or VendorStringRequest. For GET the map becomes the query
 * string and for POST a JSON body; some methods instead append an id to the URL and pass no map.
 * Nothing is sent here: the returned request still has to be queued, for example with
 * VendorHttpQueue.appendRequest.
 */
package com.calbedor.vendor.httpqueue;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.vendor.constant.Const;

import java.util.SortedMap;
import java.util.TreeMap;

public class HttpRequestBuilder {
    
    /**
     * POSTs to a fixed absolute URL rather than a Const.URL entry. platform_id and cityid are
     * fixed values, the device id goes out under the key cip, and framenumber is always sent as an
     * empty string.
     */
    public static Request<?> getViolationList(String deviceid,String carnumber,String enginenumber,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("platform_id", "11");
        params.put("cityid", "110100");
        params.put("cip", deviceid);
        params.put("platenum", carnumber);
        params.put("enginenumber", enginenumber);
        params.put("framenumber", "");
        return new VendorJsonRequest(true,"http://open.wz.violation-cdn.example/violaton/GetViolation", params, httpListener);
    }

    
    /**
     * Keys keep their capitalised spelling, and all three values are put without checks, so a null
     * argument becomes a null value in the map passed on to HttpRequestUtil.
     */
    public static Request<?> getViolationCaptchaThird(String Carid,String Cityid,String Authcode,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("Carid", Carid);
        params.put("Cityid", Cityid);
        params.put("Authcode", Authcode);
        return new VendorJsonRequest(true,"http://wz.violation-cdn.example/ashx/GetViolationCaptchaThrid.ashx", params, httpListener);
    }
    
    /**
     * A GET whose only query parameter is all=all.
     */
    public static Request<?> getCarBrandRequest(VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("all", "all");
        return new VendorJsonRequest(false, Const.URL.BRAND, params, httpListener);
    }
    
    /**
     * The brand id is concatenated onto the URL, so brand 12 gives BRAND_SERIES followed by "12".
     * The null map still goes through buildGetUrl, which leaves the URL as it is if
     * HttpRequestUtil throws on it.
     */
    public static Request<?> getCarSeriesRequest(int brandId,VendorJsonRequest.JsonHttpListener httpListener){
        String url = Const.URL.BRAND_SERIES+brandId;
        return new VendorJsonRequest(false, url,null, httpListener);   
    }
    
    /**
     * Works the same way as getCarSeriesRequest, with String.valueOf turning the int series id
     * into the URL suffix.
     */
    public static Request<?> getCarModelRequest(int seriesId,VendorJsonRequest.JsonHttpListener httpListener){
        String url = Const.URL.BRANS_SERIES_CARMODEL+String.valueOf(seriesId);
        return new VendorJsonRequest(false, url,null, httpListener);   
    }
    
    /**
     * Sent as POST, so username and password travel in the JSON body built by VendorJsonRequest
     * rather than in the URL; both are put even when null.
     */
    public static Request<?> getLoginRequest(String username,String password,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return new VendorJsonRequest(true, Const.URL.USER_LOGIN, params, httpListener);
    }
    
    /**
     * A POST carrying only the mobile number, put without a null check.
     */
    public static Request<?> getCheckCodeRequest(String mobile,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("mobile", mobile);
        return new VendorJsonRequest(true, Const.URL.CHECK_CODE, params, httpListener);
    }
    
    
    /**
     * A POST pairing the mobile number with checkCode; both keys are always present, even when
     * their values are null.
     */
    public static Request<?> getValidateRequest(String mobile,String checkCode,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("mobile", mobile);
        params.put("checkCode", checkCode);
        return new VendorJsonRequest(true, Const.URL.VALIDATE, params, httpListener);
    }

    /**
     * A GET with no parameters.
     */
    public static Request<?> getHomeBannerRequest(VendorJsonRequest.JsonHttpListener httpListener){
        return new VendorJsonRequest(false, Const.URL.HOME_BANNER,null, httpListener);   
    }
    
    
    /**
     * pageSize and pageIndex are always sent; typeId and iconType are left out when null or empty,
     * so passing "" has the same effect as passing null.
     */
    public static Request<?> getBaoKuanRequest(int pageSize,int pageIndex,String typeId,String iconType,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        if(!TextUtils.isEmpty(typeId))
            params.put("typeId", typeId);
        if(!TextUtils.isEmpty(iconType))
            params.put("iconType", iconType);
        return new VendorJsonRequest(false, Const.URL.BAOKUAN, params, httpListener);
    }
    
    /**
     * A POST with carId and carName, both put unconditionally.
     */
    public static Request<?> getAddCarRequest(String carId,String carName,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("carId", carId);
        params.put("carName", carName);
        return new VendorJsonRequest(true, Const.URL.ADD_LOVECAR, params, httpListener);
    }
    
    /**
     * isDefault is left out only when null, so an empty string is still sent. The paging pair is
     * always sent; note that this signature takes pageIndex before pageSize, unlike
     * getBaoKuanRequest.
     */
    public static Request<?> getLoveCarListRequest(String isDefault,int pageIndex,int pageSize, VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(isDefault!=null){
            params.put("isDefault", isDefault);
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return new VendorJsonRequest(false, Const.URL.LOVECAR_LIST, params, httpListener);
    }
    
    /**
     * A POST with id put unconditionally.
     */
    public static Request<?> getDeleteLoveCarRequest(String id,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("id", id);
        return new VendorJsonRequest(true, Const.URL.DELETE_LOVECAR, params, httpListener);
    }
    
    /**
     * The id is appended to the URL and the request is POSTed with a null map. The request's
     * params are then whatever postHttpParams gives for null, and getBody sends no body when that
     * is null or empty.
     */
    public static Request<?> getAddDefaultRequest(String id,VendorJsonRequest.JsonHttpListener httpListener){
        return new VendorJsonRequest(true, Const.URL.ADD_DEFAULTCAR+id,null, httpListener);   
    }
    
    /**
     * onlyName and name are always put, even when null. latUser, lonUser and type are dropped when
     * null or empty, while the other filters are dropped only when null, so an empty meters or
     * zoneId is still sent as an empty value.
     */
    public static Request<?> getSearchBusinessRequest(String latUser,String lonUser,String onlyName, String name,String type,String xicheTypeId,
            String serviceTypeId,String meters,String orderType,String is4S,String zoneId,String carId,int pageSize,int pageIndex,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("onlyName", onlyName);
        params.put("name", name);
        if(latUser!=null && !"".equals(latUser)){
            params.put("latUser", latUser);
        }
        if(lonUser!=null && !"".equals(lonUser)){
            params.put("lonUser", lonUser);
        }
        if(type!=null && !"".equals(type)){
            params.put("type", type);
        }
        if(serviceTypeId!=null){
            params.put("serviceTypeId", serviceTypeId);
        }
        if(xicheTypeId!=null){
            params.put("xicheTypeId", xicheTypeId);
        }
        if(meters!=null){
            params.put("meters", meters);
        }
        if(orderType!=null){
            params.put("orderType", orderType);
        }
        if(is4S!=null){
            params.put("is4S", is4S);
        }
        if(zoneId!=null){
            params.put("zoneId", zoneId);
        }

        // cityId is fixed and is added after the filters. Because the map is a TreeMap, this
        // insertion order has no effect on the order of keys passed on.
        params.put("cityId", "110000");
        
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(true, Const.URL.BUSINESS_SEARCH, params, httpListener);
    }
    

    /**
     * A POST with a single name key, put even when null.
     */
    public static Request<?> getSearchServiceRequest(String name,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("name", name);
        return new VendorJsonRequest(true, Const.URL.SERVICE_SEARCH, params, httpListener);
    }
    
    /**
     * Each coordinate is sent only when it is non-empty, so a call without a location posts an
     * empty map.
     */
    public static Request<?> getWashCarServiceRequest(String latUser,String lonUser,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(latUser!=null && !"".equals(latUser)){
            params.put("latUser", latUser);
        }
        if(lonUser!=null && !"".equals(lonUser)){
            params.put("lonUser", lonUser);
        }
        return new VendorJsonRequest(true, Const.URL.SERVICE_WASHCAR, params, httplistener); 
    }
    
    /**
     * Follows the same filter rules as getSearchBusinessRequest, with three differences: type is
     * always put, even when null; carId is added when non-empty; and there is no name or onlyName
     * key.
     */
    public static Request<?> getServiceListRequest(String latUser,String lonUser,String type,String xicheTypeId,
            String serviceTypeId,String meters,String orderType,String is4S,String zoneId,String carId,int pageSize ,int pageIndex,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(latUser!=null && !"".equals(latUser)){
            params.put("latUser", latUser);
        }
        if(lonUser!=null && !"".equals(lonUser)){
            params.put("lonUser", lonUser);
        }
        params.put("type", type);
        if(serviceTypeId!=null){
            params.put("serviceTypeId", serviceTypeId);
        }
        if(xicheTypeId!=null){
            params.put("xicheTypeId", xicheTypeId);
        }
        if(meters!=null){
            params.put("meters", meters);
        }
        if(orderType!=null){
            params.put("orderType", orderType);
        }
        if(is4S!=null){
            params.put("is4S", is4S);
        }
        if(zoneId!=null){
            params.put("zoneId", zoneId);
        }
        if(carId!=null&&!"".equals(carId)){
            params.put("carId", carId);
        }
        params.put("cityId", "110000");
        
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(true, Const.URL.SERVICE_LIST, params, httplistener);
    }
    
    /**
     * type is always sent, while content is left out when null or empty.
     */
    public static Request<?> getBusinessZone(String type,String content,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("type", type);
        if(!TextUtils.isEmpty(content)){
            params.put("content", content);
        }
        return new VendorJsonRequest(true, Const.URL.BUSINESS_ZONE, params, httplistener);
    }
    
    /**
     * Every string is optional, but amount is always sent, so 0 goes out as "0". This and the two
     * methods below post to the same SUBMIT_ORDER URL and differ only in which keys they fill.
     */
    public static Request<?> getSubmitWashCarOrderRequest(String orderType,String serviceId,String carType,String price ,int amount ,String total ,String mobile,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(orderType))
            params.put("orderType", orderType);
        if(!TextUtils.isEmpty(serviceId))
            params.put("serviceId", serviceId);
        if(!TextUtils.isEmpty(carType))
            params.put("carType", carType);
        if(!TextUtils.isEmpty(price))
            params.put("price", price);
        params.put("amount", String.valueOf(amount));
        if(!TextUtils.isEmpty(total))
            params.put("total", total);
        if(!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        return new VendorJsonRequest(true, Const.URL.SUBMIT_ORDER, params, httplistener);
    } 
    
    /**
     * All seven values are optional and each is dropped when null or empty, so an all-empty call
     * posts an empty map to SUBMIT_ORDER.
     */
    public static Request<?> getSubmitPreferOrderRequest(String preferId,String scheduleTime,String timeScope,String carNo ,String carId ,
            String mileage ,String mobile,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(preferId))
            params.put("preferId", preferId);
        if(!TextUtils.isEmpty(scheduleTime))
            params.put("scheduleTime", scheduleTime);
        if(!TextUtils.isEmpty(timeScope))
            params.put("timeScope", timeScope);
        if(!TextUtils.isEmpty(carNo))
            params.put("carNo", carNo);
        if(!TextUtils.isEmpty(carId))
            params.put("carId", carId);
        if(!TextUtils.isEmpty(mileage))
            params.put("mileage", mileage);
        if(!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        return new VendorJsonRequest(true, Const.URL.SUBMIT_ORDER, params, httplistener);
    } 
    
    /**
     * Same as getSubmitWashCarOrderRequest, but with id in place of serviceId and carType.
     */
    public static Request<?> getSubmitExplosionOrderRequest(String orderType,String id,String price ,int amount ,String total ,String mobile,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(orderType))
            params.put("orderType", orderType);
        if(!TextUtils.isEmpty(id))
            params.put("id", id);
        if(!TextUtils.isEmpty(price))
            params.put("price", price);
        params.put("amount", String.valueOf(amount));
        if(!TextUtils.isEmpty(total))
            params.put("total", total);
        if(!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        return new VendorJsonRequest(true, Const.URL.SUBMIT_ORDER, params, httplistener);
    } 
    
    /**
     * mstate is optional; pageSize and pageIndex are always sent as GET query values.
     */
    public static Request<?> getMyOrderRequest(String mstate,int pageSize,int pageIndex,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(mstate))
            params.put("mstate", mstate);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(false, Const.URL.MYORDER, params, httplistener);
    }
    
    /**
     * The order id is concatenated onto TRANSCODE without any encoding here, so it must already be
     * URL-safe.
     */
    public static Request<?> getTransCodeRequest(String orderId,VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,Const.URL.TRANSCODE+orderId, null, httplistener);   
    }
    
    /**
     * Each of the nine strings is dropped when null or empty, so for example isAnonymous set to ""
     * is the same as not sending it.
     */
    public static Request<?> getAddCommentRequest(String transNo,String level,String content ,String contentCons ,String contentTech ,String serviceLevel ,
            String velocityLevel ,String  priceLevel ,String  isAnonymous ,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(transNo))
            params.put("transNo", transNo);
        if(!TextUtils.isEmpty(level))
        params.put("level", level);
        if(!TextUtils.isEmpty(content))
        params.put("content", content);
        if(!TextUtils.isEmpty(contentCons))
        params.put("contentCons", contentCons);
        if(!TextUtils.isEmpty(contentTech))
        params.put("contentTech", contentTech);
        if(!TextUtils.isEmpty(serviceLevel))
        params.put("serviceLevel", serviceLevel);
        if(!TextUtils.isEmpty(velocityLevel))
        params.put("velocityLevel", velocityLevel);
        if(!TextUtils.isEmpty(priceLevel))
        params.put("priceLevel", priceLevel);
        if(!TextUtils.isEmpty(isAnonymous))
        params.put("isAnonymous", isAnonymous);
        return new VendorJsonRequest(true, Const.URL.ADD_COMMENT, params, httplistener);
    }
    
    /**
     * Uses the ADD_COMMENT URL like getAddCommentRequest, but as a GET with query parameters. The
     * int level is always sent, so level 0 becomes "0"; the three ids are optional.
     */
    public static Request<?> getCommentListRequest(String dealerId,String preferId,String transNo,int level,int pageIndex,int pageSize,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(dealerId))
            params.put("dealerId", dealerId);
        if(!TextUtils.isEmpty(preferId))
            params.put("preferId", preferId);
        if(!TextUtils.isEmpty(transNo))
            params.put("transNo", transNo);
        params.put("level", String.valueOf(level));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return new VendorJsonRequest(false, Const.URL.ADD_COMMENT, params, httplistener);
    } 
    
    /**
     * A POST whose only key, id, is dropped when null or empty.
     */
    public static Request<?> getRefundRequest(String id,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(id))
            params.put("id", id);
        return new VendorJsonRequest(true, Const.URL.REFUND, params, httplistener);
    }
    
    /**
     * The id is appended to ORDER_DETAIL with no encoding and no map.
     */
    public static Request<?> getOrderDetail(String id,VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,Const.URL.ORDER_DETAIL+id, null, httplistener);   
    }
    
    /**
     * dataType is optional; the paging pair is always sent.
     */
    public static Request<?> getCollectionList(String dataType,int pageSize,int pageIndex,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(dataType))
            params.put("dataType", dataType);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(false, Const.URL.COLLECTION, params, httplistener);
    }
    
    /**
     * Both content and mobile are optional, so an empty call posts an empty map.
     */
    public static Request<?> getFeedBackRequest(String content,String mobile,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(content))
            params.put("content", content);
        if(!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        return new VendorJsonRequest(true, Const.URL.FEEDBACK, params, httplistener);
    }
    
    /**
     * Sends the session id held in Const.USER_SESSION as a GET query value, read at build time.
     * The key is put even if that field is null.
     */
    public static Request<?> getLoginOutRequest(VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("athmcus-user-session-id", Const.USER_SESSION);
        return new VendorJsonRequest(false, Const.URL.LOGINOUT, params, httplistener);
    }
    
    public static Request<?> getOrderMobileRequest(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,Const.URL.ORDER_MOBILE, null, httplistener);   
    }
    
    /**
     * A POST whose only key, transNo, is dropped when null or empty.
     */
    public static Request<?> getOrderState(String transNo,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(transNo))
            params.put("transNo", transNo);
        return new VendorJsonRequest(true, Const.URL.ORDER_STATE, params, httplistener);
    }
    
    /**
     * A GET in which key and channel are each dropped when null or empty.
     */
    public static Request<?> getConfig(String key,String channel,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(key))
            params.put("key", key);
        if(!TextUtils.isEmpty(channel))
            params.put("channel", channel);
        return new VendorJsonRequest(false, Const.URL.CONFIG, params, httplistener);
    }
    
    /**
     * The version comes from Const.getClientVersion when the request is built and is put without a
     * null check.
     */
    public static Request<?> getVersionConfigRequest(VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("version", Const.getClientVersion());
        return new VendorJsonRequest(false, Const.URL.VERSION_CONFIG, params, httplistener);
    }
    
    public static Request<?> getReddotConfigRequest(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.REDDOT_CONFIG, null, httplistener);
    }
    
    /**
     * appType from Const.APP_TYPE is always added, while the three device values are added only
     * when non-empty.
     */
    public static Request<?> getPushRegisterRequest(String imei,String clientId,String deviceInfo,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(imei))
            params.put("imei", imei);
        if(!TextUtils.isEmpty(clientId))
            params.put("clientId", clientId);
        if(!TextUtils.isEmpty(deviceInfo))
            params.put("deviceInfo", deviceInfo);
        params.put("appType", Const.APP_TYPE);
        return new VendorJsonRequest(true, Const.URL.PUSH_REGISTER, params, httplistener);
    }
    
    public static Request<?> getExplosionCategory(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.EXPLOSION_CATEGORY, null, httplistener);
    }
    
    /**
     * dealerId is optional, so an empty id gives a GET with an empty map.
     */
    public static Request<?> getBusinessDetailRequest(String dealerId,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(dealerId))
            params.put("dealerId", dealerId);
        return new VendorJsonRequest(false, Const.URL.BUSINESS_DETAIL, params, httplistener);
    }
    
    /**
     * Each of the eighteen string filters is dropped when null or empty. Paging here uses the
     * strings start and rows rather than the int pageSize and pageIndex used elsewhere, and the
     * listener comes before the isFromSearch flag.
     */
    public static Request<?> getSearchRequest(String keyword,String rows,String start,String sortType,String orderField,String orderType,
            String distance,String zoneId,String countyId,String serviceCateId,String parentCateId,String businessCategory,String longitude,
            String latitude,String carId,String dealerId,String serviceOffset,String serviceCount,VendorJsonRequest.JsonHttpListener httplistener,boolean isFromSearch){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(keyword))
            params.put("keyword", keyword);
        if(!TextUtils.isEmpty(rows))
            params.put("rows", rows);
        if(!TextUtils.isEmpty(start))
            params.put("start", start);
        if(!TextUtils.isEmpty(sortType))
            params.put("sortType", sortType);
        if(!TextUtils.isEmpty(orderField))
            params.put("orderField", orderField);
        if(!TextUtils.isEmpty(orderType))
            params.put("orderType", orderType);
        if(!TextUtils.isEmpty(distance))
            params.put("distance", distance);
        if(!TextUtils.isEmpty(zoneId))
            params.put("zoneId", zoneId);
        if(!TextUtils.isEmpty(countyId))
            params.put("countyId", countyId);
        if(!TextUtils.isEmpty(serviceCateId))
            params.put("serviceCateId", serviceCateId);
        if(!TextUtils.isEmpty(parentCateId))
            params.put("parentCateId", parentCateId);
        if(!TextUtils.isEmpty(businessCategory))
            params.put("businessCategory", businessCategory);
        if(!TextUtils.isEmpty(longitude))
            params.put("longitude", longitude);
        if(!TextUtils.isEmpty(latitude))
            params.put("latitude", latitude);
        if(!TextUtils.isEmpty(carId))
            params.put("carId", carId);
        if(!TextUtils.isEmpty(dealerId))
            params.put("dealerId", dealerId);
        if(!TextUtils.isEmpty(serviceOffset))
            params.put("serviceOffset", serviceOffset);
        if(!TextUtils.isEmpty(serviceCount))
            params.put("serviceCount", serviceCount);
        // isSearch is always present as "1" or "0" and cityId is fixed, so even a call with every
        // filter empty sends these two keys.
        params.put("isSearch", isFromSearch ? "1" : "0");
        params.put("cityId", "110000");
        return new VendorJsonRequest(false, Const.URL.SEARCH, params, httplistener);
    }
    
    /**
     * A GET whose only key, key, is dropped when null or empty.
     */
    public static Request<?> getSearchSuggestion(String key,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(key))
            params.put("key", key);
        return new VendorJsonRequest(false, Const.URL.SEARCH_SUGGESTION, params, httplistener);
    }
    
    /**
     * A GET carrying only the always-present paging pair.
     */
    public static Request<?> getUnUseOrderRequest(int pageSize,int pageIndex,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(false, Const.URL.UNUSE_ORDER, params, httplistener);
    }
    
    /**
     * A POST whose only key, id, is dropped when null or empty.
     */
    public static Request<?> getOrderDeleteRequest(String id,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(id))
            params.put("id", id);
        return new VendorJsonRequest(true, Const.URL.ORDER_DELETE, params, httplistener);
    }
    
    public static Request<?> getIsLoginRequest(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.IS_LOGIN, null, httplistener);
    }
    
    /**
     * This and the next two config fetches are built with VendorStringRequest and a
     * StringHttpListener instead of the JSON request type; each is a GET with no map.
     */
    public static Request<?> getMainPagerConfigRequest(VendorStringRequest.StringHttpListener httplistener){
        return new VendorStringRequest(false, Const.URL.MAIN_PAGE_CONFIG, null, httplistener);
    }
    
    public static Request<?> getCategoryConfigRequest(VendorStringRequest.StringHttpListener httplistener){
        return new VendorStringRequest(false, Const.URL.CATEGORY_CONFIG, null, httplistener);
    }
    
    public static Request<?> getMineConfigRequest(VendorStringRequest.StringHttpListener httplistener){
        return new VendorStringRequest(false, Const.URL.MINE_CONFIG, null, httplistener);
    }
    
    public static Request<?> getUserConfigRequest(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.USER_CONFIG, null, httplistener);
    }
    
    public static Request<?> getImToken(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.IM_TOKEN, null, httplistener);
    }
    
    public static Request<?> getRecommentApp(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false, Const.URL.RECOMMEND_APP, null, httplistener);
    }
    
    /**
     * A GET whose only key, carId, is dropped when null or empty.
     */
    public static Request<?> getMileage(String carId,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(carId))
            params.put("carId", carId);
        return new VendorJsonRequest(false, Const.URL.MILEAGE, params, httplistener);
    }
    
    /**
     * carId and mileage are each dropped when null or empty.
     */
    public static Request<?> getRuleDetail(String carId,String mileage,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(carId))
            params.put("carId", carId);
        if(!TextUtils.isEmpty(mileage))
            params.put("mileage", mileage);
        return new VendorJsonRequest(false, Const.URL.RULE_DETAIL, params, httplistener);
    }
    
    /**
     * Here cityId comes from the caller and is dropped when empty, unlike the fixed cityId written
     * by the search builders.
     */
    public static Request<?> getLoveCarService(String cityId,String serviceType,String start,String rows,String carId,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(cityId))
            params.put("cityId", cityId);
        if(!TextUtils.isEmpty(serviceType))
            params.put("serviceType", serviceType);
        if(!TextUtils.isEmpty(start))
            params.put("start", start);
        if(!TextUtils.isEmpty(rows))
            params.put("rows", rows);
        if(!TextUtils.isEmpty(carId))
            params.put("carId", carId);
        return new VendorJsonRequest(false, Const.URL.LOVECAR_SERVICE, params, httplistener);
    }
    
}
