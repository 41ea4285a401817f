/*
 * Carries a list of material items as a SlyMessage.
 */
package com.yy.bi.videoeditor.component.camera

import tv.athena.core.sly.SlyMessage

class MaterialItemListMessage(val materialItemList: List<MaterialItemInfo>) : SlyMessage
