/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.dralavo.templatemaker.ui.editpanel.adjust.widget

class LayerStub
