/*
 * A project settings page for editing, per Qt profile, custom QML and Qt bin paths, extra QML
 * folders, and whether qmlformat, the QML language server and its completion are on. Edits are
 * kept in an in-memory map keyed by profile name, which updateNotAppliedState fills from
 * QtSettings and QmlSettings. apply writes every entry back and then calls reset, which rebuilds
 * the map and the widgets. Picking another profile in the combobox loads that profile's entry into
 * every widget while myDisableListeners is set, so field listeners skip those updates. After each
 * edit, enableOrDisableCheckboxes checks again whether the tools are found in the resolved Qt bin
 * directory.
 */
package com.intellij.lang.qml.settings

import com.intellij.ide.util.BrowseFilesListener
import com.intellij.lang.qml.QmlBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.observable.util.whenTextChanged
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.TextFieldWithBrowseButton
import com.intellij.openapi.util.io.FileUtil
import com.intellij.qt.common.settings.QtSettings
import com.intellij.ui.components.JBCheckBox
import com.intellij.ui.components.fields.ExpandableTextField
import com.intellij.ui.components.fields.ExtendableTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.Row
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.whenTextChangedFromUi
import com.intellij.ui.layout.selected
import javax.swing.DefaultComboBoxModel
import javax.swing.JComponent
import javax.swing.JEditorPane

internal class QmlConfigurable(project: Project) : SearchableConfigurable {
    private val myQtSettings = QtSettings.getInstance(project)
    private val myQmlSettings = QmlSettings.getInstance(project)
    /**
     * Keyed by profile name. The first half holds the Qt path state and the second holds the QML
     * tool flags and extra paths. With no profiles, it holds a single entry under an empty-string
     * key, matching the single empty combobox item.
     */
    private val myNotAppliedState = HashMap<String, Pair<QtSettings.StoredState.PerProfileState, QmlSettings.StoredState.PerProfileState>>()

    /**
     * Its selected item is the key into myNotAppliedState. Nearly every method reads it and the
     * widget fields below with !!, so they expect createComponent to have run first.
     */
    private var myCurrentConfigCombobox: ComboBox<String>? = null
    private var myQmlFolderTextField: ExtendableTextField? = null
    private var myQtBinTextField: ExtendableTextField? = null
    private var myQmlExtraFoldersField: ExpandableTextField? = null
    private var myQmlExtraFoldersFieldComment: JEditorPane? = null
    private var myQmlFormatCheckBox: JBCheckBox? = null
    private var myQmlFormatComment: JEditorPane? = null
    private var myLSPCheckBox: JBCheckBox? = null
    private var myLSPComment: JEditorPane? = null
    private var myLSPCompletionCheckBox: JBCheckBox? = null

    // avoiding recursions while saving result in `myNotAppliedState` by sending item change events on combobox please do not remove this flag
    private var myDisableListeners = false

    // Returns the Qt bin directory used by the current profile, or an empty string if it does not exist
    private fun getQtBinDir() : String {
        // No selection means there is no entry to read, so it is treated the same as no usable
        // directory.
        if (myCurrentConfigCombobox!!.item == null)
            return ""

        // Resolution order is the user's custom bin path, then the profile's own bin path, then
        // the globally detected Qt path. For example, an empty custom path and a non-empty profile
        // path yield the profile path.
        val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
        var qtBinPath = state.first.myCustomQtBinPath

        if (qtBinPath.isEmpty())
            qtBinPath = state.first.myQtBinPath

        if (qtBinPath.isEmpty())
            qtBinPath = myQtSettings.detectedQtPath

        // A path that does not exist on disk is reported as "", so callers need only one emptiness
        // check.
        return if (qtBinPath.isNotEmpty() && FileUtil.exists(qtBinPath)) qtBinPath else ""
    }

    private fun qmlLanguageServerExists() : Boolean {
        // An empty result from the lookup is taken to mean the language server was not found.
        val qmlLsPath = QmlSettings.findQmlLanguageServerPath(getQtBinDir())
        return qmlLsPath.isNotEmpty()
    }

    private fun qmlFormatExists() : Boolean {
        val qmlFormatPath = QmlSettings.findQmlFormatPath(getQtBinDir())
        return qmlFormatPath.isNotEmpty()
    }

    /**
     * Builds the custom QML path field from the current profile's entry and wraps it with a folder
     * browse button. It requires the combobox to exist and have a selection, so its row must come
     * after the combobox row.
     */
    private fun qmlFolderTextField(row: Row): Cell<TextFieldWithBrowseButton> {
        val item = myCurrentConfigCombobox!!.item!!
        val state = myNotAppliedState[item]!!
        myQmlFolderTextField = ExtendableTextField(state.first.myCustomQmlPath, 30)
        val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()
                .withTitle(QmlBundle.message("configurable.qml.custom.path"))
        val browseFolderListener = BrowseFilesListener(myQmlFolderTextField, descriptor)
        // The hint is shown only while the field is blank and tells the user which path is used
        // otherwise.
        myQmlFolderTextField!!.emptyText.text = qmlEmptyText()
        // Each keystroke is stored in the current profile's entry. Updates are skipped while
        // myDisableListeners is set, that is, while a profile switch or reset is filling the
        // field.
        myQmlFolderTextField!!.whenTextChanged {
            if (myCurrentConfigCombobox!!.item == null || myDisableListeners)
                return@whenTextChanged
            myNotAppliedState[myCurrentConfigCombobox!!.item!!]!!.first.myCustomQmlPath = myQmlFolderTextField!!.text
            enableOrDisableCheckboxes()
        }
        return row.cell(TextFieldWithBrowseButton(myQmlFolderTextField, browseFolderListener))
    }

    /**
     * Hint order is the profile's detected QML path, then the global detected Qt path, then a "not
     * detected" message. The QML hint therefore falls back to the Qt path.
     */
    private fun qmlEmptyText() : String {
        if (myCurrentConfigCombobox!!.item == null) {
            return ""
        }
        val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
        if (state.first.myQmlPath.isNotEmpty())
            return QmlBundle.message("configurable.autodetected.path") + " " + state.first.myQmlPath

        val detectedPath = myQtSettings.detectedQtPath
        return (if (detectedPath.isEmpty()) QmlBundle.message("configurable.not.autodetected.path")
              else QmlBundle.message("configurable.autodetected.path") + " " + detectedPath)
    }

    /**
     * Same construction as qmlFolderTextField, but for the custom Qt bin directory, which feeds
     * getQtBinDir.
     */
    private fun qtBinTextField(row: Row): Cell<TextFieldWithBrowseButton> {
        val currentItem : String = myCurrentConfigCombobox!!.item!!
        val state = myNotAppliedState[currentItem]!!

        myQtBinTextField = ExtendableTextField(state.first.myCustomQtBinPath, 30)
        val descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor()
            .withTitle(QmlBundle.message("configurable.qt.bin.custom.path"))
        val browseFolderListener = BrowseFilesListener(myQtBinTextField, descriptor)
        myQtBinTextField!!.emptyText.text = qtBinEmptyText()

        myQtBinTextField!!.whenTextChanged {
            if (myCurrentConfigCombobox!!.item == null || myDisableListeners)
                return@whenTextChanged

            myNotAppliedState[myCurrentConfigCombobox!!.item]!!.first.myCustomQtBinPath = myQtBinTextField!!.text
            // A new bin path changes what getQtBinDir resolves, so the tool checkboxes can become
            // enabled or disabled while typing.
            enableOrDisableCheckboxes()
        }
        return row.cell(TextFieldWithBrowseButton(myQtBinTextField, browseFolderListener))
    }

    private fun qtBinEmptyText() : String {
        if (myCurrentConfigCombobox!!.item == null) {
            return ""
        }

        val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
        if (state.first.myQtBinPath.isNotEmpty())
            return QmlBundle.message("configurable.autodetected.path") + " " + state.first.myQtBinPath

        val detectedPath = myQtSettings.detectedQtPath
        return (if (detectedPath.isEmpty()) QmlBundle.message("configurable.not.autodetected.path")
                else QmlBundle.message("configurable.autodetected.path") + " " + detectedPath)
    }

    /**
     * Discards all unapplied edits and rebuilds one entry per profile from stored settings. The
     * detected paths are copied too, because getQtBinDir and the hint texts read them from here.
     */
    private fun updateNotAppliedState() {
        myNotAppliedState.clear()
        if (myQtSettings.profilesList.isEmpty()) {
            // A default entry under the empty key keeps lookups through the single empty combobox
            // item from failing.
            myNotAppliedState[""] = Pair(QtSettings.StoredState.PerProfileState(), QmlSettings.StoredState.PerProfileState())
            return
        }

        for (profile in myQtSettings.profilesList) {
            val curState = Pair(QtSettings.StoredState.PerProfileState(), QmlSettings.StoredState.PerProfileState())
            curState.first.myCustomQmlPath = myQtSettings.getCustomQmlPath(profile)
            curState.first.myCustomQtBinPath = myQtSettings.getCustomQtBinPath(profile)
            curState.first.myQmlPath = myQtSettings.getQmlPath(profile)
            curState.first.myQtBinPath = myQtSettings.getQtBinPath(profile)
            curState.second.myLSPEnabled = myQmlSettings.getLSPEnabled(profile)
            curState.second.myQmlFormatEnabled = myQmlSettings.getQmlFormatEnabled(profile)
            curState.second.myLSPCompletionEnabled = myQmlSettings.getLSPCompletionEnabled(profile)
            curState.second.myExtraQmlPaths = myQmlSettings.getExtraQmlPaths(profile)
            myNotAppliedState[profile] = curState
        }
    }

    private fun qmlExtraFoldersField(row: Row): Cell<ExpandableTextField> {
        val cellBuilder = row.expandableTextField()
            .comment(QmlBundle.message("configurable.qml.extra.paths.comment"))
        myQmlExtraFoldersField = cellBuilder.component
        myQmlExtraFoldersFieldComment = cellBuilder.comment
        cellBuilder.whenTextChangedFromUi {
            // Entries are separated by ';' and empty pieces are dropped. For example, "a;;b;"
            // becomes [a, b].
            val paths = it.split(';').filter { s -> s.isNotEmpty() }
            myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myExtraQmlPaths = paths
            enableOrDisableCheckboxes()
        }
        return cellBuilder
    }

    /**
     * The map is filled first because every field builder reads the selected profile's entry. Rows
     * are built in order, since later rows read the combobox and earlier checkboxes.
     */
    override fun createComponent(): JComponent {
        updateNotAppliedState()
        val profilesList = myQtSettings.profilesList
        return panel {
            // This row is hidden when there are no profiles or the first profile name is empty.
            row(QmlBundle.message("configurable.qml.cmake.profile")) {
                myCurrentConfigCombobox = comboBox(DefaultComboBoxModel()).component
                if (profilesList.isEmpty()) {
                    myCurrentConfigCombobox!!.addItem("")
                } else {
                    for (profile in profilesList) {
                        // Empty profile names are skipped unless they are the only profile. For
                        // example, ["", "Debug"] adds only "Debug", while [""] adds "".
                        if (profilesList.size == 1 || !profile.isEmpty())
                            myCurrentConfigCombobox!!.addItem(profile)
                    }
                }
                myCurrentConfigCombobox!!.item = myQtSettings.currentProfile
                myCurrentConfigCombobox!!.addItemListener {
                    if (it.item == null || myDisableListeners)
                        return@addItemListener
                    // Items without an entry in the map are ignored.
                    val state = myNotAppliedState[it.item.toString()] ?: return@addItemListener
                    // The finally block clears the flag even if a setter throws. Otherwise all
                    // field listeners would stay muted.
                    try {
                        // all actions in listener sending listener events to itself (should be disabled to avoid recursions)
                        myDisableListeners = true
                        myQmlFolderTextField!!.text = state.first.myCustomQmlPath
                        myQmlFolderTextField!!.emptyText.text = qmlEmptyText()
                        myQtBinTextField!!.text = state.first.myCustomQtBinPath
                        myQtBinTextField!!.emptyText.text = qtBinEmptyText()
                        myQmlFormatCheckBox!!.isSelected = state.second.myQmlFormatEnabled
                        myLSPCheckBox!!.isSelected = state.second.myLSPEnabled
                        myLSPCompletionCheckBox!!.isSelected = state.second.myLSPCompletionEnabled
                        // Joined with ';', the inverse of the split in qmlExtraFoldersField.
                        myQmlExtraFoldersField!!.text = state.second.myExtraQmlPaths.joinToString(";")
                        enableOrDisableCheckboxes()
                    } finally {
                        myDisableListeners = false
                    }

                }
            }.visible(profilesList.isNotEmpty() && profilesList.first().isNotEmpty())
            row(QmlBundle.message("configurable.qml.custom.path.label")) {
                qmlFolderTextField(this).align(AlignX.FILL)
            }
            row(QmlBundle.message("configurable.qt.bin.custom.path.label")) {
                qtBinTextField(this).align(AlignX.FILL)
            }

            row(QmlBundle.message("configurable.qml.extra.paths")) {
                qmlExtraFoldersField(this).align(AlignX.FILL)

            }
            row {
                myQmlFormatCheckBox = checkBox(QmlBundle.message("configurable.qml.enable.qmlformat.settings")).component
                // Read from QmlSettings rather than the map. The values match because
                // updateNotAppliedState has just copied them from the same getters.
                myQmlFormatCheckBox!!.isSelected = myQmlSettings.getQmlFormatEnabled(myCurrentConfigCombobox!!.item!!)
                // The checkbox is disabled when qmlformat cannot be found, and the "missing"
                // comment below is shown only in that case.
                myQmlFormatCheckBox!!.isEnabled = qmlFormatExists()
                myQmlFormatCheckBox!!.selected.addListener {
                    if (myCurrentConfigCombobox!!.item == null || myDisableListeners)
                        return@addListener
                    myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myQmlFormatEnabled = myQmlFormatCheckBox!!.isSelected
                }
                myQmlFormatComment = comment(QmlBundle.message("configurable.qmlformat.is.missing")).component
                myQmlFormatComment!!.isVisible = !myQmlFormatCheckBox!!.isEnabled
            }
            row {
                myLSPCheckBox = checkBox(QmlBundle.message("configurable.qml.enable.qml.language.server")).component
                myLSPCheckBox!!.isSelected = myQmlSettings.getLSPEnabled(myCurrentConfigCombobox!!.item!!)
                myLSPCheckBox!!.isEnabled = qmlLanguageServerExists()
                myLSPCheckBox!!.selected.addListener {
                    if (myCurrentConfigCombobox!!.item == null || myDisableListeners)
                        return@addListener
                    myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myLSPEnabled = myLSPCheckBox!!.isSelected
                    // Turning the language server off disables the completion checkbox but keeps
                    // its selected state, so turning it on again restores it.
                    myLSPCompletionCheckBox!!.isEnabled = myLSPCheckBox!!.isSelected
                }
                myLSPComment = comment(QmlBundle.message("configurable.qmlls.is.missing")).component
                myLSPComment!!.isVisible = !myLSPCheckBox!!.isEnabled
            }
            buttonsGroup(indent = true) {
                row {
                    myLSPCompletionCheckBox = checkBox(QmlBundle.message("configurable.qml.language.server.completion")).component
                    myLSPCompletionCheckBox!!.isSelected = myQmlSettings.getLSPCompletionEnabled(myCurrentConfigCombobox!!.item!!)
                    // Completion is editable only when the server is found and the language server
                    // checkbox is selected.
                    myLSPCompletionCheckBox!!.isEnabled = qmlLanguageServerExists() && myLSPCheckBox!!.isSelected
                    myLSPCompletionCheckBox!!.selected.addListener {
                        if (myCurrentConfigCombobox!!.item == null || myDisableListeners)
                            return@addListener
                        myNotAppliedState[myCurrentConfigCombobox!!.item]!!.second.myLSPCompletionEnabled = myLSPCompletionCheckBox!!.isSelected
                    }
                }
            }
        }
    }

    /**
     * Compares each profile's six user-editable values with the stored settings and returns true
     * on the first mismatch. Detected paths are not compared because the user cannot edit them.
     * Extra paths are compared as lists, so order matters.
     */
    override fun isModified(): Boolean {
        for (state in myNotAppliedState.entries) {
            val key = state.key
            if (myQtSettings.getCustomQmlPath(key) == state.value.first.myCustomQmlPath &&
                myQtSettings.getCustomQtBinPath(key) == state.value.first.myCustomQtBinPath &&
                myQmlSettings.getQmlFormatEnabled(key) == state.value.second.myQmlFormatEnabled &&
                myQmlSettings.getLSPEnabled(key) == state.value.second.myLSPEnabled &&
                myQmlSettings.getLSPCompletionEnabled(key) == state.value.second.myLSPCompletionEnabled &&
                myQmlSettings.getExtraQmlPaths(key) == state.value.second.myExtraQmlPaths)
                continue //value not modified
            return true
        }
        return false
    }

    override fun apply() {
        // Every profile is written, including unchanged ones, inside a single write action.
        ApplicationManager.getApplication().runWriteAction {
            for (state in myNotAppliedState.entries) {
                myQtSettings.setCustomQmlPath(state.key, state.value.first.myCustomQmlPath)
                myQtSettings.setCustomQtBinPath(state.key, state.value.first.myCustomQtBinPath)
                myQmlSettings.setQmlFormatEnabled(state.key, state.value.second.myQmlFormatEnabled)
                myQmlSettings.setLSPEnabled(state.key, state.value.second.myLSPEnabled)
                myQmlSettings.setLSPCompletionEnabled(state.key, state.value.second.myLSPCompletionEnabled)
                myQmlSettings.setExtraQmlPaths(state.key, state.value.second.myExtraQmlPaths)
            }
        }
        // Reloads the map from the now-saved settings so widgets show stored values and isModified
        // returns false.
        reset()
    }

    /**
     * Returns true when there is no entry for the selection or every extra path exists. An empty
     * list also counts as valid.
     */
    private fun extraQmlPathsValid() : Boolean {
        val state = myNotAppliedState[myCurrentConfigCombobox!!.item] ?: return true
        val extraQmlPaths = state.second.myExtraQmlPaths
        return extraQmlPaths.none {
            !FileUtil.exists(it)
        }
    }

    /**
     * Called after any edit or profile switch. It refreshes both tool checkboxes, their "missing"
     * comments, completion availability and the extra-paths comment text.
     */
    private fun enableOrDisableCheckboxes() {
        myQmlFormatCheckBox!!.isEnabled = qmlFormatExists()
        myQmlFormatComment!!.isVisible = !myQmlFormatCheckBox!!.isEnabled
        myLSPCheckBox!!.isEnabled = qmlLanguageServerExists()
        myLSPComment!!.isVisible = !myLSPCheckBox!!.isEnabled
        // Completion follows the same rule as at creation: the server must be found and the
        // language server checkbox must be selected.
        myLSPCompletionCheckBox!!.isEnabled = (qmlLanguageServerExists() && myLSPCheckBox!!.isSelected)
        myQmlExtraFoldersFieldComment!!.text = (if (extraQmlPathsValid())
            QmlBundle.message("configurable.qml.extra.paths.comment")
        else
            QmlBundle.message("configurable.qml.extra.paths.comment.invalid.paths"))
    }

    override fun reset() {
        ApplicationManager.getApplication().runReadAction {
            try {
                // The previous selection is saved before the items are cleared. The flag is set
                // before removeAllItems so the item events it fires are ignored by the combobox
                // listener.
                val lastItem = myCurrentConfigCombobox!!.item
                val profilesList = myQtSettings.profilesList
                // all actions in listener sending listener events to itself (should be disabled to avoid recursions)
                myDisableListeners = true
                myCurrentConfigCombobox!!.removeAllItems()
                if (profilesList.isEmpty()) {
                    myCurrentConfigCombobox!!.addItem("")
                } else {
                    // Uses the same filtering rule as createComponent, so both build identical
                    // item lists.
                    for (profile in profilesList) {
                        if (profilesList.size == 1 || !profile.isEmpty()) {
                            myCurrentConfigCombobox!!.addItem(profile)
                        }
                    }
                }
                // Unapplied edits are dropped here, which is what makes reset discard changes.
                updateNotAppliedState()

                // Keeps the user on the same profile if it still exists. A null lastItem is never
                // a key, so that case falls back to the current profile.
                if (myNotAppliedState.containsKey(lastItem)) {
                    myCurrentConfigCombobox!!.item = lastItem
                } else {
                    myCurrentConfigCombobox!!.item = myQtSettings.currentProfile
                }

                // Assumes the chosen item has an entry, meaning the current profile must be one of
                // the rebuilt keys.
                val state = myNotAppliedState[myCurrentConfigCombobox!!.item]!!
                myQmlFolderTextField!!.text = state.first.myCustomQmlPath
                myQtBinTextField!!.text = state.first.myCustomQtBinPath
                myQmlFormatCheckBox!!.isSelected = state.second.myQmlFormatEnabled
                myLSPCheckBox!!.isSelected = state.second.myLSPEnabled
                myLSPCompletionCheckBox!!.isSelected = state.second.myLSPCompletionEnabled
                myQmlExtraFoldersField!!.text = state.second.myExtraQmlPaths.joinToString(";")
                // Widget values have just changed with listeners muted, so availability and
                // comments are recomputed explicitly.
                enableOrDisableCheckboxes()
            } finally {
                myDisableListeners = false
            }


        }
    }

    override fun getDisplayName(): String {
        return QmlBundle.message("language.qml.configurable.name")
    }

    /**
     * The same string serves as both the configurable's ID and its help topic.
     */
    override fun getId(): String {
        return "language.qml"
    }

    override fun getHelpTopic(): String? {
        return "language.qml"
    }

}
