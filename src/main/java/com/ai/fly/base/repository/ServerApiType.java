/*
 * Categories of backend API, used to pick which FentaLin instance to fetch.
 */
package com.ai.fly.base.repository;

/**
 * 用于定义后台API的分类
 */
public enum ServerApiType {
    PHP,
    WUP
}
