/*
 * An empty type that fills the Facebook slot of a login config.
 */
package com.sydero.account.config;

public interface IFacebookLoginConfig {
}
