/*
 * Empty model class with no fields or behaviour.
 */
package com.dorvarex.callme.webview.model;

public class EmptyModel {
}
