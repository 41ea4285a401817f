/*
 * Declares an empty final class in the media SDK package with no members.
 */
package tv.athena.live.media_sdk;

public final class MediaSdkApi {
}
