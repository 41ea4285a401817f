/*
 * Supplies IExpressionCore to the tv.athena axis lookup, building a new ExpressionCoreImpl on each
 * buildAxisPoint call.
 */
package com.bi.minivideo.main.expression;

import tv.athena.core.axis.AxisProvider;

public final class IExpressionCore$$AxisBinder implements AxisProvider<IExpressionCore> {
    @Override
    public IExpressionCore buildAxisPoint(Class<IExpressionCore> interfaceClz) {
        return new ExpressionCoreImpl();
    }

}
