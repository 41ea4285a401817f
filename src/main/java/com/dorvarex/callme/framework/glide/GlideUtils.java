/*
 * Loads images through Glide, either straight into an ImageView or into callbacks that hand back a
 * Drawable, a Bitmap or a downloaded File. Each ImageView loader first checks for a null view, a
 * missing context or a destroyed host Activity (via isActivityDestroyed) and quietly does nothing
 * in those cases. It then builds RequestOptions for its variant: spinner or resource placeholder,
 * rounded corners, fixed size or request listener. The callback loaders take a Context directly
 * and report through IImageCallBack.
 */
package com.dorvarex.callme.framework.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.lang.ref.WeakReference;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    public static void loadImage(ImageView imageView, String path) {
        // The reference is read back right after it is made, so localImageView is the view that
        // was passed in.
        ImageView localImageView = new WeakReference<>(imageView).get();
        // Glide.with refuses to start a load for a destroyed Activity, so such views are skipped
        // instead of loaded.
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        // A spinning circle with stroke 5 and radius 30 is shown as the placeholder until the
        // image arrives; without start() it would stay still.
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(localImageView.getContext());
        circularProgressDrawable.setStrokeWidth(5f);
        circularProgressDrawable.setCenterRadius(30f);
        circularProgressDrawable.start();
        Glide.with(localImageView.getContext())
                .load(path)
                .placeholder(circularProgressDrawable)
                .into(localImageView);
    }

    public static void loadImageSimple(ImageView imageView, String path) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        Glide.with(localImageView.getContext())
                .load(path)
                .into(localImageView);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String path, int res) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(res);
        Glide.with(localImageView.getContext())
                .load(path)
                .apply(options)
                .into(localImageView);
    }

    public static void loadImageDefault(ImageView imageView, String path) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        // Empty options leave Glide's defaults in place, so the result matches loadImageSimple.
        RequestOptions options = new RequestOptions();
        Glide.with(localImageView.getContext())
                .load(path)
                .apply(options)
                .into(localImageView);
    }

    /**
     * 加载圆角图片
     * @param rounding 圆角角度
     * @param margin 边距
     */
    public static void loadRoundedImage(ImageView imageView, String path, int res, int rounding, int margin) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if(null == localImageView || null == localImageView.getContext() || isActivityDestroyed(localImageView)){
        return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(res);
        // CenterCrop runs first so the corners are rounded on the cropped, view-sized image; in
        // the other order the rounded corners would be cut away by the crop.
        MultiTransformation multiTransformation = new MultiTransformation(
        new CenterCrop(),
        new RoundedCornersTransformation(rounding, margin));
        Glide.with(localImageView.getContext())
        .load(path)
        .apply(options.transform(multiTransformation))
        .into(localImageView);
    }

    public static void loadImageResized(ImageView imageView, String path, int w, int h) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        // override makes Glide decode at w by h pixels instead of the view's measured size.
        RequestOptions options = new RequestOptions().override(w, h);
        Glide.with(localImageView.getContext())
                .load(path)
                .apply(options)
                .into(localImageView);
    }

    public static void loadImageWithListener(ImageView imageView, String path, int w, int h,
                                             int res, RequestListener listener) {
        ImageView localImageView = new WeakReference<>(imageView).get();
        if (localImageView == null
                || localImageView.getContext() == null
                || isActivityDestroyed(localImageView)) {
            return;
        }
        RequestOptions options = new RequestOptions().override(w, h);
        // A res of 0 or less means no placeholder, since 0 is not a valid resource id.
        if(res > 0 ){
            options.placeholder(res);
        }
        Glide.with(localImageView.getContext())
                .load(path)
                .apply(options)
                .listener(listener)
                .into(localImageView);
    }

    /**
     * 加载 Drawable 图片
     */
    public static void loadDrawable(Context context, String path, IImageCallBack<Drawable> callback){
        RequestOptions options = new RequestOptions();
        // SimpleTarget holds no view, so the loaded result goes only to the callback.
        Glide.with(context)
                .asDrawable()
                .load(path)
                .apply(options)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        callback.onLoadSucceeded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // super runs the target's default failure handling before the caller is
                        // told.
                        super.onLoadFailed(errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }

    /**
     * 加载 Bitmap 图片
     */
    public static void loadBitmap(final Context context, String path, final IImageCallBack<Bitmap> callback){
        RequestOptions options = new RequestOptions();
        // asBitmap decodes to a single Bitmap, so an animated source yields only one frame.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onLoadSucceeded(resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onLoadFailed();
                    }
                });
    }


    /**
     * 加载File 图片
     */
    public static void downloadImage(Context context, String path, IImageCallBack<File> callback){
        RequestOptions options = new RequestOptions();
        // downloadOnly fetches the source into Glide's disk cache and yields that file instead of
        // a decoded image.
        Glide.with(context)
                .downloadOnly()
                .load(path)
                .apply(options)
                .into(new CustomTarget<File>(){

                    @Override
                    public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                        // The file may be gone by the time it is delivered, so whether it exists
                        // decides which callback runs.
                        if(resource.exists()){
                            callback.onLoadSucceeded(resource);
                        }else{
                            callback.onLoadFailed();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onLoadFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // A clear of the target is not a result and is not reported.
                    }
                });

    }

    /**
     * 加载图片，并设置占位图
     */
    public static void loadImageWithResPlaceholder(Context context, String path, ImageView imageView, @DrawableRes int placeholderRes){
        // The load is tied to the lifecycle of the caller's context, not to the view's.
        Glide.with(context).load(path).placeholder(placeholderRes).into(imageView);
    }


    /**
     * True only when the view's context is an Activity, the API level is 17 or later (where
     * isDestroyed exists) and that Activity is destroyed; a null view, a non-Activity context or
     * an older device gives false.
     */
    public static boolean isActivityDestroyed(View view){
        return (view != null
                && view.getContext() != null
                && view.getContext() instanceof Activity
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && ((Activity) view.getContext()).isDestroyed());
    }

    /**
     * Glide clears memory only on the main thread; the disk cache is left as it is.
     */
    public static void clearMemoryCache(Context mContext){
        Glide.get(mContext).clearMemory();
    }

    /**
     * Each callback loader calls one of these for a delivered result; a failure carries no reason.
     */
    public interface IImageCallBack<T>{
        void onLoadSucceeded(T result);// 图片加载成功
        void onLoadFailed();// 图片加载失败
    }

}
