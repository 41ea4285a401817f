/*
 * Plain holder of an int position setting and two float parameter lists.
 */
package com.dralavo.templatemaker.bean.uiinfo;

import java.util.List;

public class EditableTemplate {
    public int positionFixed;
    public List<Float> outerInitParams;
    public List<Float> innerInitParams;
}
