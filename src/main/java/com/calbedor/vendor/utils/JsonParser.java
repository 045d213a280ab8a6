/*
 * Turns JSON text into the app's model objects, with one static method per target class. Every
 * method follows the same path: build a new Gson, give that Gson, the JSON string and the target
 * class to NBSGsonInstrumentation.fromJson, cast the result to the method's return type and return
 * it. No state is kept between calls, because each call builds its own Gson and drops it on
 * return. The methods therefore need no setup and can be called in any order. The model class is
 * fixed by the method chosen and is never read from the JSON itself, so the caller must pick the
 * method that matches the payload.
 */
package com.calbedor.vendor.utils;

import com.calbedor.vendor.model.AddressModel;
import com.calbedor.vendor.model.AdsModel;
import com.calbedor.vendor.model.AlipayOrderInfoModel;
import com.calbedor.vendor.model.BannerModel;
import com.calbedor.vendor.model.BusinessCollectionModel;
import com.calbedor.vendor.model.BusinessModel;
import com.calbedor.vendor.model.CategoryConfigModel;
import com.calbedor.vendor.model.CommentModel;
import com.calbedor.vendor.model.ExplosionCategoryModel;
import com.calbedor.vendor.model.MineConfigModel;
import com.calbedor.vendor.model.MyLoveCarModel;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.model.NewDealerSearchModel;
import com.calbedor.vendor.model.NewServiceModel;
import com.calbedor.vendor.model.NewServiceSearchModel;
import com.calbedor.vendor.model.OrderDetailModel;
import com.calbedor.vendor.model.PageInfoModel;
import com.calbedor.vendor.model.PayOderInfo;
import com.calbedor.vendor.model.RecommendAppModel;
import com.calbedor.vendor.model.RedPacketShareModel;
import com.calbedor.vendor.model.ReddotConfigModel;
import com.calbedor.vendor.model.RuleDetailModel;
import com.calbedor.vendor.model.SearchHistoryModel;
import com.calbedor.vendor.model.ServiceCollectionModel;
import com.calbedor.vendor.model.ServiceListModel;
import com.calbedor.vendor.model.ShareInfoModel;
import com.calbedor.vendor.model.ShareModel;
import com.calbedor.vendor.model.SubmitOrderResultModel;
import com.calbedor.vendor.model.SuggestionInfoModel;
import com.calbedor.vendor.model.UserInfoConfigModel;
import com.calbedor.vendor.model.VersionUpdateModel;
import com.calbedor.vendor.model.ViolationResultModel;
import com.calbedor.vendor.model.ZoneModel;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

/**
 * Has no fields and no instance methods. Each method is a separate entry point, and none of them
 * calls another.
 */
public class JsonParser {

    /**
     * Gson matches JSON keys to BusinessModel's field names. A key with no matching field is
     * skipped, and a field with no matching key is left as it was after construction.
     */
    public static BusinessModel parseBusinessModel(String json) throws Exception {
        // Built with default settings, so no custom type adapters or naming policies apply here.
        // Each JSON key must equal the Java field name exactly.
        Gson gson = new Gson();
        // A newly built Gson passes the instanceof test, so parsing goes through
        // NBSGsonInstrumentation.fromJson with this Gson, the string and BusinessModel.class. The
        // outer cast narrows the result of the conditional expression to BusinessModel.
        BusinessModel businessModel = (BusinessModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, BusinessModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, BusinessModel.class));
        // Returned exactly as the deserializer produced it. Any checks on its fields are up to the
        // caller.
        return businessModel;
    }

    /**
     * Follows the same steps as parseBusinessModel but binds to BannerModel. Exceptions from
     * parsing are not caught here and pass to the caller through the throws Exception clause.
     */
    public static BannerModel parseBannerModel(String json) throws Exception {
        Gson gson = new Gson();
        BannerModel bannerModel = (BannerModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, BannerModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, BannerModel.class));
        return bannerModel;
    }

    /**
     * Binds to MyLoveCarModel. The next two methods reuse the local name carModel for other types,
     * so go by the declared type and not by the variable name.
     */
    public static MyLoveCarModel parseMyLoveCarModel(String json) throws Exception {
        Gson gson = new Gson();
        MyLoveCarModel carModel = (MyLoveCarModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, MyLoveCarModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, MyLoveCarModel.class));
        return carModel;
    }

    /**
     * The method name differs from its result: the JSON is bound to SearchHistoryModel, so the
     * input must have that class's shape.
     */
    public static SearchHistoryModel parseSearchResultInfoModel(String json) throws Exception {
        Gson gson = new Gson();
        SearchHistoryModel carModel = (SearchHistoryModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, SearchHistoryModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, SearchHistoryModel.class));
        return carModel;
    }

    /**
     * The JSON is bound to ServiceListModel, whatever the method name suggests, and callers get a
     * ServiceListModel back.
     */
    public static ServiceListModel parseWashCarServiceModel(String json) throws Exception {
        Gson gson = new Gson();
        ServiceListModel carModel = (ServiceListModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ServiceListModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ServiceListModel.class));
        return carModel;
    }

    /**
     * Binds to ZoneModel, using a Gson that exists only for this call.
     */
    public static ZoneModel parseZoneModle(String json) throws Exception {
        Gson gson = new Gson();
        ZoneModel zoneModel = (ZoneModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ZoneModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ZoneModel.class));
        return zoneModel;
    }

    /**
     * Binds to SubmitOrderResultModel. Like the methods above, it builds its Gson inside the
     * method, so no configuration set on one call carries into the next.
     */
    public static SubmitOrderResultModel parseSubmitOrderResultModel(String json) throws Exception{
        Gson gson = new Gson();
        SubmitOrderResultModel submitOrderResultModel = (SubmitOrderResultModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, SubmitOrderResultModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, SubmitOrderResultModel.class));
        return submitOrderResultModel;
    }

    /**
     * Binds to MyOrderModel. Nested JSON objects and arrays are filled into that class's member
     * objects and collections in the same pass.
     */
    public static MyOrderModel parseMyOrderModel(String json) throws Exception{
        Gson gson = new Gson();
        MyOrderModel myOrderModel = (MyOrderModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, MyOrderModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, MyOrderModel.class));
        return myOrderModel;
    }

    /**
     * Binds to OrderDetailModel. If a value cannot be converted to its field's type, for example
     * the text "abc" for an int field, Gson throws instead of returning a partly filled model.
     */
    public static OrderDetailModel parseOrderDetailModel(String json) throws Exception{
        Gson gson = new Gson();
        OrderDetailModel orderDetailModel = (OrderDetailModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, OrderDetailModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, OrderDetailModel.class));
        return orderDetailModel;
    }

    /**
     * Binds to CommentModel. Gson sets only the fields whose keys appear in the JSON.
     */
    public static CommentModel parseCommentModel(String json) throws Exception{
        Gson gson = new Gson();
        CommentModel commentModel = (CommentModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, CommentModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, CommentModel.class));
        return commentModel;
    }

    /**
     * Binds to ServiceCollectionModel, using the same conditional call and cast as the methods
     * above.
     */
    public static ServiceCollectionModel parseServiceCollectionModel(String json) throws Exception{
        Gson gson = new Gson();
        ServiceCollectionModel serviceCollectionModel = (ServiceCollectionModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ServiceCollectionModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ServiceCollectionModel.class));
        return serviceCollectionModel;
    }

    /**
     * Binds to BusinessCollectionModel, which is a type separate from ServiceCollectionModel, so
     * each kind of collection payload needs its own method.
     */
    public static BusinessCollectionModel parseBusinessCollectionModel(String json) throws Exception{
        Gson gson = new Gson();
        BusinessCollectionModel businessCollectionModel = (BusinessCollectionModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, BusinessCollectionModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, BusinessCollectionModel.class));
        return businessCollectionModel;
    }

    /**
     * Binds to ViolationResultModel. The string is parsed in one call, with nothing cached between
     * calls.
     */
    public static ViolationResultModel parseViolationResultModel(String json) throws Exception{
        Gson gson = new Gson();
        ViolationResultModel violationResultModel = (ViolationResultModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ViolationResultModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ViolationResultModel.class));
        return violationResultModel;
    }

    /**
     * Targets the nested type MyOrderModel.OrderInfo directly. It is for JSON shaped like
     * OrderInfo itself, not like the enclosing MyOrderModel.
     */
    public static MyOrderModel.OrderInfo parseOrderInfo(String json) throws Exception{
        Gson gson = new Gson();
        MyOrderModel.OrderInfo orderInfo = (MyOrderModel.OrderInfo) (!(gson instanceof Gson)
                ? gson.fromJson(json, MyOrderModel.OrderInfo.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, MyOrderModel.OrderInfo.class));
        return orderInfo;
    }

    /**
     * Binds to PayOderInfo, a model class whose name has no Model suffix.
     */
    public static PayOderInfo parsePayOderInfo(String json) throws Exception{
        Gson gson = new Gson();
        PayOderInfo info = (PayOderInfo) (!(gson instanceof Gson)
                ? gson.fromJson(json, PayOderInfo.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, PayOderInfo.class));
        return info;

    }

    /**
     * Returns a PageInfoModel, although the method name leaves out the word Model.
     */
    public static PageInfoModel parsePageInfo(String json) throws Exception{
        Gson gson = new Gson();
        PageInfoModel pageInfoModel = (PageInfoModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, PageInfoModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, PageInfoModel.class));
        return pageInfoModel;
    }

    /**
     * Binds to ShareInfoModel. This is a different class from the ShareModel produced by
     * parseShareModel, and the two are not interchangeable.
     */
    public static ShareInfoModel parseShareInfoModel(String json) throws Exception{
        Gson gson = new Gson();
        ShareInfoModel shareInfoModel = (ShareInfoModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ShareInfoModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ShareInfoModel.class));
        return shareInfoModel;
    }

    /**
     * Binds to AddressModel in one call to the instrumented fromJson.
     */
    public static AddressModel parseAddressModel(String json) throws Exception{
        Gson gson = new Gson();
        AddressModel addressModel = (AddressModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, AddressModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, AddressModel.class));
        return addressModel;
    }

    /**
     * Binds to NewDealerSearchModel. The local name searchModel is reused by the next method for a
     * different type.
     */
    public static NewDealerSearchModel parseNewDealerSearchModel(String json) throws Exception{
        Gson gson = new Gson();
        NewDealerSearchModel searchModel = (NewDealerSearchModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, NewDealerSearchModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, NewDealerSearchModel.class));
        return searchModel;
    }

    /**
     * Binds to NewServiceSearchModel, the service-side counterpart of the method above, and
     * returns it unchanged.
     */
    public static NewServiceSearchModel parseNewServiceSearchModel(String json) throws Exception{
        Gson gson = new Gson();
        NewServiceSearchModel searchModel = (NewServiceSearchModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, NewServiceSearchModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, NewServiceSearchModel.class));
        return searchModel;
    }

    /**
     * Binds to SuggestionInfoModel.
     */
    public static SuggestionInfoModel parseSuggestionInfoModel(String json) throws Exception{
        Gson gson = new Gson();
        SuggestionInfoModel suggestionInfoModel = (SuggestionInfoModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, SuggestionInfoModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, SuggestionInfoModel.class));
        return suggestionInfoModel;
    }

    /**
     * Binds to NewServiceModel, which is a different class from NewServiceSearchModel.
     */
    public static NewServiceModel parseNewServiceModel(String json) throws Exception{
        Gson gson = new Gson();
        NewServiceModel newServiceModel = (NewServiceModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, NewServiceModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, NewServiceModel.class));
        return newServiceModel;
    }

    /**
     * Binds to AlipayOrderInfoModel, using the same Gson-per-call pattern.
     */
    public static AlipayOrderInfoModel parseAlipayOrderInfoModel(String json) throws Exception{
        Gson gson = new Gson();
        AlipayOrderInfoModel alipayOrderInfoModel = (AlipayOrderInfoModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, AlipayOrderInfoModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, AlipayOrderInfoModel.class));
        return alipayOrderInfoModel;
    }

    /**
     * Binds to RedPacketShareModel.
     */
    public static RedPacketShareModel parseRedPacketShareModel(String json) throws Exception{
        Gson gson = new Gson();
        RedPacketShareModel redPacketShareModel = (RedPacketShareModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, RedPacketShareModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, RedPacketShareModel.class));
        return redPacketShareModel;
    }

    /**
     * Binds to VersionUpdateModel. Whatever the fields hold is passed back as is, without any
     * comparison.
     */
    public static VersionUpdateModel parseVersionUpdateModel(String json) throws Exception{
        Gson gson = new Gson();
        VersionUpdateModel versionUpdateModel = (VersionUpdateModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, VersionUpdateModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, VersionUpdateModel.class));
        return versionUpdateModel;
    }
    /**
     * Binds to CategoryConfigModel, which is the first of several configuration models parsed the
     * same way.
     */
    public static CategoryConfigModel parseCategoryConfigModel(String json) throws Exception{
        Gson gson = new Gson();
        CategoryConfigModel configModel = (CategoryConfigModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, CategoryConfigModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, CategoryConfigModel.class));
        return configModel;
    }

    /**
     * Binds to MineConfigModel.
     */
    public static MineConfigModel parseMineConfigModel(String json) throws Exception{
        Gson gson = new Gson();
        MineConfigModel mineConfigModel = (MineConfigModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, MineConfigModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, MineConfigModel.class));
        return mineConfigModel;
    }

    /**
     * Binds to ReddotConfigModel.
     */
    public static ReddotConfigModel parseReddotConfigModel(String json) throws Exception{
        Gson gson = new Gson();
        ReddotConfigModel reddotConfigModel = (ReddotConfigModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ReddotConfigModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ReddotConfigModel.class));
        return reddotConfigModel;
    }

    /**
     * Binds to UserInfoConfigModel.
     */
    public static UserInfoConfigModel parseUserInfoConfigModel(String json) throws Exception{
        Gson gson = new Gson();
        UserInfoConfigModel userInfoConfigModel = (UserInfoConfigModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, UserInfoConfigModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, UserInfoConfigModel.class));
        return userInfoConfigModel;
    }

    /**
     * Binds to ShareModel.
     */
    public static ShareModel parseShareModel(String json) throws Exception{
        Gson gson = new Gson();
        ShareModel shareModel = (ShareModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ShareModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ShareModel.class));
        return shareModel;
    }

    /**
     * Binds to RecommendAppModel.
     */
    public static RecommendAppModel parseRecommendAppModel(String json) throws Exception{
        Gson gson = new Gson();
        RecommendAppModel recommendAppModel = (RecommendAppModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, RecommendAppModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, RecommendAppModel.class));
        return recommendAppModel;
    }

    /**
     * Binds to ExplosionCategoryModel, held in a local named simply model.
     */
    public static ExplosionCategoryModel parseExplosionCategoryModel(String json) throws Exception{
        Gson gson = new Gson();
        ExplosionCategoryModel model = (ExplosionCategoryModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, ExplosionCategoryModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, ExplosionCategoryModel.class));
        return model;
    }

    /**
     * Binds to RuleDetailModel.
     */
    public static RuleDetailModel parseRuleDetailModel(String json) throws Exception{
        Gson gson = new Gson();
        RuleDetailModel model = (RuleDetailModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, RuleDetailModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, RuleDetailModel.class));
        return model;
    }

    /**
     * Binds to AdsModel, the last of the parse methods. It follows the same steps as the others: a
     * new Gson, the instrumented fromJson, a cast, then a return.
     */
    public static AdsModel parseAdsModel(String json) throws Exception{
        Gson gson = new Gson();
        AdsModel adsModel = (AdsModel) (!(gson instanceof Gson)
                ? gson.fromJson(json, AdsModel.class)
                : NBSGsonInstrumentation.fromJson((Gson) gson, json, AdsModel.class));
        return adsModel;
    }
}
