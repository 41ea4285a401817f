// Stand-in for the YY "darts" marker of the method that initialises the registry
// (com.yy.android.sniper.annotation.sneak.DartsInitialize).
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DartsInitialize {
}
