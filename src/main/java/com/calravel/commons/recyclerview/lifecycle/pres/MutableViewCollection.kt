/*
 * Keeps growing lists of view types and entries. Registering data finds its view type by equality,
 * appends the type if it is new, and stores a ViewEntry holding that type's index. Both lists are
 * copied from the constructor arguments.
 */
package com.calravel.commons.recyclerview.lifecycle.pres

class MutableViewCollection<T: ViewType<*>>(
    viewTypes: List<T>,
    entries: List<ViewEntry<*>>
): ViewCollection<T> {

    private val _viewTypes: MutableList<T> = viewTypes.toMutableList()
    /**
     * This is a read-only view of the same backing list, so types added during registration appear
     * here.
     */
    override val viewTypes: List<T> = _viewTypes
    override val entries: MutableList<ViewEntry<*>> = entries.toMutableList()

    operator fun plusAssign(candidate: EntryCandidate<T, *>) {
        register(candidate)
    }

    fun register(candidate: EntryCandidate<T, *>): ViewEntry<*> =
        register(candidate.viewType, candidate.viewData)

    @Suppress("UNCHECKED_CAST")
    fun <D> register(type: T, item: D): ViewEntry<D> {
        // unchecked: [type] is expected to accept data of type [D]
        val entry: ViewEntry<D> = registerViewType(type as ViewType<in D>).invoke { item }
        entries.add(entry)
        return entry
    }

    @Suppress("UNCHECKED_CAST")
    fun <CT: ViewType<in D>, D>
            registerViewType(template: CT): (() -> D) -> ViewEntry<D> {
        // For example, with types [A, B], registering B again reuses index 1, while a new C is
        // appended and gets index 2.
        val viewTypeIndex = _viewTypes.indexOf(template as T).takeIf { it >= 0 } ?: run {
            println("Registering template ${template::class.simpleName}")
            _viewTypes.add(template)
            _viewTypes.size - 1
        }

        // The returned function calls the supplier at once and binds its value to the index found
        // above. It never adds to entries itself.
        return { f ->
            ViewEntry(f(), viewTypeIndex)
        }
    }
}
