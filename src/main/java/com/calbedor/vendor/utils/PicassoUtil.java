/*
 * Wraps Picasso image loading behind a singleton that holds an application context and two lazily
 * built Picasso instances, each with its own disk-caching downloader. Each request goes through
 * selectPicasso, which picks the internal-cache instance only when loadToInternal was called just
 * before, then clears that flag. buildRequestCreator turns a local file path or a URL into a
 * request with placeholder, error image and optional transformation, and the downPic overloads
 * hand it to an ImageView, a callback or a Target. The returned transformations crop, scale and
 * round bitmaps by painting a rounded mask and then drawing the bitmap with SRC_IN. downPicBytes
 * and the sizeOfBitmap methods read raw bytes or image dimensions without any view.
 */
package com.calbedor.vendor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.constant.DirectryBuilder;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PicassoUtil {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static PicassoUtil instance;
    // Keeps wrapper targets referenced until their load finishes
    private List<Target> targets = new ArrayList<Target>();
    private Context mContext;
    private Downloader downloader;
    private Picasso picasso;
    private Downloader internalDownloader;
    private Picasso internalPicasso;
    /**
     * One-shot switch: loadToInternal sets it and the next selectPicasso call clears it.
     */
    private boolean useInternal = false;

    /**
     * 圆角弧度
     */
    private int roundRadius = 6;

    /**
     * Changes the corner radius used only by the width-and-height getRoundAndSizeTransformation;
     * getRoundBitmap draws a fixed radius.
     */
    public void setRound(int round) {
        roundRadius = round;
    }

    public void initContext(Context context) {
        // A null context is ignored, so the stored one stays; keeping the application context
        // avoids holding on to an Activity.
        if (context != null)
            mContext = context.getApplicationContext();
    }

    private PicassoUtil(Context context) {
        initContext(context);
    }

    public static PicassoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PicassoUtil(context);
        }
        // Runs on every call, so a later non-null context replaces the stored one; selectPicasso
        // needs a non-null context stored before its first use.
        instance.initContext(context);

        return instance;
    }


    /**
     * Each Picasso instance and its downloader are created on first use and reused afterwards. The
     * internal one caches under the app cache dir, the other under DirectryBuilder.DIR_IMAGE_CACHE.
     */
    private Picasso selectPicasso() {
        Picasso picasso = null;
        if (useInternal) {
            if (internalPicasso == null) {
                String imgcahceDir = mContext.getCacheDir().getAbsolutePath();
                internalDownloader = new DiskCacheDownloader(mContext, imgcahceDir);
                internalPicasso = new Picasso.Builder(mContext).downloader(internalDownloader).build();
                internalPicasso.setDebugging(false);
            }
            picasso = internalPicasso;
        } else {
            if (this.picasso == null) {
                String imgcahceDir = DirectryBuilder.DIR_IMAGE_CACHE;
                downloader = new DiskCacheDownloader(mContext, imgcahceDir);
                this.picasso = new Picasso.Builder(mContext).downloader(downloader).build();
                this.picasso.setDebugging(false);
            }
            picasso = this.picasso;
        }
        // Clearing here makes loadToInternal apply to exactly one request; later requests go back
        // to the shared cache directory.
        useInternal = false;

        return picasso;
    }

    /**
     * Call immediately before a load method, because the choice is consumed by that load's
     * selectPicasso call.
     */
    public void loadToInternal() {
        useInternal = true;
    }

    /**
     * Blocks while the chosen downloader fetches the whole image into memory. Returns null for an
     * empty URL, a failed load or a missing stream.
     */
    public byte[] downPicBytes(String picUrl, boolean internal) {
        if (TextUtils.isEmpty(picUrl))
            return null;

        byte[] result = null;
        try {
            InputStream is = null;
            // selectPicasso creates the downloader on first use; useInternal is put back
            // afterwards, so a pending loadToInternal still applies to the next selectPicasso.
            boolean pendingInternal = useInternal;
            selectPicasso();
            useInternal = pendingInternal;
            // Uses the downloader that belongs to the instance selectPicasso just built or reused,
            // since both were created together.
            if (useInternal) {
                is = internalDownloader.load(Uri.parse(picUrl), 0).getInputStream();
            } else {
                is = downloader.load(Uri.parse(picUrl), 0).getInputStream();
            }
            if (is != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[8 * 1024];
                int len;
                // read returns -1 at end of stream; otherwise each chunk of len bytes, up to 8 KB,
                // is appended.
                while (-1 != (len = is.read(buf))) {
                    baos.write(buf, 0, len);
                }
                result = baos.toByteArray();
                is.close();
                baos.close();
            }

        } catch (IOException e) {
            // result is assigned only after the full read, so any failure yields null rather than
            // a partial array.
            result = null;
            e.printStackTrace();
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取bitmap的尺寸
     *
     * @param buffer 图片字节流
     * @return int[0]: 图片宽度 int[1]: 图片高度
     */
    public static int[] sizeOfBitmap(byte[] buffer) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; for data BitmapFactory
        // cannot decode, the sizes come back as -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] sizeOfBitmap(InputStream is) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The stream is read but not closed here; the caller owns it.
        BitmapFactory.decodeStream(is, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] sizeOfBitmap(String filePath) {
        // Stays {0, 0} when the file cannot be opened; the finally block closes the stream
        // whichever way decoding ends.
        int[] result = new int[]{0, 0};
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            result = PicassoUtil.sizeOfBitmap(is);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public RequestCreator buildRequestCreator(String url, int placeholderResId, int errorResId, Transformation transformation) {
        if (TextUtils.isEmpty(url)) {
            // An empty URL still yields a usable request, for the transparent color resource, but
            // without noFade, placeholder, error image or transformation.
            return selectPicasso().load(android.R.color.transparent);
        }
        RequestCreator requestCreator;
        File file = new File(url);
        // A path naming an existing file is loaded from disk; anything else goes to Picasso as a
        // URL string, so a missing file is treated as a URL.
        if (file.exists()) {
            requestCreator = selectPicasso().load(file);
        } else {
            requestCreator = selectPicasso().load(url);
        }
        requestCreator = requestCreator.noFade();
        // -1 is the sentinel for no image; it becomes the transparent color so Picasso still
        // receives a valid resource id.
        if (errorResId == -1) {
            errorResId = android.R.color.transparent;
        }
        if (placeholderResId == -1) {
            placeholderResId = android.R.color.transparent;
        }
        requestCreator = requestCreator.placeholder(placeholderResId).error(errorResId);
        if (transformation != null) {
            requestCreator = requestCreator.transform(transformation);
        }

        return requestCreator;
    }

    public interface ImageDownLoadListener {
        void downSucess(ImageView imageView);
    }

    /**
     * Empty URLs do nothing. Without an animation the request goes straight into the view, or is
     * dropped when the view is null; with one, the callback plays it after a successful load and
     * then notifies the listener.
     */
    public void downPic(String picUrl, final ImageView imageView, int placeholderResId, int errorResId, Transformation transformation, final Animation animation, final ImageDownLoadListener imageDownLoadListener) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        RequestCreator requestCreator = this.buildRequestCreator(picUrl, placeholderResId, errorResId, transformation);
        if (animation == null) {
            if (imageView != null)
                requestCreator.into(imageView);
        } else {
            // The listener is reached only through this callback, so it fires only when an
            // animation was supplied; load errors are ignored.
            requestCreator.into(imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    if (imageView != null) {
                        imageView.clearAnimation();
                        imageView.startAnimation(animation);
                        if (imageDownLoadListener != null) {
                            imageDownLoadListener.downSucess(imageView);
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * No transformation is applied; callback receives Picasso's success or error notice.
     */
    public void downPic(String picUrl, ImageView imageView, int placeholderResId, int errorResId, com.squareup.picasso.Callback callback) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        RequestCreator requestCreator = this.buildRequestCreator(picUrl, placeholderResId, errorResId, null);
        requestCreator.into(imageView, callback);
    }

    public void downPic(String picUrl, ImageView imageView, int placeholderResId, int errorResId) {
        this.downPic(picUrl, imageView, placeholderResId, errorResId, null, null, null);
    }

    public void downPicCallback(final String picUrl, final ImageView imageView, com.squareup.picasso.Callback callback) {
        this.downPic(picUrl, imageView, -1, -1, callback);
    }

    public void downPic(final String picUrl, final ImageView imageView) {
        this.downPic(picUrl, imageView, -1, -1, null, null, null);
    }

    public void downPic(final String picUrl, Target target) {
        this.downPic(picUrl, null, target);
    }

    public void downPic(final String picUrl, Transformation transformation, final Target target) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        RequestCreator requestCreator = this.buildRequestCreator(picUrl, -1, -1, transformation);
        // Wraps the caller's target, which may be null, forwarding each event and removing itself
        // from targets once the bitmap loads or fails; onPrepareLoad leaves it registered.
        Target target2 = new Target() {

            @Override
            public void onPrepareLoad(Drawable arg0) {
                if (target != null) {
                    target.onPrepareLoad(arg0);
                }
            }

            @Override
            public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
                if (target != null) {
                    target.onBitmapLoaded(arg0, arg1);
                }
                if (targets.contains(this)) {
                    targets.remove(this);
                }
            }

            @Override
            public void onBitmapFailed(Drawable arg0) {
                if (target != null) {
                    target.onBitmapFailed(arg0);
                }
                if (targets.contains(this)) {
                    targets.remove(this);
                }
            }
        };

        // Added before the request starts, so a load that completes during into still finds the
        // wrapper in the list to remove.
        if (!targets.contains(target2)) {
            targets.add(target2);
        }

        requestCreator.into(target2);
    }

    /**
     * Sets the transformed image directly into the view, with transparent placeholder and error
     * images.
     */
    public void downPic(String picUrl, Transformation transformation, ImageView imageView) {
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        RequestCreator requestCreator = this.buildRequestCreator(picUrl, -1, -1, transformation);
        requestCreator.into(imageView);
    }

    public Transformation getRoundTransformation(final boolean showLine) {
        Transformation transformation = new Transformation() {

            @Override
            public String key() {
                // Picasso uses key() to tell cached results apart, so true and false get separate
                // cache entries.
                return "getRoundTransformation" + showLine;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                // getRoundBitmap recycles source once drawing succeeds; the isRecycled check
                // avoids a second recycle and still frees source when rounding failed.
                Bitmap roundBmp = getRoundBitmap(mContext, source, showLine);
                if (!source.isRecycled()) {
                    source.recycle();
                }

                return roundBmp;
            }
        };
        return transformation;
    }

    /**
     * 自定义圆角+裁剪
     */
    public Transformation getRoundAndSizeTransformation(final int width) {
        Transformation transformation = new Transformation() {

            @Override
            public String key() {
                // Includes width so each target width is cached separately.
                return "getRoundAndSizeTransformation" + width;
            }

            @Override
            public Bitmap transform(Bitmap source) {
                // resizeBitmap recycles source unless it returned the same object, and
                // getRoundBitmap then recycles bmp; passing true leaves all four corners rounded.
                Bitmap bmp = resizeBitmap(width, source);
                Bitmap roundBmp = getRoundBitmap(mContext, bmp, true);
                if (!source.isRecycled()) {
                    source.recycle();
                }

                return roundBmp;
            }
        };
        return transformation;
    }

    public Transformation getRoundAndSizeTransformation(final int width, final int height) {
        Transformation transformation = new Transformation() {

            @Override
            public String key() {
                // Both dimensions are in the key, so 100x200 and 200x100 crops are cached apart.
                return "getRoundAndSizeTransformation" + width + "x" + height;
            }

            @Override
            public Bitmap transform(Bitmap bitmap) {
                int dstWidth = width;
                int dstHeight = height;
                int x = 0;
                int y = 0;
                // 源图片的宽度
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // A zero in either dimension keeps the whole source with no crop.
                if (dstWidth == 0 || dstHeight == 0) {
                    dstWidth = w;
                    dstHeight = h;
                } else {
                    // Positive when the source, scaled to the target height, is wider than the
                    // target, which decides the side to crop. Example: a 400x200 source for
                    // 100x100 gives 400*100/200 - 100 = 100.
                    double ratioW = 1.0 * w * dstHeight / h - dstWidth;
                    if (ratioW > 0) {
                        //压缩到相同高度
                        dstHeight = h;
                        // The crop keeps the target aspect at source scale: continuing 400x200 to
                        // 100x100, dstWidth = 100*200/100 = 200 and x = (400-200)/2 = 100, the
                        // centered 200x200 region.
                        dstWidth = dstWidth * h / height;
                        x = (w - dstWidth) / 2;
                        y = 0;
                    } else {
                        //压缩到相同宽度
                        dstWidth = w;
                        // For a 200x400 source and a 100x100 target, ratioW = 200*100/400 - 100 =
                        // -50, so dstHeight = 100*200/100 = 200 and y = (400-200)/2 = 100.
                        dstHeight = height * w / width;
                        x = 0;
                        y = (h - dstHeight) / 2;
                    }
                }

                Bitmap output;
                try {
                    // The output has the crop's size in source pixels, not the requested width and
                    // height.
                    output = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    final int color = 0xff888888;
                    final Paint paint = new Paint();
                    paint.setColor(color);
                    // rect selects the crop in the source and rectF covers the whole output, so
                    // drawBitmap copies the crop one to one.
                    final Rect rect = new Rect(x, y, x +dstWidth, y + dstHeight);
                    final RectF rectF = new RectF(0, 0, dstWidth, dstHeight);

                    paint.setAntiAlias(true);
                    // roundRadius scaled by Const.oneDip gives the corner radius; with the default
                    // of 6 it is six times that value.
                    int ir = roundRadius * Const.oneDip;
                    canvas.drawRoundRect(rectF, ir, ir, paint);

                    // SRC_IN keeps source pixels only where the rounded rectangle was painted, so
                    // the corners outside it stay transparent.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, rect, rectF, paint);

                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    // Failure yields null and leaves the input bitmap unrecycled.
                    output = null;
                }

                return output;
            }
        };
        return transformation;
    }

    /**
     * 生成圆角图片
     *
     * @param bitmap     原图
     */
    public Bitmap getRoundBitmap(Context context, Bitmap bitmap, boolean showBottom) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output;
        try {
            output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff888888;
            final Paint paint = new Paint();
            paint.setColor(color);
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);

            // A fixed 8 px radius; roundRadius and setRound do not affect this method.
            float roundPx = 8;

            paint.setAntiAlias(true);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // When showBottom is false, the mask's bottom 15 px band is filled square, so only the
            // top corners end up rounded.
            if (!showBottom) {
                // 显示底部直角
                Rect rect0 = new Rect(0, height - 15, width, height);
                canvas.drawRect(rect0, paint);
            }

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rectF, paint);

            // The input is recycled only after drawing succeeds; on failure the caller still owns
            // it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            output = null;
        } catch (OutOfMemoryError error) {
            output = null;
        }

        return output;
    }

    /**
     * Scales uniformly so the width equals the given width; 400x300 with width 200 gives sw = 0.5
     * and 200x150. Returns null for a null or zero-width bitmap, and recycles the input unless it
     * is the one returned.
     */
    public Bitmap resizeBitmap(int width, Bitmap bitmap) {
        Bitmap resize = null;

        if (bitmap != null && bitmap.getWidth() > 0) {
            Matrix matrix = new Matrix();
            float sw = 1f * width / bitmap.getWidth();
            // 缩放图片动作
            matrix.postScale(sw, sw);
            resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // At scale 1 createBitmap may hand back the input itself, which must then stay.
            if (resize != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return resize;
    }
}
