// Stand-in for the host's browse action: a folder chooser that fills the field.
package com.intellij.ide.util

import com.intellij.openapi.fileChooser.FileChooserDescriptor
import java.awt.event.ActionEvent
import java.awt.event.ActionListener
import javax.swing.JFileChooser
import javax.swing.JTextField

class BrowseFilesListener(private val field: JTextField?, private val descriptor: FileChooserDescriptor) : ActionListener {
    override fun actionPerformed(e: ActionEvent) {
        val chooser = JFileChooser(field?.text)
        chooser.dialogTitle = descriptor.title
        // Folders only, whatever the descriptor allows, unlike the platform's own listener.
        chooser.fileSelectionMode = JFileChooser.DIRECTORIES_ONLY
        if (chooser.showOpenDialog(field) == JFileChooser.APPROVE_OPTION) field?.text = chooser.selectedFile.path
    }
}
