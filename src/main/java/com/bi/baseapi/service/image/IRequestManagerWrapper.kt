/*
 * Interface with no members, returned by IImageService.with for a Context.
 */
package com.bi.baseapi.service.image

interface IRequestManagerWrapper {

}
