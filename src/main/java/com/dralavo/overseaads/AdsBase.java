/*
 * Empty subclass that inherits everything from PreferenceUtils unchanged.
 */
package com.dralavo.overseaads;

import com.dralavo.commonutil.util.PreferenceUtils;

public class AdsBase extends PreferenceUtils {
}
