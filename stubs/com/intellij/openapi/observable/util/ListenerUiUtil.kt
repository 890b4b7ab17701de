// Stand-in for the host's listener helpers.
package com.intellij.openapi.observable.util

import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.text.JTextComponent

/**
 * Unlike the host's, takes no parent disposable to remove it.
 */
fun JTextComponent.whenTextChanged(listener: (DocumentEvent) -> Unit) {
    document.addDocumentListener(object : DocumentListener {
        override fun insertUpdate(e: DocumentEvent) = listener(e)
        override fun removeUpdate(e: DocumentEvent) = listener(e)
        override fun changedUpdate(e: DocumentEvent) = listener(e)
    })
}
