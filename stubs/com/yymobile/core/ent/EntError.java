// Stand-in for the YY ent protocol core's error (com.yymobile.core.ent.EntError): what failed in an
// ent protocol request; no ent protocol runs on this host.
package com.yymobile.core.ent;

public class EntError {
}
