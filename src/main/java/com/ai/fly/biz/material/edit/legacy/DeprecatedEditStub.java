/*
 * Empty class marked deprecated, with no fields, methods or behaviour.
 */
package com.ai.fly.biz.material.edit.legacy;

@Deprecated
public class DeprecatedEditStub {
}
