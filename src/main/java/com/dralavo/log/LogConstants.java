package com.dralavo.log;

/**
 * Log Constants
 */
public final class LogConstants {
}
