/*
 * Mutable bean for one emoticon group and its emoticon items, compared by value over all six
 * fields. The id can be read by anyone but only assigned from inside the class.
 */
package com.dorvarex.callme.videobeauty.bean.info

import com.dorvarex.callme.framework.util.DontProguardClass

@DontProguardClass
class EmoticonGroupInfo {

    /**
     * The setter is private and nothing shown in this class assigns it, so from outside it stays
     * at its default of 0 on any instance built here.
     */
    var id: Int = 0
        private set
    /**
     * 名字
     */
    var name: String = ""
    /**
     * 封面
     */
    var thumb: String = ""
    /**
     * 选中时的封面
     */
    var selectedThumb: String = ""
    /**
     * 扩展字段
     */
    private var groupExpandJson: String = ""
    /**
     * 下边的内容
     */
    var emoticons: List<EmoticonItemInfo> = mutableListOf()


    /**
     * Equal only when id, the string fields (including the private groupExpandJson) and emoticons
     * all match; emoticons is compared in order through EmoticonItemInfo.equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is EmoticonGroupInfo
                && this.id == other.id
                && this.name == other.name
                && this.thumb == other.thumb
                && this.selectedThumb == other.selectedThumb
                && this.groupExpandJson == other.groupExpandJson
                && this.emoticons == other.emoticons)
    }

    /**
     * Mixes fields in equals order with the 31 multiplier, so equal groups produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + selectedThumb.hashCode()
        result = 31 * result + groupExpandJson.hashCode()
        result = 31 * result + emoticons.hashCode()
        return result
    }

    override fun toString(): String {
        return "ComEmoticonGroupInfo(id=$id, name=$name, thumb=$thumb, selectedThumb=$selectedThumb, " +
                "groupExpandJson=$groupExpandJson, emoticons=$emoticons)"
    }

}
