/*
 * Drives the QML settings page through its Swing components. createPage builds the page, resets it
 * from the stored settings and collects the combo box, text fields, check boxes and comment panes
 * by type, in component-tree order. The tests seed Qt and QML settings per profile, edit the
 * components and switch profiles. They then check apply, reset and isModified against the stored
 * values. JUnit makes a new instance for each test, so each test builds its own Project.
 */
package com.intellij.lang.qml.settings

import com.intellij.lang.qml.QmlBundle
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.qt.common.settings.QtSettings
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExtendableTextField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.awt.EventQueue
import java.awt.Toolkit
import java.awt.event.InvocationEvent
import java.io.File
import javax.swing.JEditorPane
import javax.swing.text.JTextComponent

class QmlConfigurableTest {
    @TempDir
    lateinit var myDir: File

    private val myProject = Project()
    private val myQtSettings = QtSettings.getInstance(myProject)
    private val myQmlSettings = QmlSettings.getInstance(myProject)

    private lateinit var myConfigurable: QmlConfigurable
    private lateinit var myCombobox: ComboBox<*>
    private lateinit var myFields: List<ExtendableTextField>
    private lateinit var myCheckBoxes: List<JBCheckBox>
    private lateinit var myComments: List<JEditorPane>

    /**
     * Depth-first, each component before its children, so the lists found by type follow the order
     * of the component tree.
     */
    private fun Container.all(): List<Component> = components.flatMap { listOf(it) + ((it as? Container)?.all() ?: emptyList()) }

    private fun createPage() {
        myConfigurable = QmlConfigurable(myProject)
        val components = myConfigurable.createComponent().all()
        // Runs after createComponent so the components already hold the stored values before any
        // test reads them.
        myConfigurable.reset()
        myCombobox = components.filterIsInstance<ComboBox<*>>().single()
        // In tree order: the custom QML path, the Qt bin folder and the extra QML paths, which the
        // tests reach as indexes 0, 1 and 2.
        myFields = components.filterIsInstance<ExtendableTextField>()
        // In order, qmlformat, language server and language server completion, as shown by the
        // settings the tests read back.
        myCheckBoxes = components.filterIsInstance<JBCheckBox>()
        // The first pane comments on the extra paths; the next two show only while qmlformat or
        // qmlls is missing from the bin folder.
        myComments = components.filterIsInstance<JEditorPane>()
    }

    private fun binDir(name: String, vararg tools: String): String {
        val dir = File(myDir, name).apply { mkdirs() }
        // Empty executable files are enough to pass the isFile and canExecute checks in
        // QmlSettings.findExecutable.
        tools.forEach { File(dir, it).apply { createNewFile(); setExecutable(true) } }
        return dir.path
    }

    private fun typeByUser(field: JTextComponent, text: String) {
        Toolkit.getDefaultToolkit().systemEventQueue.postEvent(InvocationEvent(field) { field.text = text })
        // An empty invokeAndWait returns only after the queue has run the text change posted
        // before it, so the work that change triggers is done before the test reads.
        EventQueue.invokeAndWait {}
    }

    @Test
    fun showsTheStoredValuesOfTheCurrentProfile() {
        myQtSettings.addProfile("Debug", "", "")
        myQtSettings.addProfile("Release", "", "")
        myQtSettings.setCustomQmlPath("Debug", "/qml")
        myQmlSettings.setLSPEnabled("Debug", true)
        myQmlSettings.setExtraQmlPaths("Debug", listOf("a", "b"))
        createPage()
        assertEquals(listOf("Debug", "Release"), (0 until myCombobox.itemCount).map { myCombobox.getItemAt(it) })
        assertTrue(myCombobox.isVisible)
        // The stored paths a and b show joined as a;b, and the middle field is the empty bin
        // folder given to addProfile.
        assertEquals(listOf("/qml", "", "a;b"), myFields.map { it.text })
        assertEquals(listOf(false, true, false), myCheckBoxes.map { it.isSelected })
    }

    /**
     * With no profile, and with a single unnamed one, the combo box stays hidden.
     */
    @Test
    fun hidesTheProfileRowWithoutANamedProfile() {
        createPage()
        assertFalse(myCombobox.isVisible)
        myQtSettings.addProfile("", "", "")
        createPage()
        assertFalse(myCombobox.isVisible)
    }

    @Test
    fun enablesEachToolThatTheQtBinFolderHolds() {
        // The folder holds qmlformat only, so only its box is enabled although LSP is stored as
        // on, and only the qmlls note shows.
        myQtSettings.addProfile("Debug", binDir("format", "qmlformat"), "")
        myQmlSettings.setLSPEnabled("Debug", true)
        createPage()
        assertEquals(listOf(true, false, false), myCheckBoxes.map { it.isEnabled })
        assertEquals(listOf(false, true), myComments.drop(1).map { it.isVisible })

        myFields[1].text = binDir("both", "qmlformat", "qmlls")
        assertEquals(listOf(true, true, true), myCheckBoxes.map { it.isEnabled })
        assertEquals(listOf(false, false), myComments.drop(1).map { it.isVisible })
        // Unticking the language server box disables the completion box.
        myCheckBoxes[1].isSelected = false
        assertFalse(myCheckBoxes[2].isEnabled)

        myFields[1].text = File(myDir, "missing").path
        assertEquals(listOf(false, false, false), myCheckBoxes.map { it.isEnabled })
    }

    @Test
    fun keepsTheEditsOfEachProfileWhileSwitching() {
        myQtSettings.addProfile("Debug", "", "")
        myQtSettings.addProfile("Release", "", "")
        myQmlSettings.setExtraQmlPaths("Release", listOf("r"))
        createPage()
        myFields[0].text = "/debug"
        // The value a;;b; comes back below as a;b, with the empty entries gone.
        typeByUser(myFields[2], "a;;b;")
        myCheckBoxes[0].isSelected = true
        myCombobox.selectedItem = "Release"
        assertEquals(listOf("", "", "r"), myFields.map { it.text })
        assertFalse(myCheckBoxes[0].isSelected)
        myFields[0].text = "/release"
        myCombobox.selectedItem = "Debug"
        assertEquals(listOf("/debug", "", "a;b"), myFields.map { it.text })
        assertTrue(myCheckBoxes[0].isSelected)

        // apply stores the edits of every profile, including Release, which is not the profile
        // shown at this point.
        myConfigurable.apply()
        assertEquals(listOf("a", "b"), myQmlSettings.getExtraQmlPaths("Debug"))
        assertEquals(listOf("r"), myQmlSettings.getExtraQmlPaths("Release"))
        assertEquals("/release", myQtSettings.getCustomQmlPath("Release"))
    }

    /**
     * Editing the bin field marks the page modified; reset restores the stored value and clears
     * the mark, and apply saves the ticked qmlformat box.
     */
    @Test
    fun appliesOrResetsTheEdits() {
        myQtSettings.addProfile("Debug", "", "")
        createPage()
        assertFalse(myConfigurable.isModified())
        myFields[1].text = "/bin"
        assertTrue(myConfigurable.isModified())
        myConfigurable.reset()
        assertEquals("", myFields[1].text)
        assertFalse(myConfigurable.isModified())

        myCheckBoxes[0].isSelected = true
        myConfigurable.apply()
        assertFalse(myConfigurable.isModified())
        assertTrue(myQmlSettings.getQmlFormatEnabled("Debug"))
    }

    @Test
    fun marksMissingExtraPathsWhileTyping() {
        myQtSettings.addProfile("Debug", "", "")
        createPage()
        // A missing path switches the extra-paths comment to the invalid-paths message, and an
        // existing folder restores the normal one.
        typeByUser(myFields[2], File(myDir, "missing").path)
        assertEquals(QmlBundle.message("configurable.qml.extra.paths.comment.invalid.paths"), myComments[0].text)
        typeByUser(myFields[2], myDir.path)
        assertEquals(QmlBundle.message("configurable.qml.extra.paths.comment"), myComments[0].text)
    }
}
