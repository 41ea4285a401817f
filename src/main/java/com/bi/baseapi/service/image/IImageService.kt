package com.bi.baseapi.service.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 *  图片加载接口
 */
@Keep
interface IImageService {
	//region: universal

	/**
	 * @param resource 传入一般是String, Drawable ......
	 * @param placeholderId 默认占位图
	 * @param options 参考ImageLoadOptions，包含配置缓存相关
	 */
	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, options: ImageLoadOptions, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, options: ImageLoadOptions?, loadAnimHidePlaceHolderLayer: Boolean, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean, options: ImageLoadOptions, loadAnimHidePlaceHolderLayer: Boolean, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, options: ImageLoadOptions?, loadAnimHidePlaceHolderLayer: Boolean, from: Int, withCache: Boolean): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

	fun universalLoadUrl(resource: Any, imageView: ImageView, @DrawableRes placeholderId: Int, loadOriginalSize: Boolean, withLoadAnimation: Boolean, loadAnimHidePlaceHolderLayer: Boolean, from: Int): Target<Drawable>?

	fun universalDownload(context: Context, resource: Any, from: Int): Target<Drawable>?

	fun universalDownload(context: Context, resource: Any, listener: RequestListener<Drawable>?, priority: Priority?, from: Int): Target<Drawable>?

	fun universalPreload(context: Context, resource: Any, from: Int): Target<Drawable>?

	fun universalPreload(context: Context, resource: Any, listener: RequestListener<Drawable>?, priority: Priority?, from: Int): Target<Drawable>?

	//endregion

	@Deprecated("use universalPreload instead")
	fun preload(context: Context, url: String, strategyCache: Boolean, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

	@Deprecated("use universalPreload instead")
	fun preload(context: Context, url: String, widthPixel: Int, heightPixel: Int, strategyCache: Boolean, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

	@Deprecated("use universalLoadUrl instead")
	fun preload(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean,
                skipDiskCache: Boolean, strategyCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?,
                listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?


    /**
     * 根据drawableRes进行加载的操作
     */
	@Deprecated("use universalLoadUrl instead")
	fun load(context: Context, @DrawableRes imageRes: Int, imageView: ImageView, @DrawableRes placeholderId: Int,
			 withAnimate: Boolean, centerCrop: Boolean,
			 withCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?,
			 listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

    /**
     * 使用下面的配置参数加载URL
     * @param withAnimate 是否具有淡入淡出的动画
     * @param centerCrop 是否按照centerCrop的方式进行缩放
     * @param withCache 是否需要缓存
     * @param format 解码格式
     * @param listener 是否监听图片加载成功/失败事件
     * @param loadOriginalSize 是否直接加载原始大小
     * @return 返回对应的Target对象
     */
	@Deprecated("use universalLoadUrl instead")
	fun load(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int,
			 withAnimate: Boolean, centerCrop: Boolean,
			 withCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?,
			 listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

    /**
     * 使用下面的配置参数加载URL
     * @param context 上下文
     * @param imageView 需要加载的View
     * @return 返回对应的Target对象
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(context: Context, url: String?, imageView: ImageView, from: Int): Target<Drawable>?
    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

    /**
     * 使用下面的配置参数加载gif
     *
     * @param requestListener 是否监听加载成功/失败事件
     * @return 返回对应的target
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadGif(@DrawableRes imageRes: Int, imageView: ImageView, @DrawableRes placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadGif(url: String?, imageView: ImageView, from: Int): Target<Drawable>?
    @Deprecated("use universalLoadUrl instead")
    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?
    @Deprecated("use universalLoadUrl instead")
    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withCache: Boolean, requestListener: RequestListener<Drawable>?, from: Int):Target<Drawable>?
    @Deprecated("use universalLoadUrl instead")
    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?
    @Deprecated("use universalLoadUrl instead")
    fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withCache: Boolean, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, from: Int): Target<Drawable>?
    /**
     * 根据图片url、容器view加载图片
     * @param url :图片地址
     * @param imageView :容器View
     * @return Target对象
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

    /**
     * 加载图片资源
     * @param url :资源的路径
     * @param imageView :控件
     * @param loadOriginalSize :使用原图
     * @return
     */
	@Deprecated("use universalLoadUrl instead")
	fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int, loadOriginalSize: Boolean): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean, from: Int): Target<Drawable>?

    /**
     * @param url url
     * @param imageView 容器
     * @param withLoadAnimation 加载的时候是否有淡入动画
     * @return
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

    /**
     * 根据url加载图片
     * @param url url
     * @param imageView 容器
     * @return
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * @param url url
     * @param imageView 容器
     * @param transformation 传入的model
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, withCache: Boolean, transformation: BitmapTransformation?, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 根据url加载 webp 图片 支持gif和普通图片
     * @param context 上下文
     * @param url
     * @param imageView
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 根据url加载 webp 图片 支持gif和普通图片指定分辨率解码加载
     * @param context 上下文
     * @param url
     * @param imageView
     * @param format 解码格式
     */
    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, format: DecodeFormat?, requestListener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(context: Context, url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, loadOriginalSize: Boolean, withLoadAnimation: Boolean, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(url: String?, imageView: ImageView, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun loadWebp(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, from: Int): Target<Drawable>?

    /**
     * 下载图片
     * @param context 上下文
     * @param url
     * @param widthPixel 指定宽度
     * @param heightPixel 指定高度
     * @param listener 用于获取下载的状态
     * @param from
     * @return 下载的目标对象
     */
    @Deprecated("use universalLoadUrl instead")
    fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int, listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    @Deprecated("use universalLoadUrl instead")
    fun downloadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    /**
     * 下载图片
     * @param context 上下文
     * @param url  图片 url
     * @param widthPixel 指定的宽度
     * @param heightPixel 指定的高度
     * @param withAnimate 是否带有淡入淡出的动画
     * @param centerCrop true 表示centercrop,false表示使用fitcenter
     * @param skipMemoryCache  true 不进行 内存缓存
     * @param skipDiskCache
     *  true 不进行本地存储缓存
     *  false  进行本地存储缓存
     * @param transformation  可以传入 对应的 model 处理模型
     * @param format  解码格式
     * @param listener 进行请求操作的 listener
     * @param from  从哪里进行 操作
     * @return
     */
    @Deprecated("use universalLoadUrl instead")
    fun downloadBitmap(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Bitmap>?, from: Int): Target<Bitmap>?

    /**
     * 下载图片
     * @param context 上下文
     * @param url  图片 url
     * @param widthPixel 指定的宽度
     * @param heightPixel 指定的高度
     * @param listener 进行请求操作的 listener
     * @param from  从哪里进行 操作
     * @return
     */
    @Deprecated("use universalDownload instead")
    fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 下载图片
     * 可以传入转换的 model 进行 bitmap 的 按照指定的 model 进行转换
     * @param context 上下文
     * @param url  图片 url
     * @param widthPixel 指定的宽度
     * @param heightPixel 指定的高度
     * @param withAnimate 是否带有淡入淡出的动画
     * @param centerCrop true 表示centercrop,false表示使用fitcenter
     * @param skipMemoryCache  true 不进行 内存缓存
     * @param skipDiskCache
     *  true 不进行本地存储缓存
     *  false  进行本地存储缓存
     * @param transformation  可以传入 对应的 model 处理模型
     * @param format  解码格式
     * @param listener 进行请求操作的 listener
     * @param from  从哪里进行 操作
     * @return
     */
    @Deprecated("use universalDownlaod instead")
    fun download(context: Context, url: String, widthPixel: Int, heightPixel: Int, withAnimate: Boolean, centerCrop: Boolean, skipMemoryCache: Boolean, skipDiskCache: Boolean, transformation: BitmapTransformation?, format: DecodeFormat?, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    @Deprecated("use universalLoadUrl instead")
    fun download(context: Context, url: String, listener: RequestListener<Drawable>?, from: Int): Target<Drawable>?

    /**
     * 根据 context 获取 request LifecycleManager
     */
    fun with(context: Context): IRequestManagerWrapper

    /**
     * Takes only a Context, so no Target from the preload calls is needed to cancel.
     */
    fun cancelAllPreload(context: Context)

    /**
     * Empty nested class; it declares no members or default values.
     */
    class Defaults
}
