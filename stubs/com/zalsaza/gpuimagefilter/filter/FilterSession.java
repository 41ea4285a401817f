// Stand-in for the ymr video SDK (com.zalsaza, not served): a filter session, edited like any filter editor.
package com.zalsaza.gpuimagefilter.filter;

public interface FilterSession extends FilterEditor {
}
