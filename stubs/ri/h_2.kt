package ri

import kotlinx.coroutines.flow.MutableStateFlow

/** Stand-in for the minified kotlinx.coroutines.flow.MutableStateFlow: that interface under this name. */
interface h_2<T> : MutableStateFlow<T>
