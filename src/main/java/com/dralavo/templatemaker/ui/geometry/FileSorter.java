/*
 * Declares no members, and the private constructor blocks creating instances.
 */
package com.dralavo.templatemaker.ui.geometry;

/**
 * 文件的排序
 */
public class FileSorter {
    private FileSorter(){}
}
