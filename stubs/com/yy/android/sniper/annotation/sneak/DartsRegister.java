// Stand-in for the YY "darts" registration annotation (com.yy.android.sniper.annotation.sneak.DartsRegister):
// the annotated class implements the "dependent" type in the registry.
package com.yy.android.sniper.annotation.sneak;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DartsRegister {
    Class<?> dependent();
}
