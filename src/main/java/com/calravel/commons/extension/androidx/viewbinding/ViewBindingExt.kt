package com.calravel.commons.extension.androidx.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import kotlin.LazyThreadSafetyMode
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * 클래스 생성자 주입으로 [AppCompatActivity]용 ViewBinding 위임
 *
 * @param factory ViewBinding을 생성하는 데 사용되는 LayoutInflater를 매개변수로 받는 람다
 * @return 매개변수로 받은 LayoutInflater로 생성된 ViewBinding 인스턴스의 지연 로딩된 인스턴스
 */
inline fun <T : ViewBinding> AppCompatActivity.viewBinding(
    crossinline factory: (LayoutInflater) -> T
) = lazy(LazyThreadSafetyMode.NONE) { factory(layoutInflater) }

/**
 * 클래스 생성자 주입으로 [Fragment]용 ViewBinding 위임
 *
 * @param factory ViewBinding을 생성하는 데 사용되는 View를 매개변수로 받는 람다
 * @return 매개변수로 받은 View로 생성된 ViewBinding 인스턴스의 지연 로딩된 인스턴스
 */
inline fun <T : ViewBinding> Fragment.viewBinding(
    crossinline factory: (View) -> T
): ReadOnlyProperty<Fragment, T> = object : ReadOnlyProperty<Fragment, T>, Observer<LifecycleOwner?> {
    // Cached per view instance; cleared when the view lifecycle owner turns null, so a destroyed
    // view's binding is not reused or held.
    private var binding: T? = null

    // The observer is registered once when the delegate is created and is never removed, so it
    // lives as long as the fragment.
    init {
        // viewLifecycleOwnerLiveData for Fragment
        viewLifecycleOwnerLiveData.observeForever(this)
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A binding is reused only if its root is the fragment's current view; after the view is
        // recreated the old binding is discarded and rebuilt.
        binding?.takeIf { it.root === thisRef.view }?.let {
            return it
        }
        // Throws IllegalStateException when accessed before onCreateView returns or after the view
        // is destroyed.
        val view = thisRef.requireView()
        return factory(view).also { binding = it }
    }

    // Only null clears the cache; a new owner keeps it, and getValue's root check handles the
    // swap.
    override fun onChanged(value: LifecycleOwner?) {
        if (value == null) {
            // Fragment's view is destroyed
            binding = null
        }
    }
}

/**
 * 클래스 생성자 주입으로 뷰에 사용할 ViewBinding 위임
 *
 * @param factory ViewBinding을 생성하는 데 사용되는 LayoutInflater와 ViewGroup 그리고 boolean을 매개변수로 받는 람다
 * @return 매개변수로 받은 LayoutInflater와 ViewGroup 그리고 boolean로 생성된 ViewBinding 인스턴스
 */
inline fun <T : ViewBinding> ViewGroup.viewBinding(
    crossinline factory: (LayoutInflater, ViewGroup, Boolean) -> T
) = factory(LayoutInflater.from(context), this, false)
