// Stand-in for the YY ent protocol core's response event (com.yymobile.core.ent.event.EntResponseEvent):
// posted when an ent protocol answer arrives; no ent protocol runs on this host.
package com.yymobile.core.ent.event;

public class EntResponseEvent {
}
