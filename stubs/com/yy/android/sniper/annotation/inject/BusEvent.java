// Stand-in for the YY "sniper" event annotation (com.yy.android.sniper.annotation.inject.BusEvent):
// marks a one-argument method that receives the bus events of its parameter's type.
package com.yy.android.sniper.annotation.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BusEvent {
    boolean sync() default false;

    String busName() default "";

    int busType() default 0;
}
