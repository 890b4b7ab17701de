// Stand-in for the host's check box.
package com.intellij.ui.components

import javax.swing.JCheckBox

class JBCheckBox(text: String?) : JCheckBox(text)
