package ri

import kotlinx.coroutines.flow.MutableStateFlow

/** Stand-in for the minified kotlinx.coroutines.flow.StateFlowKt: a(value) is MutableStateFlow(value). */
object m_2 {
    @JvmStatic
    fun <T> a(value: T): h_2<T> = State(MutableStateFlow(value))

    private class State<T>(flow: MutableStateFlow<T>) : h_2<T>, MutableStateFlow<T> by flow
}
