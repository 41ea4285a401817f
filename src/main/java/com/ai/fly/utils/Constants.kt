package com.ai.fly.utils

/**
 * 常量配置
 *
 */
class Constants {
}
