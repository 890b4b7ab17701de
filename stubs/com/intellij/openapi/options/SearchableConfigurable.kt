// Stand-in for the host's settings page contract: the settings dialog creates the component, then
// calls reset, and isModified and apply or reset on the user's buttons.
package com.intellij.openapi.options

import javax.swing.JComponent

interface SearchableConfigurable {
    fun getId(): String

    fun getDisplayName(): String

    fun getHelpTopic(): String?

    fun createComponent(): JComponent?

    fun isModified(): Boolean

    fun apply()

    fun reset()
}
