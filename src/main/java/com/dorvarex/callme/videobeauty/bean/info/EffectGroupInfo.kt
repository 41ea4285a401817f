/*
 * Mutable bean for one effect group and the effect items shown under it, compared by value over
 * all six fields.
 */
package com.dorvarex.callme.videobeauty.bean.info

import com.dorvarex.callme.framework.util.DontProguardClass

@DontProguardClass
class EffectGroupInfo {

    var id: Int = 0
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
    var icons: List<EffectItemInfo> = mutableListOf()

    /**
     * Equal only when id, every string field (including the private groupExpandJson) and icons all
     * match; icons is compared element by element in order through EffectItemInfo.equals, so the
     * same items in another order count as different.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is EffectGroupInfo
                && this.id == other.id
                && this.name == other.name
                && this.thumb == other.thumb
                && this.selectedThumb == other.selectedThumb
                && this.groupExpandJson == other.groupExpandJson
                && this.icons == other.icons)
    }

    /**
     * Folds the fields in the same order as equals, multiplying by 31 at each step, so groups
     * equal under equals hash alike; every field is a var, so the hash changes when any field is
     * reassigned.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + thumb.hashCode()
        result = 31 * result + selectedThumb.hashCode()
        result = 31 * result + groupExpandJson.hashCode()
        result = 31 * result + icons.hashCode()
        return result
    }

    override fun toString(): String {
        // Prints each field, including the private groupExpandJson and the full icons list.
        return "ComEffectGroupInfo(id=$id, name=$name, thumb=$thumb, selectedThumb=$selectedThumb, groupExpandJson=$groupExpandJson, icons=$icons)"
    }


}
