/*
 * A generic wrapper typed on T that adopts IRequestBuilderWrapper without adding members.
 */
package com.bi.basesdk.image

import com.bi.baseapi.service.image.IRequestBuilderWrapper

class RequestBuilderWrapper<T> : IRequestBuilderWrapper<T>
