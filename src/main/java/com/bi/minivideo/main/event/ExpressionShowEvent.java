/*
 * A final SlyMessage with no fields; sending one conveys only its type.
 */
package com.bi.minivideo.main.event;

import tv.athena.core.sly.SlyMessage;

public final class ExpressionShowEvent implements SlyMessage {
}
