/*
 * Empty final class with no members, declared in this package.
 */
package tv.athena.live.ui.publicscreen;

public final class PublicScreenMarker {
}
