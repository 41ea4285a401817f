/*
 * Sly message carrying a tab identifier and that tab's extra URI parameters; toString prints both.
 */
package com.bi.baseapi.push;

import tv.athena.core.sly.SlyMessage;

public class PushMainActivityHoldMsg implements SlyMessage {
    /**
     * OptionType
     */
    public String tab;

    /**
     * uri的参数
     */
    public String tabExtParam;

    @Override
    public String toString() {
        return "PushMainActivityHoldMsg{" +
                "tab='" + tab + '\'' +
                ", tabExtPram='" + tabExtParam + '\'' +
                '}';
    }
}
