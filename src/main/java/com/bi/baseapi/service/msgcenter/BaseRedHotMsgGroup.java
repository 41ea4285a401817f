package com.bi.baseapi.service.msgcenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The super(0) count is ignored; getUnReadCount sums the children, recursing through nested
 * groups.
 */
public class  BaseRedHotMsgGroup extends BaseRedHotMsg{
    /**
     * BaseRedHotMsg does not override equals, so duplicates are detected by instance.
     */
    protected Set<BaseRedHotMsg> children = new HashSet<BaseRedHotMsg>();

    public BaseRedHotMsgGroup() {
        super(0);
    }

    @Override
    public int  getUnReadCount(){
        int result=0;

        int childSize = children.size();

        // An empty group gives 0; children with 2 and 3 unread give 5.
        if(childSize >0){
            Iterator<BaseRedHotMsg> it= children.iterator();
            while (it.hasNext()){
                result += it.next().getUnReadCount();
            }
        }
        return result;

    };


    @Override
    public String toString() {
        StringBuffer resultBuffer = new StringBuffer("BaseRedHotMsgGroup{");
        resultBuffer.append(" name="+getName2()+
                " unReadCount=" + getUnReadCount() +
                " ");

        Iterator<BaseRedHotMsg> it = children.iterator();
        while (it.hasNext()){
            resultBuffer.append(" "+(it.next())+" ");
        }


        resultBuffer.append("}");
        return resultBuffer.toString();
    }
}
