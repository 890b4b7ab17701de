// Stand-in for the host's text field with a browse button beside it.
package com.intellij.openapi.ui

import java.awt.BorderLayout
import java.awt.event.ActionListener
import javax.swing.JButton
import javax.swing.JPanel
import javax.swing.JTextField

class TextFieldWithBrowseButton(field: JTextField?, browseListener: ActionListener) : JPanel(BorderLayout()) {
    init {
        add(field, BorderLayout.CENTER)
        add(JButton("...").apply { addActionListener(browseListener) }, BorderLayout.EAST)
    }
}
