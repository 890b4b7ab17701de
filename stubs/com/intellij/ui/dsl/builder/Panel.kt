// Stand-in for the host's Kotlin UI DSL: rows of a label and cells, laid out on one grid.
package com.intellij.ui.dsl.builder

import com.intellij.openapi.observable.util.whenTextChanged
import com.intellij.openapi.ui.ComboBox
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExpandableTextField
import java.awt.Color
import java.awt.EventQueue
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.ComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTextPane
import javax.swing.text.JTextComponent

/**
 * Gives a plain JPanel, where the host's panel returns a DialogPanel with apply and reset.
 */
fun panel(init: Panel.() -> Unit): JPanel {
    val container = JPanel(GridBagLayout())
    Panel(container).init()
    return container
}

enum class AlignX { FILL }

class Panel internal constructor(private val container: JPanel) {
    private var myLastGridRow = -1
    private var myIndent = 0

    fun row(label: String? = null, init: Row.() -> Unit): Row = Row(this, label).apply(init)

    /**
     * Takes no title, unlike the host's buttonsGroup, and indents by a fixed 20 pixels.
     */
    fun buttonsGroup(indent: Boolean, init: Panel.() -> Unit) {
        val outerIndent = myIndent
        if (indent) myIndent += 20
        init()
        myIndent = outerIndent
    }

    internal fun nextGridRow() = ++myLastGridRow

    internal fun add(component: JComponent, x: Int, y: Int) {
        container.add(component, GridBagConstraints().apply {
            gridx = x
            gridy = y
            anchor = GridBagConstraints.WEST
            insets = Insets(2, 4 + myIndent, 2, 4)
        })
    }

    internal fun fill(component: JComponent) {
        val layout = container.layout as GridBagLayout
        layout.setConstraints(component, layout.getConstraints(component).apply {
            fill = GridBagConstraints.HORIZONTAL
            weightx = 1.0
        })
    }
}

class Row internal constructor(internal val panel: Panel, label: String?) {
    private val myGridRow = panel.nextGridRow()
    private var myNextColumn = 1
    private val myComponents = ArrayList<JComponent>()

    init {
        if (label != null) add(JLabel(label), 0, myGridRow)
    }

    internal fun add(component: JComponent, x: Int, y: Int) {
        panel.add(component, x, y)
        myComponents.add(component)
    }

    fun <T : JComponent> cell(component: T): Cell<T> {
        add(component, myNextColumn, myGridRow)
        return Cell(component, this, myNextColumn++)
    }

    /**
     * Takes only a String model and no renderer argument, unlike the host's generic comboBox.
     */
    fun comboBox(model: ComboBoxModel<String>): Cell<ComboBox<String>> = cell(ComboBox(model))

    fun checkBox(text: String): Cell<JBCheckBox> = cell(JBCheckBox(text))

    fun comment(text: String): Cell<JEditorPane> = cell(commentPane(text))

    fun expandableTextField(): Cell<ExpandableTextField> = cell(ExpandableTextField())

    fun visible(isVisible: Boolean): Row {
        myComponents.forEach { it.isVisible = isVisible }
        return this
    }
}

private fun commentPane(comment: String): JEditorPane = JTextPane().apply {
    text = comment
    isEditable = false
    isOpaque = false
    foreground = Color.GRAY
}

class Cell<out T : JComponent> internal constructor(val component: T, private val row: Row, private val column: Int) {
    /**
     * The text that comment(text) puts under the component.
     */
    var comment: JEditorPane? = null
        private set

    fun comment(text: String): Cell<T> {
        comment = commentPane(text).also {
            row.add(it, column, row.panel.nextGridRow())
            row.panel.fill(it)
        }
        return this
    }

    /**
     * The argument is ignored: every call fills horizontally, while the host's AlignX also has
     * LEFT, CENTER and RIGHT.
     */
    fun align(align: AlignX): Cell<T> {
        row.panel.fill(component)
        return this
    }
}

/**
 * Fires for edits that come from events aimed at the component, such as typing or pasting, never
 * for text that other code sets.
 */
fun <T : JTextComponent> Cell<T>.whenTextChangedFromUi(listener: (String) -> Unit): Cell<T> {
    component.whenTextChanged {
        if (EventQueue.getCurrentEvent()?.source === component) listener(component.text)
    }
    return this
}
