// Stand-in for the host's project: one instance of each service class.
package com.intellij.openapi.project

class Project {
    private val myServices = HashMap<Class<*>, Any>()

    fun <T : Any> getService(serviceClass: Class<T>): T =
        serviceClass.cast(myServices.getOrPut(serviceClass) { serviceClass.getDeclaredConstructor().newInstance() })
}
