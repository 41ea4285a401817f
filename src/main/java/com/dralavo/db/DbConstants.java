package com.dralavo.db;

/**
 * DB Constants
 */
public final class DbConstants {
}
