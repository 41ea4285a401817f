/*
 * Empty public class with no fields or methods; instances carry nothing.
 */
package com.ai.fly.session;

public class ModelMarker {

}
