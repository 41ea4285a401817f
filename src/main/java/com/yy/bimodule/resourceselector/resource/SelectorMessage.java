/*
 * Empty message type implementing SlyMessage, with no fields.
 */
package com.yy.bimodule.resourceselector.resource;

import tv.athena.core.sly.SlyMessage;

public class SelectorMessage implements SlyMessage {
}
