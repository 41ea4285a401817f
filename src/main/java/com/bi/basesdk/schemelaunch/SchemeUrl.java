/*
 * Holds only the nested SchemaProxy interface, which declares no members.
 */
package com.bi.basesdk.schemelaunch;

public class SchemeUrl {
    public interface SchemaProxy {
    }


}
