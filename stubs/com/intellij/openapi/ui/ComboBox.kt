// Stand-in for the host's combo box.
package com.intellij.openapi.ui

import javax.swing.ComboBoxModel
import javax.swing.JComboBox

class ComboBox<E>(model: ComboBoxModel<E>) : JComboBox<E>(model) {
    @Suppress("UNCHECKED_CAST")
    var item: E?
        get() = selectedItem as E?
        set(value) {
            selectedItem = value
        }
}
