/*
 * An empty final class with no members declared.
 */
package com.dralavo.log.logger.xlog;

@SuppressWarnings("unused")
public final class XlogConfig {
}
