/*
 * Keeps app-wide values in a settings store named "common" through the BaseSetting put and get
 * helpers: the last coordinates and address, a launch flag, car and user profile fields, a session
 * value, the startup ad JSON, the IM token, and long values under caller-chosen keys. Each getter
 * reads the exact key its setter writes, so changing a key string makes earlier saved values
 * unreachable. String getters return null when nothing was saved.
 */
package com.calbedor.vendor.setting;

import android.content.Context;

import com.android.common.base.BaseSetting;

public class CommonSetting extends BaseSetting {

    public CommonSetting(Context context) {
        super(context,"common");
    }

    public String getCurrentLongitude() {
        return getString("CURRENT_LONGITUDE", null);
    }

    public void setCurrentLongitude(String longitude) {
        // String.valueOf turns a null longitude into the text "null", so after storing null the
        // getter returns that four-letter string rather than its null default.
        putString("CURRENT_LONGITUDE",String.valueOf(longitude));
    }


    public void setCurrentLatitude(String latitude) {
        // Same null-to-"null" conversion as the longitude setter; the key must stay identical to
        // the one read by getCurrentLatitdu.
        putString("CURRENT_LATIDUDE", String.valueOf(latitude));
    }

    public String getCurrentLatitdu() {
        return getString("CURRENT_LATIDUDE", null);
    }

    /**
     * 判断应用是否首次打开
     */
    public void setAppFirstLauncher(boolean value){
        putBoolean("APP_NOTFIRST_LANUCHER", value);
    }

    public boolean getAppFirstLauncher(){
        // Returns true when the value has never been written, so a fresh install reads true until
        // setAppFirstLauncher stores false.
        return getBoolean("APP_NOTFIRST_LANUCHER", true);
    }

    public void setCurrentAddress(String addressStr){
        putString("CURRENT_DETAIL_ADREESS", addressStr);
    }

    public String getCurrentAddress(){
        return getString("CURRENT_DETAIL_ADREESS", null);
    }
    
    /**
     * 车牌号码
     */
    public  void setCarNumber(String carNumber){
    	putString("CARNUMBER", carNumber);
    }
    public String getCarNumber(){
      return getString("CARNUMBER",null);
    }
    /**
     * 引擎号
     */
    public  void setEngineNumber(String engineNumber){
    	putString("ENGINENUMBER", engineNumber);
    }
    public String getEngineNumber(){
      return getString("ENGINENUMBER",null);
    }
    /**
     * 昵称
     */
    public void setNickName(String uNickName){
    	putString("UNICKNAME",uNickName);
    }
    public String getNickName(){
    	return getString("UNICKNAME",null);
    }
    /**
     * 手机号码
     */
    public void setMobile(String mobile){
    	putString("UMOBILE",mobile);
    }
    public String getMobile(){
    	return getString("UMOBILE",null);
    }
    /**
     * sessionid
     */
    public void setSession(String session){
    	// This key is written and read only here; renaming it loses any session already saved.
    	putString("athmcus-user-session-id",session);
    }
    public String getSession(){
    	return getString("athmcus-user-session-id",null);
    }
    /**
     * 车ID
     */
    public void setCarId(String carid){
    	putString("CARID",carid);
    }
    public String getCarId(){
    	return getString("CARID",null);
    }
    /**
     * 车系名称
     */
    public void setCarName(String carname){
    	putString("CARNAME",carname);
    }
    public String getCarName(){
    	return getString("CARNAME",null);
    }
    /**
     * 启动页广告，保存服务器下发的整段广告JSON
     */
    public void setAdvertising(String advertising){
    	putString("ADVERTISING",advertising);
    }
    public String getAdvertising(){
    	return getString("ADVERTISING",null);
    }
    /**
     * 融云IM登录token
     */
    public void setIMToken(String token){
    	putString("IM_TOKEN",token);
    }
    public String getIMToken(){
    	return getString("IM_TOKEN",null);
    }
    /**
     * 以key保存的时间戳等long值，未保存过时为0
     */
    public void setSharedPreferencesLong(String key, long value){
    	// The key shares the "common" store with the fixed keys in this class, so it must not
    	// reuse one of them.
    	putLong(key,value);
    }
    public long getSharedPreferencesLong(String key){
    	// Any key never written returns 0.
    	return getLong(key,0);
    }
    
}
