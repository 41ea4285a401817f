/*
 * Declares an empty final class in the media package with no members.
 */
package tv.athena.live.media;

public final class MediaApi {
}
