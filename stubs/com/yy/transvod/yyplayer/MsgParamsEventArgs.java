// Stand-in for the transvod player SDK (com.yy.transvod): one player event (1 start, 2 stop, 4 pause, 9 resume ...).
package com.yy.transvod.yyplayer;

public class MsgParamsEventArgs {
    public int type;
    public long param1;
    public long param2;
    public long param3;
    public Object paramObj;

    public MsgParamsEventArgs(int type) {
        this.type = type;
    }
}
