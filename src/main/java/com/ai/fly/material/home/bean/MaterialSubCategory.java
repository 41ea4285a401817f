/*
 * Name and type pair: the name becomes a tab title, and the type is sent as the sub-category
 * filter.
 */
package com.ai.fly.material.home.bean;

import java.io.Serializable;

public class MaterialSubCategory implements Serializable {
    public String name;
    public String type;
}
