// Stand-in for the yang.brickfw list library (not served): marks a class or member for the brick type it names.
package yang.brickfw;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BrickView {
    String value();
}
