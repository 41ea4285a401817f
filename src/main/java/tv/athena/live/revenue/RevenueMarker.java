/*
 * Empty final class with no members, declared in this package.
 */
package tv.athena.live.revenue;

public final class RevenueMarker {
}
