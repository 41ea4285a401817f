/*
 * Holds the optional Facebook, Instagram and Google login configs. Instances come only from
 * LoginConfigBuilder, because the constructor and setters are private. Callers chain the with
 * methods on a builder and then call build. Build copies the builder's three fields into a new
 * LoginConfig, which exposes them only through getters, so a built config cannot be changed
 * afterwards.
 */
package com.sydero.account.config;

/**
 * use builder mode to create login config
 */
public class LoginConfig {

    private IFacebookLoginConfig facebookConfig;
    private IInstagramLoginConfig instagramConfig;
    private IGoogleLoginConfig googleConfig;

    /**
     * Private so that build is the only way to get an instance.
     */
    private LoginConfig() {
    }

    public IFacebookLoginConfig getFacebookConfig() {
        return facebookConfig;
    }

    /**
     * Private setters are reachable from the nested builder only, which keeps a built config
     * read-only to outside code.
     */
    private void setFacebookConfig(IFacebookLoginConfig facebookConfig) {
        this.facebookConfig = facebookConfig;
    }

    public IInstagramLoginConfig getInstagramConfig() {
        return instagramConfig;
    }

    private void setInstagramConfig(IInstagramLoginConfig instagramConfig) {
        this.instagramConfig = instagramConfig;
    }

    public IGoogleLoginConfig getGoogleConfig() {
        return googleConfig;
    }

    private void setGoogleConfig(IGoogleLoginConfig googleConfig) {
        this.googleConfig = googleConfig;
    }

    /**
     * Any slot not set through a with method stays null in the built config, so getters can return
     * null.
     */
    public static final class LoginConfigBuilder {

        private IFacebookLoginConfig facebookConfig;
        private IInstagramLoginConfig instagramConfig;
        private IGoogleLoginConfig googleConfig;

        private LoginConfigBuilder() {
        }


        /**
         * Used instead of a constructor; each call returns a fresh builder with every slot null.
         */
        public static LoginConfigBuilder create() {
            return new LoginConfigBuilder();
        }


        /**
         * Returns this builder for chaining; a second call replaces the earlier value.
         */
        public LoginConfigBuilder withFacebookConfig(IFacebookLoginConfig facebookConfig) {
            this.facebookConfig = facebookConfig;
            return this;
        }

        public LoginConfigBuilder withInstagramConfig(IInstagramLoginConfig instagramConfig) {
            this.instagramConfig = instagramConfig;
            return this;
        }

        public LoginConfigBuilder withGoogleConfig(IGoogleLoginConfig googleConfig) {
            this.googleConfig = googleConfig;
            return this;
        }


        /**
         * Each call makes a new LoginConfig from the builder's current fields. The builder can be
         * reused, and later changes to it do not affect configs already built.
         */
        public LoginConfig build() {
            LoginConfig loginConfig = new LoginConfig();
            loginConfig.setFacebookConfig(facebookConfig);
            loginConfig.setInstagramConfig(instagramConfig);
            loginConfig.setGoogleConfig(googleConfig);
            return loginConfig;
        }
    }

}
