// Stand-in for the host's Qt support settings. In the host the profiles and the Qt that each one
// found come from the build configuration; here whoever plays the host adds them.
package com.intellij.qt.common.settings

import com.intellij.openapi.project.Project
import java.io.File

class QtSettings {
    class StoredState {
        class PerProfileState {
            var myCustomQmlPath = ""
            var myCustomQtBinPath = ""
            var myQmlPath = ""
            var myQtBinPath = ""
        }
    }

    private val myProfiles = ArrayList<String>()
    private val myStates = HashMap<String, StoredState.PerProfileState>()

    val profilesList: List<String>
        get() = myProfiles

    val currentProfile: String
        get() = myProfiles.firstOrNull() ?: ""

    /**
     * The first PATH directory that holds a qmake executable, else "".
     */
    val detectedQtPath: String
        get() = System.getenv("PATH").orEmpty().split(File.pathSeparator)
            .firstOrNull { it.isNotEmpty() && File(it, "qmake").canExecute() } ?: ""

    fun addProfile(name: String, qtBinPath: String, qmlPath: String) {
        myProfiles.add(name)
        state(name).myQtBinPath = qtBinPath
        state(name).myQmlPath = qmlPath
    }

    private fun state(profile: String) = myStates.getOrPut(profile) { StoredState.PerProfileState() }

    fun getCustomQmlPath(profile: String) = state(profile).myCustomQmlPath

    fun setCustomQmlPath(profile: String, path: String) {
        state(profile).myCustomQmlPath = path
    }

    fun getCustomQtBinPath(profile: String) = state(profile).myCustomQtBinPath

    fun setCustomQtBinPath(profile: String, path: String) {
        state(profile).myCustomQtBinPath = path
    }

    fun getQmlPath(profile: String) = state(profile).myQmlPath

    fun getQtBinPath(profile: String) = state(profile).myQtBinPath

    companion object {
        @JvmStatic
        fun getInstance(project: Project): QtSettings = project.getService(QtSettings::class.java)
    }
}
