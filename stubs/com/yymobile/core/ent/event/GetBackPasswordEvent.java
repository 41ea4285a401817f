// Stand-in for the YY ent core's event that a password was recovered (com.yymobile.core.ent.event.GetBackPasswordEvent).
package com.yymobile.core.ent.event;

public class GetBackPasswordEvent {
}
