/*
 * Backs a read-only screen showing a heading and the given detail rows, and exports those rows to
 * a log file. The init block starts collecting unread-ticket flags and then builds the screen
 * state once. createLogFile asks the listener to write the rows to a cache file, and publishes the
 * file through fileResult only if it exists afterwards.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.internal.helpers.MutableLiveValue
import com.syvinor.shake.internal.utils.DateUtils
import com.syvinor.shake.internal.utils.ViewUtils
import kotlinx.coroutines.launch
import java.io.File

/**
 * ViewModel for the log export screen.
 */
internal class LogExportViewModel(
    application: Application,
    private val titleRes: Int,
    private val items: ArrayList<DetailRow>,
    private val listener: LogExportCallback?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {

    val screenState = MutableLiveData<ScreenState>()
    val fileResult = MutableLiveValue<File>()
    val hasUnreadTickets = MutableLiveValue<Boolean>()

    init {
        observeUnreadTickets()
        buildScreen()
    }

    fun createLogFile() {
        val app = getApplication<Application>()
        val appName = ViewUtils.getAppName(app)
        val artifactSlug = ViewUtils.sanitize(ViewUtils.getString(app, titleRes))
        val stamp = DateUtils.fileTimestamp()
        // For example, app name App, sanitized title logs and stamp S give App_logs_S.log.
        val fileName = "${appName}_${artifactSlug}_$stamp.log"
        val file = File(getApplication<Application>().cacheDir, fileName)
        val path = file.absolutePath
        val request = LogExportCallback.LogExportRequest(path, items)
        listener?.write(request)
        // This check runs right after write returns. A null listener, or one that writes later or
        // not at all, publishes nothing.
        if (file.exists()) {
            fileResult.setValue(file)
        }
    }

    /** Forward a flow into hasUnreadTickets; no-op if hasUnreadTicketsUseCase is null. */
    private fun observeUnreadTickets() {
        // Collection lasts until viewModelScope is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            hasUnreadTicketsUseCase?.execute()?.collect { hasUnreadTickets.setValue(it) }
        }
    }

    private fun buildScreen() {
        val state = ScreenState()
        val title = getApplication<Application>().getString(titleRes)
        state.items.add(HeadingComponent(text = title))
        // Each item adds two components, a disabled input and its hidden error: 3 items give 1 heading + 6
        // = 7 components.
        items.forEachIndexed { _, item ->
            state.items.add(
                InputItem(
                    titleRes = item.title,
                    text = item.content.orEmpty(),
                    enabled = false,
                    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                )
            )
            state.items.add(InputErrorItem())
        }
        // LiveData.value requires the main thread, so the ViewModel must be constructed there.
        screenState.value = state
    }
}
