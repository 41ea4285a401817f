// Stand-in for the Hiido analytics SDK: supplies extra fields for an event.
package com.yy.hiidostatis.defs.listener;

import com.yy.hiidostatis.defs.obj.Act;

import java.util.Map;

public interface ActAdditionListener {
    Map getAdditionParams(Act act);
}
