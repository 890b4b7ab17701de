// Stand-in for the host's file helpers.
package com.intellij.openapi.util.io

import java.io.File

object FileUtil {
    fun exists(path: String?) = path != null && File(path).exists()
}
