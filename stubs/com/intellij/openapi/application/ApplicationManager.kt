// Stand-in for the host's application: read and write actions under one read-write lock.
package com.intellij.openapi.application

import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

class Application {
    private val myLock = ReentrantReadWriteLock()

    fun runReadAction(action: () -> Unit) = myLock.read(action)

    /**
     * Runs on any thread here, while the host's write actions must run on the event dispatch
     * thread.
     */
    fun runWriteAction(action: () -> Unit) = myLock.write(action)
}

object ApplicationManager {
    private val myApplication = Application()

    fun getApplication() = myApplication
}
