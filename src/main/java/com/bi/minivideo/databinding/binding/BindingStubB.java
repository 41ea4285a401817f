/*
 * Declares no fields or methods; only the implicit default constructor exists.
 */
package com.bi.minivideo.databinding.binding;

public class BindingStubB {
}
