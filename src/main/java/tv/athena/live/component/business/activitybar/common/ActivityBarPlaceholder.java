/*
 * Declares an empty class with a no-argument constructor and no state.
 */
package tv.athena.live.component.business.activitybar.common;

public class ActivityBarPlaceholder {

    public ActivityBarPlaceholder(){

    }

}
