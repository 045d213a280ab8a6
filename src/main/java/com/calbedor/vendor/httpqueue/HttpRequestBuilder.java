package com.calbedor.vendor.httpqueue;

import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.vendor.constant.Const;

import java.util.SortedMap;
import java.util.TreeMap;

public class HttpRequestBuilder {
    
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

    
    public static Request<?> getViolationCaptchaThird(String Carid,String Cityid,String Authcode,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("Carid", Carid);
        params.put("Cityid", Cityid);
        params.put("Authcode", Authcode);
        return new VendorJsonRequest(true,"http://wz.violation-cdn.example/ashx/GetViolationCaptchaThrid.ashx", params, httpListener);
    }
    
    public static Request<?> getCarBrandRequest(VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("all", "all");
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/car/brand", params, httpListener);
    }
    
    public static Request<?> getCarSeriesRequest(int brandId,VendorJsonRequest.JsonHttpListener httpListener){
        String url = "http://api.car-vendor.example/atmtapi/api/car/brand/"+brandId;
        return new VendorJsonRequest(false, url,null, httpListener);   
    }
    
    public static Request<?> getCarModelRequest(int seriesId,VendorJsonRequest.JsonHttpListener httpListener){
        String url = "http://api.car-vendor.example/atmtapi/api/car/brand/serial/"+String.valueOf(seriesId);
        return new VendorJsonRequest(false, url,null, httpListener);   
    }
    
    public static Request<?> getLoginRequest(String username,String password,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/login", params, httpListener);
    }
    
    public static Request<?> getCheckCodeRequest(String mobile,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("mobile", mobile);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/sms/checkcode", params, httpListener);
    }
    
    
    public static Request<?> getValidateRequest(String mobile,String checkCode,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("mobile", mobile);
        params.put("checkCode", checkCode);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/sms/validate", params, httpListener);
    }

    public static Request<?> getHomeBannerRequest(VendorJsonRequest.JsonHttpListener httpListener){
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/banner",null, httpListener);   
    }
    
    
    public static Request<?> getBaoKuanRequest(int pageSize,int pageIndex,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/baokuan/list", params, httpListener);
    }
    
    public static Request<?> getAddCarRequest(String carId,String carName,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("carId", carId);
        params.put("carName", carName);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/consumercar/add", params, httpListener);
    }
    
    public static Request<?> getLoveCarListRequest(String isDefault,int pageIndex,int pageSize, VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(isDefault!=null){
            params.put("isDefault", isDefault);
        }
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/consumercar/list", params, httpListener);
    }
    
    public static Request<?> getDeleteLoveCarRequest(String id,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("id", id);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/consumercar/delete", params, httpListener);
    }
    
    public static Request<?> getAddDefaultRequest(String id,VendorJsonRequest.JsonHttpListener httpListener){
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/consumercar/default/"+id,null, httpListener);   
    }
    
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

        params.put("cityId", "110000");
        
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/dealer/all", params, httpListener);
    }
    

    public static Request<?> getSearchServiceRequest(String name,VendorJsonRequest.JsonHttpListener httpListener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("name", name);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/dealer/prefer/prefername", params, httpListener);
    }
    
    public static Request<?> getWashCarServiceRequest(String latUser,String lonUser,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(latUser!=null && !"".equals(latUser)){
            params.put("latUser", latUser);
        }
        if(lonUser!=null && !"".equals(lonUser)){
            params.put("lonUser", lonUser);
        }
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/serviceitem/list", params, httplistener); 
    }
    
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
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/dealer/prefer/servicelist", params, httplistener);
    }
    
    public static Request<?> getBusinessZone(String type,String content,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("type", type);
        if(!TextUtils.isEmpty(content)){
            params.put("content", content);
        }
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/dealer/zonesbybusi", params, httplistener);
    }
    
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
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/order", params, httplistener);
    } 
    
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
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/order", params, httplistener);
    } 
    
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
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/order", params, httplistener);
    } 
    
    public static Request<?> getMyOrderRequest(String mstate,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(mstate))
            params.put("mstate", mstate);
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/order/myorders", params, httplistener);
    }
    
    public static Request<?> getTransCodeRequest(String orderId,VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,"http://api.car-vendor.example/atmtapi/api/order/transcodeForApp/"+orderId, null, httplistener);   
    }
    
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
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/assess", params, httplistener);
    }
    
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
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/assess", params, httplistener);
    } 
    
    public static Request<?> getRefundRequest(String id,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(id))
            params.put("id", id);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/order/refund", params, httplistener);
    }
    
    public static Request<?> getOrderDetail(String id,VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,"http://api.car-vendor.example/atmtapi/api/order/"+id, null, httplistener);   
    }
    
    public static Request<?> getCollectionList(String dataType,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(dataType))
            params.put("dataType", dataType);
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/collection/list", params, httplistener);
    }
    
    public static Request<?> getFeedBackRequest(String content,String mobile,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(content))
            params.put("content", content);
        if(!TextUtils.isEmpty(mobile))
            params.put("mobile", mobile);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/system/feedback", params, httplistener);
    }
    
    public static Request<?> getLoginOutRequest(VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        params.put("athmcus-user-session-id", Const.USER_SESSION);
        return new VendorJsonRequest(false, "http://api.car-vendor.example/atmtapi/api/logout", params, httplistener);
    }
    
    public static Request<?> getOrderMobileRequest(VendorJsonRequest.JsonHttpListener httplistener){
        return new VendorJsonRequest(false,"http://api.car-vendor.example/atmtapi/api/order/mobile", null, httplistener);   
    }
    
    public static Request<?> getOrderState(String transNo,VendorJsonRequest.JsonHttpListener httplistener){
        SortedMap<String,String> params = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(transNo))
            params.put("transNo", transNo);
        return new VendorJsonRequest(true, "http://api.car-vendor.example/atmtapi/api/order/state", params, httplistener);
    }
    
}
