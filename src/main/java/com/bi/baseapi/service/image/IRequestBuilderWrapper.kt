package com.bi.baseapi.service.image

/**
 * Glide对应的 RequestBuilder<Drawable> 对象的包装类
 */
interface IRequestBuilderWrapper<T>{
}
