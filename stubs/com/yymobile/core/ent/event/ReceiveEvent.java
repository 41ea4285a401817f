// Stand-in for the YY ent protocol's receive event (com.yymobile.core.ent.event.ReceiveEvent): an
// answer of the ent channel; no ent channel runs on this host, so none is posted.
package com.yymobile.core.ent.event;

public class ReceiveEvent {
}
