/*
 * Declares no members, and no class here refers to it.
 */
package com.ai.fly.video.report;

public interface ReportEvilFrom {
}
