/*
 * Empty final class with no members, declared in this package.
 */
package tv.athena.live.revenue_sdk;

public final class RevenueSdkMarker {
}
