/*
 * Collects the app's fixed keys, codes and server addresses. It also holds mutable static fields
 * for per-session state, such as the session, the default car, the screen size and the push and IM
 * ids. Most members are static and read directly; HTTP_TIMEOUT_DEFAULT is an instance field
 * reached through getInstance. getClientVersion and isUserLogin go through
 * VendorAppContext.getInstance, so they throw NullPointerException if called before
 * VendorAppContext.initialize. Nested classes group related codes, which are compared by value, so
 * every writer and reader must use the same constant.
 */
package com.calbedor.vendor.constant;

import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.setting.CommonSetting;

public class Const {
    // 是否开启了调试打印
    public static final boolean DEBUG = false;
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final Const instance = new Const();
    public static final String ProcessName = "com.calbedor.vendor";
    public static final String NO_USER_SESSION = "no_session";
    /**
     * Same text as the cookie name that VendorAppContext.bindCookie and deleteCookie write as a
     * literal, so renaming it means changing those places too.
     */
    public static final String USER_SESSION_ID = "athmcus-user-session-id";
    public static final String PACKAGE_WX = "com.tencent.mm";
    public static final String PACKAGE_ZFB = "com.eg.android.AlipayGphone";
    /**
     * isUserLogin does not read this field; it reads the session saved in CommonSetting instead.
     */
    public static String USER_SESSION = "";// 用户的session
    /**
     * Set together with USER_DEFAULT_CARNAME by the car-list listener in VendorAppContext, when
     * the first listed car is marked as the default.
     */
    public static String USER_DEFAULT_CARID = "";//用户默认车辆id
    public static String USER_DEFAULT_CARNAME = "";//用户默认车型名
    /**
     * Defaults until VendorApplication.onCreate replaces them with the display size. After that,
     * the width is never greater than the height.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;
    /**
     * Pixels per dp, rounded. Set by VendorApplication.onCreate from the display density.
     */
    public static int oneDip = 1;
    public static String CLIENTID = "";//个推clientid，收到后由GeTuiPushReceiver写入
    public static String PUSH_WEBURL = null;//推送消息带来的待打开网页，null表示没有
    public static String IM_USERID = "";//融云连接成功后的用户id
    public static String IM_USERNAME = "";//融云显示的用户名
    public static int MINE_REDDOTCOUNT = 0;//“我的”页面仍显示的小红点个数
    /**
     * Logo of the chosen car, series and brand. Empty means none; callers test !"".equals(...).
     */
    public static String CARLOGOURL = "";
    public static String SERIALLOGOURL = "";
    public static String BRANDLOGOURL = "";
    /**
     * An instance field, unlike its neighbours, so read it as
     * Const.getInstance().HTTP_TIMEOUT_DEFAULT. A change is seen by every reader of the single
     * instance.
     */
    public int HTTP_TIMEOUT_DEFAULT = 15000;

    public static Const getInstance() {
        return instance;
    }

    /**
     * Static, but bindCookie calls it through getInstance(). It needs VendorAppContext to be
     * initialized, because that object's mContext supplies the string resource.
     */
    public static String getClientVersion() {
        return VendorAppContext.getInstance().mContext.getString(R.string.client_version);
    }

    /**
     * Reads the saved session, not USER_SESSION. Traced: no CommonSetting gives false, and a null
     * or empty session gives false. Any other string, even one made only of spaces, gives true.
     */
    public static boolean isUserLogin() {
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        String session = "";
        if (setting != null) {
            session = setting.getSession();
        }
        return session != null && !"".equals(session);
    }

    public static final String UMS_ADDR = "http://app.stats.carservice.example/";//打点的地址

    /**
     * Key text differs in case, for example DEALERID is dealerId while NAME is NAME. Lookups must
     * therefore use these constants rather than retyped text.
     */
    public static final class BUNDLE_KEY {
        public static final String BUNDLE = "BUNDLE";
        public static final String PARAMS = "PARAMS";
        public static final String APPOINTTIME = "APPOINTTIME";
        public static final String DEALERID = "dealerId";
        public static final String SERVICED = "serviceId";
        public static final String CONTENT = "CONTENT";
        public static final String TAG = "TAG";
        public static final String URL = "URL";
        public static final String FLAG = "FLAG";
        public static final String NAME = "NAME";
        public static final String ID = "ID";
        public static final String ISSEARCH = "ISSEARCH";//是否来自搜索
        public static final String SHOULDGO_SELECTCAR = "SHOULDGO_SELECTCAR";//selectcarfragment后是否应该跳转到购买页
        public static final String SHOULDSHOW_HOME = "SHOULDSHOW_HOME";
    }

    public static final class TYPE {
        /**
         * Values run from 1 to 5 but are declared out of order; DELETE is 3, not 1. Compare
         * against the constant, never against its position.
         */
        public static final int TYPE_DELETE = 3;
        public static final int TYPE_INSERT = 1;
        public static final int TYPE_UPDATE = 2;
        public static final int TYPE_SUCCESS = 4;
        public static final int TYPE_FAILED = 5;
    }

    public static final class ACTION {
        /**
         * Each value equals its field name, so any code matching on the raw string must use
         * exactly that spelling.
         */
        public static final String MY_CAR_UPDATE = "MY_CAR_UPDATE";
        //用户登录登出
        public static final String USER_LOG_ON = "USER_LOG_ON";
        public static final String USER_LOG_OUT = "USER_LOG_OUT";
        public static final String LOCATION_SUCESS = "LOCATION_SUCESS";
        public static final String LOCATION_FAIL = "LOCATION_FAIL";
        public static final String GOTO_HOME = "GOTO_HOME";
        public static final String WEB_VIEW_BACK = "WEB_VIEW_BACK";
        public static final String GOTO_MINETAB = "GOTO_MINETAB";
        public static final String UPDATE_ORDER = "UPDATE_ORDER";
        public static final String EXCUTECOLLECTION = "EXCUTECOLLECTION";
    }


    //搜索类型
    public static final class SEARCH_TYPE {
        /**
         * 0 selects the service search, so an int field left at Java's default of 0 selects it
         * too.
         */
        public static final int SEARCHSERVICE = 0;//搜索服务项目
        public static final int SEARCHBUSINESS = 1;//按名字搜商家
    }

    //页面跳转返回时的requestcode
    public static final class REQUEST_CODE {
        /**
         * Each request code must differ from the others so a returning result can be matched. A
         * new code must avoid 1 and 2.
         */
        public static final int SELECT_CITY = 1;
        public static final int SELECT_CAR = 2;

    }

    /**
     * Every URL constant below and both detail-page addresses are built from this when the class
     * loads, so changing it moves them all. URL_DEFAULT is a separate host and does not follow it.
     */
    public static final String BASE_ADDRESS = "http://yc.m.carservice.example";
    public static final String URL_DEFAULT = "http://y.m.carservice.example";
    /**
     * Both end in a question mark, so query parameters can be appended directly as key=value.
     */
    public static final String BUSINESS_DEATAIL_ADDRESS = BASE_ADDRESS + "/v2/app/business.html?";
    public static final String PRODUCT_DEATAIL_ADDRESS = BASE_ADDRESS + "/v2/app/product.html?";
    public static final String ALIPAYBASEURL = "http://wappaygw.alipay.com/service/rest.htm";

    /**
     * The leading dot makes this a parent domain. bindCookie and deleteCookie pass it to
     * CookieManager, so the cookies apply to hosts under it, including the host of BASE_ADDRESS.
     */
    public static final String COOKIE_DOMAIN = ".m.carservice.example";//需要同步cookie的一级域名

    public static final String APP_TYPE = "2";

    public static final String SEARCH_HISTORY = "SEARCH_HISTORY";

    public static final String QUERY_VIOLATION = "QUERY_VIOLATION";

    /***************
     * 网络请求 URL
     *******************/
    public static final class URL {
        /**
         * BRAND_SERIES, BRANS_SERIES_CARMODEL, TRANSCODE, ORDER_DETAIL and ADD_DEFAULTCAR end in a
         * slash, so an appended value becomes the last path segment; for example, ORDER_DETAIL +
         * "123" ends in /atmtapi/api/order/123. BRAND and BRAND_SERIES differ only by that slash,
         * so the two must not be swapped.
         */
        public static final String BRAND = BASE_ADDRESS + "/atmtapi/api/car/brand";
        public static final String BRAND_SERIES = BASE_ADDRESS + "/atmtapi/api/car/brand/";
        public static final String BRANS_SERIES_CARMODEL = BASE_ADDRESS + "/atmtapi/api/car/brand/serial/";
        public static final String USER_LOGIN = BASE_ADDRESS + "/atmtapi/api/login";
        public static final String VALIDATE = BASE_ADDRESS + "/atmtapi/api/sms/validate";
        public static final String CHECK_CODE = BASE_ADDRESS + "/atmtapi/api/sms/checkcode";
        public static final String HOME_BANNER = BASE_ADDRESS + "/atmtapi/api/banner";
        public static final String BAOKUAN = BASE_ADDRESS + "/atmtapi/api/baokuan/list";
        public static final String BUSINESS_ZONE = BASE_ADDRESS + "/atmtapi/api/dealer/zonesbybusi";
        public static final String SERVICE_LIST = BASE_ADDRESS + "/atmtapi/api/dealer/prefer/servicelist";
        public static final String SERVICE_WASHCAR = BASE_ADDRESS + "/atmtapi/api/serviceitem/list";
        public static final String SERVICE_SEARCH = BASE_ADDRESS + "/atmtapi/api/dealer/prefer/prefername";
        public static final String BUSINESS_SEARCH = BASE_ADDRESS + "/atmtapi/api/dealer/all";
        public static final String SUBMIT_ORDER = BASE_ADDRESS + "/atmtapi/api/order";
        public static final String TRANSCODE = BASE_ADDRESS + "/atmtapi/api/order/transcodeForApp/";
        public static final String ORDER_DETAIL = BASE_ADDRESS + "/atmtapi/api/order/";
        public static final String MYORDER = BASE_ADDRESS + "/atmtapi/api/order/myorders";
        public static final String REFUND = BASE_ADDRESS + "/atmtapi/api/order/refund";
        public static final String LOVECAR_LIST = BASE_ADDRESS + "/atmtapi/api/consumercar/list";
        public static final String ADD_LOVECAR = BASE_ADDRESS + "/atmtapi/api/consumercar/add";
        public static final String DELETE_LOVECAR = BASE_ADDRESS + "/atmtapi/api/consumercar/delete";

        public static final String ORDER_STATE = BASE_ADDRESS + "/atmtapi/api/order/state";
        public static final String ORDER_MOBILE = BASE_ADDRESS + "/atmtapi/api/order/mobile";
        public static final String COLLECTION = BASE_ADDRESS + "/atmtapi/api/collection/list";
        public static final String LOGINOUT = BASE_ADDRESS + "/atmtapi/api/logout";
        public static final String ADD_COMMENT = BASE_ADDRESS + "/atmtapi/api/assess";
        public static final String ADD_DEFAULTCAR = BASE_ADDRESS + "/atmtapi/api/consumercar/default/";
        public static final String FEEDBACK = BASE_ADDRESS + "/atmtapi/api/system/feedback";
        public static final String CONFIG = BASE_ADDRESS + "/atmtapi/api/system/config";
        public static final String VERSION_CONFIG = BASE_ADDRESS + "/atmtapi/api/system/version";
        public static final String RECOMMEND_APP = BASE_ADDRESS + "/atmtapi/api/system/recommendapp";
        public static final String PUSH_REGISTER = BASE_ADDRESS + "/atmtapi/api/push/register";
        public static final String REDDOT_CONFIG = BASE_ADDRESS + "/atmtapi/api/pageconfig/timestamp";
        public static final String MAIN_PAGE_CONFIG = BASE_ADDRESS + "/atmtapi/api/pageconfig/main";
        public static final String CATEGORY_CONFIG = BASE_ADDRESS + "/atmtapi/api/pageconfig/category";
        public static final String MINE_CONFIG = BASE_ADDRESS + "/atmtapi/api/pageconfig/mine";
        public static final String EXPLOSION_CATEGORY = BASE_ADDRESS + "/atmtapi/api/baokuan/category";
        public static final String BUSINESS_DETAIL = BASE_ADDRESS + "/atmtapi/api/dealer/detail";
        public static final String SEARCH = BASE_ADDRESS + "/atmtapi/api/search";
        public static final String SEARCH_SUGGESTION = BASE_ADDRESS + "/atmtapi/api/search/suggestion";
        public static final String UNUSE_ORDER = BASE_ADDRESS + "/atmtapi/api/order/unuse";
        public static final String ORDER_DELETE = BASE_ADDRESS + "/atmtapi/api/order/delete";
        public static final String IS_LOGIN = BASE_ADDRESS + "/atmtapi/api/islogin";
        public static final String USER_CONFIG = BASE_ADDRESS + "/atmtapi/api/user/info";
        public static final String IM_TOKEN = BASE_ADDRESS + "/atmtapi/api/im/token";
        public static final String MILEAGE = BASE_ADDRESS + "/atmtapi/api/maintain/mileage";
        public static final String RULE_DETAIL = BASE_ADDRESS + "/atmtapi/api/maintain/rule";
        public static final String LOVECAR_SERVICE = BASE_ADDRESS + "/atmtapi/api/maintain/dealer";

    }

    /*********
     * 轮洗 精洗服务类常量
     *************/
    public static final class SERVICE_ORDER_INTTYPE {
        /**
         * Int service kinds. PREFER here is 2, while SERIVE_STRINGCATEGORY.PREFER is "10", so
         * constants from the two classes are not interchangeable.
         */
        public static final int XICHE = 1;
        public static final int PREFER = 2;
        public static final int EXPLOSION = 3;//爆款
    }

    public static final class SERIVE_STRINGCATEGORY {
        /**
         * Category ids are strings, and some have leading zeros, such as "04" and "08". Converting
         * them to int would turn "04" into 4, and string equality with these constants would then
         * fail.
         */
        public static final String GLAZING = "8";
        public static final String COATINGPLATEDCRYSTAL = "9";
        public static final String PREFER = "10";
        /**
         * Unlike the numeric ids around them, these two are words.
         */
        public static final String XICHE_TYPE = "XICHE";
        public static final String PREFER_TYPE = "PREFER";
        public static final String WAX = "7";
        public static final String LITTLE_MAINTAINCE_SERVICETYPEID = "04";//小保养
        public static final String BIG_MAINTAINCE_SERVICETYPEID = "08";//大保养
        public static final String XICHE = "20";//洗车
        public static final String ENGINECLEANING = "47";//发动机清洗
        public static final String AIRCLEANING = "15";//空调清洗
        public static final String CHASSISARMOR = "17";//底盘装甲
        public static final String CARSOUND = "18";//汽车音响
        public static final String FILM = "21";//隔热膜
        public static final String SPRAY_PAINT_SERVICETYPEID = "97";//喷漆
        public static final String SPRAY_PAINT_METAL = "98";//金属漆
        public static final String BAOKUAN = "70";//爆款

    }

    /**************
     * 用于获取服务接口的参数
     *****************/
    public static final class QUERY_ORDER_TYPE {
        /**
         * These codes share text with ORDER_STATUS but not meaning: "99" here is retry, while
         * ORDER_STATUS.REFUNDCOMPLETE is also "99". Likewise "02" is pending comment here but
         * CONFIRM there, so keep the two sets apart.
         */
        public static final String ORDER_PENDING = "00";     //待付款
        public static final String ORDER_NOCOMSUMER = "01";  //未消费
        public static final String ORDER_RETRY = "99";       //重试
        public static final String ORDER_ALL = "11";
        public static final String ORDER_PENDINGCOMMENT = "02";   //待评价
    }

    /***********
     * 订单总状态码
     ***********/
    public static final class ORDER_STATUS {
        /**
         * Two-digit string codes compared as text, so "0" or the int 0 does not match CREATE. They
         * are not declared in numeric order; for example, TRANSFER "01" comes after COMMENT "08".
         */
        public static final String CREATE = "00";      //待确认
        public static final String CONFIRM = "02";     //已确认
        public static final String CONSUME = "04";      //已消费
        public static final String COMMENT = "08";      //已评价
        public static final String TRANSFER = "01";    //转账
        public static final String CHECKCODE = "03";   //验证码已发送
        public static final String CANCEL = "80";      //已取消
        public static final String REJECT =  "81";     //已拒绝
        public static final String REFUNDING = "91";   //退款中
        public static final String REFUNDFAIL = "93";  //退款失败
        public static final String REFUNDAPPLY = "90"; //申请退款
        public static final String REFUNDCOMPLETE = "99"; //退款完成
    }

}
