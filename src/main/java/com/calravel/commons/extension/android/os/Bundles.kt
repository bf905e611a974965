/*
 * Bundle helpers. The file provides property delegates that store each value under a key built
 * from the owner's class name and the property name. It also provides a put that picks the typed
 * Bundle setter from the value's runtime type, plus conversions to an Intent and to a debug
 * string.
 */
package com.calravel.commons.extension.android.os

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun Bundle.toIntent(packageName: String, className: String) : Intent = Intent().putExtras(this).setClassName(packageName, className)

/**
 * A read passes the stored value through restore and falls back to defaultValue when restore
 * yields null. The default restore is an unchecked cast. A write stores the result of store(value)
 * through put.
 */
fun <T : Any, V> Bundle.delegate(defaultValue: V, restore: (Any?) -> V? = { i -> i as V }, store: (V) -> Any? = { it }) = object : ReadWriteProperty<T, V> {
	override fun getValue(thisRef: T, property: KProperty<*>): V {
		return restore(get(key(thisRef, property))) ?: defaultValue
	}

	override fun setValue(thisRef: T, property: KProperty<*>, value: V) {
		put(key(thisRef, property), store(value))
	}

	private fun <R : Any> key(thisRef: R, property: KProperty<*>): String {
		// For example, property count on class com.x.Foo uses the key "com.x.Foo.count". Classes
		// without a qualified name all share the "unknown" prefix.
		return "${thisRef::class.qualifiedName ?: "unknown"}.${property.name}"
	}

}

/**
 * Nested values are kept as Bundles built with from and to. Null maps to null both ways, and null
 * is also the default.
 */
fun <T : Any, V> Bundle.delegateBundle(from : (Bundle) -> V, to: (V) -> Bundle): ReadWriteProperty<T, V?> = delegate(null, fromBundleOrNull(from), toBundleOrNull(to))

fun <V> fromBundleOrNull(fromBundle: (Bundle) -> V): (Any?) -> V? = { (it as Bundle?)?.let(fromBundle) }
fun <V> toBundleOrNull(toBundle: (V) -> Bundle): (V?) -> Any? = { it?.let(toBundle) }

@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun Bundle.put(key: String, value: Any?) = when (value) {
	// Null is stored as a null String, so the key still exists. Branch order matters: Bundle also
	// matches Parcelable, and Strings and primitive arrays are also Serializable, so the specific
	// setters must come first.
	null -> putString(key, null)
	is Boolean -> putBoolean(key, value)
	is Byte -> putByte(key, value)
	is Char -> putChar(key, value)
	is Double -> putDouble(key, value)
	is Float -> putFloat(key, value)
	is Int -> putInt(key, value)
	is Long -> putLong(key, value)
	is Short -> putShort(key, value)
	is IBinder -> putBinder(key, value)
	is Size -> putSize(key, value)
	is SizeF -> putSizeF(key, value)
	is Bundle -> putBundle(key, value)
	is CharSequence -> putCharSequence(key, value)
	is Parcelable -> putParcelable(key, value)
	is BooleanArray -> putBooleanArray(key, value)
	is ByteArray -> putByteArray(key, value)
	is CharArray -> putCharArray(key, value)
	is DoubleArray -> putDoubleArray(key, value)
	is FloatArray -> putFloatArray(key, value)
	is IntArray -> putIntArray(key, value)
	is LongArray -> putLongArray(key, value)
	is ShortArray -> putShortArray(key, value)
	is Array<*> -> throw IllegalStateException("Reference arrays still need to be implemented")
	is Serializable -> putSerializable(key, value)
	else -> throw IllegalStateException("Unknown value type '${value::class.java}' for key '$key'")
}

fun Bundle.toLoggableString(): String {
	// Keys are sorted so the output order is stable, with one tab-indented "key = value" per line.
	return keySet().sorted().joinToString(prefix = "Bundle(", postfix = ")", separator = "\n") {
		"\t$it = ${get(it)}" }
}
