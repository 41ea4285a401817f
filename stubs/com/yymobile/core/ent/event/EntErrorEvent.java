// Stand-in for the YY ent protocol core's error event (com.yymobile.core.ent.event.EntErrorEvent):
// posted when an ent protocol request fails; no ent protocol runs on this host.
package com.yymobile.core.ent.event;

public class EntErrorEvent {
}
