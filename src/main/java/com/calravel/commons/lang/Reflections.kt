/*
 * Wraps Java reflection so class and constructor lookups answer without throwing, and builds
 * instances through constructors made accessible first, so non-public ones can be called.
 */
package com.calravel.commons.lang

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

object Reflections {

    @JvmStatic
    fun isClassAvailable(className: String): Boolean {
        try {
            Class.forName(className)
            return true
        } catch (e: ClassNotFoundException) {
            return false
        }
    }

    @JvmStatic
    fun <T> getDeclaredConstructorOrNull(clazz: Class<T>, vararg argsTypes: Class<*>): Constructor<T>? {
        try {
            return clazz.getDeclaredConstructor(*argsTypes)
        } catch (e: NoSuchMethodException) {
            return null
        }
    }

    @JvmStatic
    @Throws(NoSuchMethodException::class)
    fun <T> Class<T>.accessConstructor(vararg argsTypes: Class<*>): Constructor<T> {
        return getDeclaredConstructor(*argsTypes).apply {
            isAccessible = true
        }
    }

    @JvmStatic
    @Throws(
        IllegalAccessException::class,
        InstantiationException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * argsType picks the constructor and args go to it in order, e.g. create(Foo::class.java,
     * arrayOf(String::class.java), "a").
     */
    fun <T> create(clazz: Class<T>, argsType: Array<Class<*>>, vararg args: Any): T {
        return clazz.accessConstructor(*argsType).newInstance(*args)
    }
}
