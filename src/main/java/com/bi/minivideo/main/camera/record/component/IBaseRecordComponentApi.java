/*
 * Marker type, with no methods, bounding the API a RecordComponent exposes through getApi.
 */
package com.bi.minivideo.main.camera.record.component;

public interface IBaseRecordComponentApi {

}
