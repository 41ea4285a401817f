// Stand-in for the yang.brickfw list library (not served): marks the brick view method called when its holder is recycled.
package yang.brickfw;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnRecycled {
    String value();
}
