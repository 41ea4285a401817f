// Stand-in for the yang.brickfw list library (not served): marks the component method that handles an event of a brick type.
package yang.brickfw;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnBrickEvent {
    int eventType();

    String[] value();
}
