/*
 * Gives the current water result and starts a check for water updates.
 */
package com.ai.fly.material.edit;

import com.ai.fly.base.bean.WaterResult;

public interface WaterService {

    WaterResult getCurWaterResult();

    void checkWaterUpdate();
}
