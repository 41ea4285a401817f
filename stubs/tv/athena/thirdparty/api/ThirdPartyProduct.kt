// Stand-in for the tv.athena framework's third-party sign-in API: the sign-in products.
package tv.athena.thirdparty.api

enum class ThirdPartyProduct { FACEBOOK, GOOGLE, INSTAGRAM, SNAPCHAT, TWITTER, VK }
