// Stand-in for Twitter Kit's session (not served): a signed-in Twitter user. Twitter sign-in is not rebuilt, so no
// session is ever made here.
package com.twitter.sdk.android.core

class TwitterSession
