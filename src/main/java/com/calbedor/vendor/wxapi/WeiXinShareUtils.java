/*
 * Builds WeChat webpage-share requests from three share models and sends them through the single
 * IWXAPI held by VendorApplication. Each path makes a thumbnail bitmap, turns it into a 150x150
 * PNG byte array with bmpToByteArray, fills in the title and description, and calls sendReq. The
 * isFriend flag picks the chat-session scene or the timeline scene, and it also decides which text
 * becomes the title. The ShareModel variant runs on a new thread because it may download its icon
 * over the network.
 */
package com.calbedor.vendor.wxapi;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.android.common.utils.VLog;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorApplication;
import com.calbedor.vendor.model.RedPacketShareModel;
import com.calbedor.vendor.model.ShareInfoModel;
import com.calbedor.vendor.model.ShareModel;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WeiXinShareUtils {
    /**
     * The registered WeChat API.
     */
    public static IWXAPI getIWXAPIInstance(Activity activity) {
        // The activity argument is not used, so every caller gets the same application-wide
        // instance.
        return VendorApplication.getInstance().getWeixinAPI();
    }

    public static void sendShare(boolean isFriend, ShareInfoModel shareInfoModel) {
        // Supplies the application's resources so that the default icon can be decoded.
        sendShare(isFriend, shareInfoModel, VendorApplication.getInstance().getResources());
    }

    /**
     * The thumbnail here is always the bundled default icon. A null model only logs an error and
     * sends nothing.
     */
    public static void sendShare(boolean isFriend,ShareInfoModel shareInfoModel,Resources res) {

        if(shareInfoModel!=null)
        {
            Bitmap bmp=null;
            try {
                  bmp = BitmapFactory.decodeResource(res, R.drawable.share_icon_default);
            } catch (Exception e) {
                e.printStackTrace();
            }
            IWXAPI api = VendorApplication.getInstance().getWeixinAPI();


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfoModel.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            // Passing true lets bmpToByteArray recycle bmp, so bmp must not be used after this
            // line.
            msg.thumbData = bmpToByteArray(bmp, true);  // 设置缩略图
            StringBuffer b = new StringBuffer();
            // The "dealer" page shares the dealer address. Any other page shares service name and
            // prices; for example, name Wash, price 100 and yhprice 80 give "Wash,原价100元,现价80元".
            if("dealer".equals(shareInfoModel.getPage()))
            {
                // Concatenating with an empty string converts the address to text, so a null
                // address becomes "null".
                b.append(""+shareInfoModel.getDealerAdd());
            }
            else
            {
                b.append(shareInfoModel.getServiceName() + ",原价"
                        +shareInfoModel.getPrice()+"元,现价"
                        +shareInfoModel.getYhprice()+"元");
            }


            // A chat session shows a title plus a description. The timeline shows only the title,
            // so there the address or price text is the title and the dealer name is dropped.
            if(isFriend)
            {
                msg.title=shareInfoModel.getDealerName();
                msg.description =b.toString();
            }
            else
            {
                msg.title =b.toString();
            }
            //调用api接口，发送数据到微信
            req.transaction = System.currentTimeMillis() + ""; //标识一个请求
            req.message = msg;
            req.scene = isFriend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
        else
        {
            VLog.e("WeiXinShareUtils", "==shareInfoModel is null==");
        }



    }
    /**
     * Same flow as sendShare, but the caller chooses the thumbnail resource, and a null model is
     * skipped without logging.
     */
    public static void sendRedPacketShare(boolean isFriend,RedPacketShareModel shareInfoModel,Resources res,int resouceId) {

        if(shareInfoModel!=null)
        {
            Bitmap bmp=null;
            try {
                bmp = BitmapFactory.decodeResource(res, resouceId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            IWXAPI api = VendorApplication.getInstance().getWeixinAPI();


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareInfoModel.getUrl();
            WXMediaMessage msg = new WXMediaMessage(webpage);

            msg.thumbData = bmpToByteArray(bmp, true);  // 设置缩略图

            // The timeline gets the description as its title and the chat session gets the real
            // title, while the description field is set in both cases.
            if(!isFriend)
            {
                msg.title =shareInfoModel.getDescription();
            }
            else
            {
                msg.title =shareInfoModel.getTitle();
            }
            msg.description =shareInfoModel.getDescription();
            //调用api接口，发送数据到微信
            req.transaction = System.currentTimeMillis() + ""; //标识一个请求
            req.message = msg;
            req.scene = isFriend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }


    }

    /**
     * Work runs on a new thread because the icon may be fetched with a blocking network read. The
     * method returns at once, and sendReq is called later from that thread.
     */
    public static void sendShare(final boolean isFriend, final ShareModel shareModel, final Resources res) {

        Thread t=new Thread(new Runnable() {
            @Override
            public void run() {

                if(shareModel!=null)
                {
                    Bitmap bmp=null;
                    try {
                        // The default icon is decoded up front only when no icon URL is given.
                        // Otherwise the download below supplies the bitmap.
                        if(res!=null&&(shareModel.getIconUrl()==null||"".equals(shareModel.getIconUrl())))
                        {
                            bmp = BitmapFactory.decodeResource(res, R.drawable.share_icon_default);                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    IWXAPI api = VendorApplication.getInstance().getWeixinAPI();

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareModel.getUrl();
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    // A malformed URL or an I/O error is caught and leaves bmp null. decodeStream
                    // also returns null for data it cannot decode; the fallback below covers all
                    // these cases.
                    if(shareModel.getIconUrl()!=null&&!"".equals(shareModel.getIconUrl()))
                    {
                        try {
                            URL url = new URL(shareModel.getIconUrl());
                            InputStream in = url.openStream();
                            try {
                                bmp = BitmapFactory.decodeStream(in);
                            } finally {
                                in.close();
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 图标下载失败时使用默认图标
                    if(bmp==null&&res!=null)
                    {
                        bmp = BitmapFactory.decodeResource(res, R.drawable.share_icon_default);
                    }
                    // Stretches to 150x150 ignoring aspect ratio, so the square crop in
                    // bmpToByteArray keeps the whole image. The source is recycled straight away
                    // to free its memory, unless it is itself the thumbnail.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,150, 150, true);
                    if (thumbBmp != bmp)
                        bmp.recycle();

                    // Logs the thumbnail at error level on each share.
                    VLog.e("WeiXinShareUtil", "thumbBmp :"+thumbBmp);

                    // true recycles thumbBmp inside bmpToByteArray once it has been drawn.
                    msg.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图

                    StringBuffer b = new StringBuffer();
                    // StringBuffer appends a null description as the text "null".
                    b.append(shareModel.getDescription());

                    if(isFriend)
                    {
                        msg.title=shareModel.getTitle();
                        msg.description =b.toString();
                    }
                    else
                    {
                        msg.title =b.toString();
                    }
                    //调用api接口，发送数据到微信
                    req.transaction = System.currentTimeMillis() + ""; //标识一个请求
                    req.message = msg;
                    req.scene = isFriend?SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
                else
                {
                    VLog.e("WeiXinShareUtils", "==shareInfoModel is null==");
                }
            }

        });

        t.start();

    }


    /**
     * 将bitmap 转为 二进制
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        Bitmap thumbBmp = Bitmap.createBitmap(150, 150, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbBmp);
        int width;
        int height;

        //判断最终的宽和高
        if(bmp.getHeight() > bmp.getWidth()){
            width = bmp.getWidth();
            height = bmp.getWidth();
        } else {
            width = bmp.getHeight();
            height = bmp.getHeight();
        }

        // The square is anchored at (0,0), not centred, so for tall images the bottom part is cut
        // off.
        Rect rect = new Rect(0, 0, width, height);

        canvas.drawBitmap(bmp, rect, new Rect(0, 0, 150, 150), null);

        // Recycling happens only after drawing, because drawBitmap still reads from bmp.
        if (needRecycle)
                bmp.recycle();

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, output);//PNG 不会压缩图片的质量
        // Only the encoded bytes are returned, so the intermediate bitmap is freed here.
        thumbBmp.recycle();
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect on the bytes already copied into
            // result.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
