// Stand-in for the transvod player SDK (com.yy.transvod): receives the player's events.
package com.yy.transvod.yyplayer;

public interface OnMessageListenerWrapper {
    void handleMsg(MsgParamsEventArgs eventArgs);
}
