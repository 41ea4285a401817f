/*
 * Mutable bean for one downloadable effect item, with value equality and hashing over all thirteen
 * fields. Unlike EmoticonItemInfo, it also carries dynamicThumb and extend. Because every field is
 * a public var, two instances that are equal now can stop being equal after any assignment.
 */
package com.dorvarex.callme.videobeauty.bean.info

import com.dorvarex.callme.framework.util.DontProguardClass

@DontProguardClass
class EffectItemInfo {

    var id: Int = 0
    /**
     * 操作类型
     */
    var operationType: String = ""
    /**
     * 名字
     */
    var name: String = ""
    /**
     * md5
     */
    var md5: String = ""
    /**
     * 提示
     */
    var tip: String = ""
    /**
     * 封面
     */
    var thumb: String = ""
    /**
     * 动态封面
     */
    var dynamicThumb: String = ""
    /**
     * url
     */
    var url: String = ""
    /**
     * 推荐大图
     */
    var recommendPic: String = ""
    /**
     * 专题名
     */
    var topicName: String = ""
    /**
     * 资源类型
     */
    var resourceType: String = ""
    /**
     * 扩展字段
     */
    var extend: String = ""
    /**
     * 扩展字段
     */
    var expandJson: String = ""

    /**
     * Returns true for the same reference, otherwise only when the other object is an
     * EffectItemInfo whose id and all twelve string fields are equal; strings compare by content,
     * not identity.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is EffectItemInfo
                && this.id == other.id
                && this.operationType == other.operationType
                && this.name == other.name
                && this.md5 == other.md5
                && this.tip == other.tip
                && this.thumb == other.thumb
                && this.dynamicThumb == other.dynamicThumb
                && this.url == other.url
                && this.recommendPic == other.recommendPic
                && this.topicName == other.topicName
                && this.resourceType == other.resourceType
                && this.extend == other.extend
                && this.expandJson == other.expandJson)
    }

    /**
     * Starts from id and, for each following field in equals order, computes result = 31 * result
     * + that field's hash, so any field difference usually changes the value. Int arithmetic wraps
     * silently on overflow, which is expected and keeps the result within Int. For example, with
     * id = 2 the first step gives 62 plus the hash of operationType before the next field is mixed
     * in.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + operationType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + tip.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + dynamicThumb.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + recommendPic.hashCode()
        result = 31 * result + topicName.hashCode()
        result = 31 * result + resourceType.hashCode()
        result = 31 * result + extend.hashCode()
        result = 31 * result + expandJson.hashCode()
        return result
    }

    /**
     * Lists all thirteen fields across several concatenated literals so each stays readable in
     * source.
     */
    override fun toString(): String {
        return "ComEffectItemInfo(id=$id, operationType=$operationType, name=$name, md5=$md5, tip=$tip, " +
                "thumb=$thumb, dynamicThumb=$dynamicThumb, url=$url, " +
                "recommendPic=$recommendPic, topicName=$topicName, resourceType=$resourceType, " +
                "extend=$extend, expandJson=$expandJson)"
    }


}
