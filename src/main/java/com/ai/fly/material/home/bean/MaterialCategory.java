/*
 * A category: the inherited name and type, plus an icon, a url and child sub-categories.
 */
package com.ai.fly.material.home.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialCategory extends MaterialSubCategory implements Serializable {
    public String icon;
    public String url;
    public List<MaterialSubCategory> sub_list;
}
