/*
 * Declares an empty final class that has no fields, constructors or methods.
 */
package tv.athena.live.component.videoeffect_sdk;

public final class VideoEffectSdkApi {
}
