// Stand-in for the host's text fields: the empty text is shown greyed while the field is empty.
package com.intellij.ui.components.fields

import java.awt.Color
import java.awt.Graphics
import javax.swing.JComponent
import javax.swing.JTextField

open class ExtendableTextField(text: String? = null, columns: Int = 0) : JTextField(text, columns) {
    val emptyText = StatusText(this)

    override fun paintComponent(g: Graphics) {
        super.paintComponent(g)
        if (text.isEmpty()) {
            g.color = Color.GRAY
            g.drawString(emptyText.text, insets.left, insets.top + g.fontMetrics.ascent)
        }
    }
}

/**
 * No expand button here, while the host's field can open its text in a larger popup editor.
 */
class ExpandableTextField : ExtendableTextField()

class StatusText(private val owner: JComponent) {
    var text = ""
        set(value) {
            field = value
            owner.repaint()
        }
}
