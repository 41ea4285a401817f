/*
 * One selectable row: display name, stored code, selection flag, and kind (0 country, 1 language).
 */
package com.ai.fly.settings.local;

public class LocalSettingItem {
    public String name;
    public String code;
    public boolean selected;
    public int type = 0;
}
