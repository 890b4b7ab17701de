// Stand-in for the host's component predicates: whether a button is selected, with its changes.
package com.intellij.ui.layout

import javax.swing.AbstractButton

/**
 * No invoke here to read the current state, unlike the host's predicate, which has one.
 */
class ComponentPredicate(private val button: AbstractButton) {
    fun addListener(listener: (Boolean) -> Unit) = button.addItemListener { listener(button.isSelected) }
}

val AbstractButton.selected: ComponentPredicate
    get() = ComponentPredicate(this)
