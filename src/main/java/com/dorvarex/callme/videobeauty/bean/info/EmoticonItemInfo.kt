/*
 * Mutable bean for one emoticon item, with value equality and hashing over eleven fields. It
 * mirrors EffectItemInfo minus dynamicThumb and extend, and its id can only be assigned from
 * inside the class.
 */
package com.dorvarex.callme.videobeauty.bean.info

import com.dorvarex.callme.framework.util.DontProguardClass

@DontProguardClass
class EmoticonItemInfo {

    /**
     * Private setter means callers can read the id but never change it; its default is 0.
     */
    var id: Int = 0
        private set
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
    var expandJson: String = ""

    /**
     * Returns true for the same reference, otherwise only when the other object is an
     * EmoticonItemInfo whose id and all ten string fields are equal by content.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is EmoticonItemInfo
                && this.id == other.id
                && this.operationType == other.operationType
                && this.name == other.name
                && this.md5 == other.md5
                && this.tip == other.tip
                && this.thumb == other.thumb
                && this.url == other.url
                && this.recommendPic == other.recommendPic
                && this.topicName == other.topicName
                && this.resourceType == other.resourceType
                && this.expandJson == other.expandJson)
    }

    /**
     * Starts from id and for each later field computes result = 31 * result + field hash, in the
     * same order as equals, so equal items hash alike. Overflow wraps within Int without error.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + operationType.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + md5.hashCode()
        result = 31 * result + tip.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + recommendPic.hashCode()
        result = 31 * result + topicName.hashCode()
        result = 31 * result + resourceType.hashCode()
        result = 31 * result + expandJson.hashCode()
        return result
    }

    /**
     * Prints every field that equals compares, so two printed items that read the same are equal.
     */
    override fun toString(): String {
        return "ComEmoticonItemInfo(id=$id, operationType=$operationType, name=$name, md5=$md5, tip=$tip, " +
                "thumb=$thumb, url=$url, recommendPic=$recommendPic, " +
                "topicName=$topicName, resourceType=$resourceType, expandJson=$expandJson)"
    }

}
