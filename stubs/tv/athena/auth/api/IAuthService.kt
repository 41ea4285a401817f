// Stand-in for the tv.athena framework's auth SDK: its settings (language, app id, length of the SMS code).
package tv.athena.auth.api

interface IAuthService {
    fun config(): IAuthConfig?

    interface IAuthConfig {
        fun setLanguage(language: String): IAuthConfig?
        fun setAppId(appId: String): IAuthConfig?
        fun setSmsLength(length: String): IAuthConfig?
        fun apply()
    }
}
