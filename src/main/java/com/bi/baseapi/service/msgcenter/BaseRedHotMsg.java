package com.bi.baseapi.service.msgcenter;

import tv.athena.core.sly.SlyMessage;

public class BaseRedHotMsg  implements SlyMessage {
    private int unReadCount = 0;

    /**
     * Defaults to the runtime class name, so each subclass names itself.
     */
    private String name = getClass().getName();
    private BaseRedHotMsgGroup fatherNode;

    public BaseRedHotMsg(int testInt){
        unReadCount = testInt;
    }

    public int getUnReadCount(){
    	return unReadCount;
    };


	@Override
	public String toString() {
		// Prints only whether fatherNode is set; printing a parent group would print its children
		// and recurse.
		return "BaseRedHotMsg{" +
                " name="+name+
                " unReadCount=" + unReadCount +
                ",fatherNode="+(fatherNode !=null)+
                '}';
	}

    public String getName2() {
        return name;
    }
}
