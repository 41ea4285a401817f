/*
 * Empty holder class with no members.
 */
package com.dorvarex.callme.feedback_sdk;

public final class FeedbackSdkHolder {
}
