// Stand-in for the yang.brickfw list library (not served): marks the component method that handles a click on a brick of the named types.
package yang.brickfw;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnBrickItemClick {
    String[] value();
}
