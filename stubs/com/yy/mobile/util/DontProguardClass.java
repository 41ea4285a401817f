// Stand-in for the YY mobile framework's keep marker (com.yy.mobile.util.DontProguardClass).
package com.yy.mobile.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DontProguardClass {
}
