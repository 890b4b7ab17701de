// Stand-in for the host's file chooser descriptors; the only one asked for picks a single folder.
package com.intellij.openapi.fileChooser

class FileChooserDescriptor {
    var title = ""
        private set

    fun withTitle(title: String): FileChooserDescriptor = apply { this.title = title }
}

object FileChooserDescriptorFactory {
    fun createSingleFolderDescriptor() = FileChooserDescriptor()
}
