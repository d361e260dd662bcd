/*
 * Backs a new-ticket screen by turning a ShakeForm's components into a ScreenState list of rows.
 * What the user typed, picked and attached is kept in maps keyed by component id and in the
 * attachments list, and rebuildForm republishes the whole list after each change. Rows carry
 * callbacks into the private handlers, which either update that stored state and rebuild, or post
 * a value to one of the LiveData fields for the screen to act on. submit fills the report through
 * the optional ReportBuilder, notifies any configured submit listener and then sets submitted.
 * When an optional collaborator is null, the step that needs it is skipped.
 */
package com.syvinor.shake.internal

import android.app.Application
import android.net.Uri
import android.text.InputType
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.syvinor.shake.R
import com.syvinor.shake.form.ShakeAttachments
import com.syvinor.shake.form.ShakeEmail
import com.syvinor.shake.form.ShakeForm
import com.syvinor.shake.form.ShakeInspectButton
import com.syvinor.shake.form.ShakePicker
import com.syvinor.shake.form.ShakeTextInput
import com.syvinor.shake.form.ShakeTitle
import com.syvinor.shake.internal.domain.models.Attachment
import com.syvinor.shake.internal.domain.models.ShakeReport
import com.syvinor.shake.internal.helpers.MutableLiveValue
import com.syvinor.shake.internal.utils.EmailValidator
import com.syvinor.shake.internal.utils.FileUtils
import com.syvinor.shake.internal.utils.Logger
import com.syvinor.shake.internal.utils.PrefsStore
import kotlinx.coroutines.launch

/**
 * report is mutated in submit. form is read again on every rebuild, so the order of its components
 * sets the order of the rows between the heading and the logo.
 */
internal class NewTicketViewModel(
    application: Application,
    val report: ShakeReport,
    private val form: ShakeForm,
    private val submitter: ReportBuilder?,
    private val attachmentSource: AttachmentSource?,
    private val hasUnreadTicketsUseCase: HasUnreadTicketsUseCase?,
) : AndroidViewModel(application) {

    /**
     * Gets a freshly built ScreenState on every rebuildForm; submit reads its items to fill the
     * report.
     */
    val screenState = MutableLiveData<ScreenState>()
    val filePickerRequest = MutableLiveValue<Boolean>()
    val videoAttachment = MutableLiveValue<Attachment>()
    val imageAttachment = MutableLiveValue<Attachment>()
    val otherAttachment = MutableLiveValue<Attachment>()
    val pickerSelected: MutableLiveData<OptionsItem> = MutableLiveValue()
    val inspectRequest = MutableLiveValue<Boolean>()
    val logoRequest = MutableLiveValue<Boolean>()
    /**
     * Carries the measured size of a rejected file, as returned by FileUtils.getFileSize.
     */
    val fileTooLarge = MutableLiveValue<Long>()
    val fileLimitReached = MutableLiveValue<Boolean>()
    val drawingPrompt = MutableLiveValue<Boolean>()
    val hasUnreadTickets = MutableLiveValue<Boolean>()
    val submitted = MutableLiveValue<Boolean>()
    /**
     * Recomputed from fieldValidity both in onTextChanged and at the end of rebuildForm.
     */
    val formValid = MutableLiveData<Boolean>()

    /**
     * The order of this list is what row positions index, so the press and remove handlers use a
     * position directly as an index here.
     */
    val attachments = arrayListOf<Attachment>()
    /**
     * Entries survive rebuilds. A stored text replaces the component's initialValue when rows are
     * rebuilt.
     */
    private val textValues = mutableMapOf<Int, String>()
    /**
     * Holds the last validity reported by each email field's onValidityChanged.
     */
    private val emailValidity = mutableMapOf<Int, Boolean>()
    /**
     * Holds the chosen option index per picker; a picker with no entry shows index 0.
     */
    private val pickerSelections = mutableMapOf<Int, Int>()
    /**
     * onTextChanged sets entries either way, but isRequiredAndBlank only ever sets false, so a
     * required field stays invalid until it is edited to non-blank text.
     */
    private val fieldValidity = mutableMapOf<Int, Boolean>()

    /**
     * rebuildForm runs first so screenState and formValid have values before the prompt is posted
     * and the unread flow starts.
     */
    init {
        rebuildForm()
        showDrawingPromptIfNeeded()
        observeUnreadTickets()
    }

    private fun observeUnreadTickets() {
        viewModelScope.launch {
            // Collection runs in viewModelScope and stops when the ViewModel is cleared. With no
            // hasUnreadTicketsUseCase, hasUnreadTickets is never set.
            hasUnreadTicketsUseCase?.execute()?.collect { value ->
                hasUnreadTickets.value = value
            }
        }
    }

    private fun onFileAttachPressed() {
        Logger.info("File attach pressed")
        // Worked example: with 9 attachments the file picker is requested; with 10 or more,
        // fileLimitReached is posted instead.
        if (attachments.size >= 10) {
            Logger.warn("File number limit reached.")
            fileLimitReached.value = true
            return
        }
        filePickerRequest.value = true
    }

    private fun onInspectPressed() {
        Logger.info("Inspect button pressed")
        inspectRequest.value = true
    }

    private fun onLogoPressed() {
        logoRequest.value = true
    }

    fun submit() {
        Logger.info("Send button pressed")
        report.userReported = true
        // The submitter gets the attachments and the current rows. With no submitter, the only
        // change made to report here is userReported.
        submitter?.fillReport(report, attachments, screenState.value?.items)
        val type = if (report.isCrashReport) "crash" else "feedback"
        // associate keeps the last value when labels repeat. A null label or value becomes an
        // empty string, and a report with no custom fields gives an empty map.
        val fields = report.customFields?.associate { (it.label ?: "") to (it.value ?: "") }
            ?: emptyMap()
        ShakeSettings.getReportConfiguration()?.shakeSubmitListener?.onShakeSubmit(type, fields)
        // Posted only after the listener call returns.
        submitted.value = true
    }

    fun showDrawingPromptIfNeeded() {
        // The flag is written before posting, so the prompt is posted at most once for as long as
        // the stored flag persists, however often this is called.
        if (!PrefsStore.getBoolean(getApplication(), "is_drawing_prompt_shown")) {
            PrefsStore.setBoolean(getApplication(), "is_drawing_prompt_shown", true)
            drawingPrompt.value = true
        }
    }

    fun addVideoAttachment(path: String) {
        // Deduplicates by originalFile, so adding the same path again is ignored. The list only
        // grows, and the rows are only rebuilt, when attachmentSource exists and returns an
        // attachment.
        if (attachments.none { it.originalFile == path }) {
            Logger.info("Adding video attachment: $path")
            attachmentSource?.createVideoAttachment(path)?.let {
                attachments.add(it)
                rebuildForm()
            }
        }
    }

    fun addScreenshotAttachment(path: String) {
        // Same path check and flow as addVideoAttachment, using the screenshot factory.
        if (attachments.none { it.originalFile == path }) {
            Logger.info("Adding screenshot attachment: $path")
            attachmentSource?.createScreenshotAttachment(path)?.let {
                attachments.add(it)
                rebuildForm()
            }
        }
    }

    fun addOtherAttachment(uri: Uri) {
        val context = getApplication<Application>()
        val size = FileUtils.getFileSize(context, uri)
        // 10 MB limit
        if (size >= 10485760L) {
            Logger.warn("File size is too large.")
            // For example, a 12000000-byte file is rejected with that size posted. The cap is 10 ×
            // 1024 × 1024 = 10485760, and because the check uses >=, a file of exactly that size
            // is rejected too.
            fileTooLarge.value = size
            return
        }
        Logger.info("Adding other attachment: $uri")
        attachmentSource?.createOtherAttachment(uri)?.let {
            attachments.add(it)
            rebuildForm()
        }
    }

    fun selectPickerItem(picker: OptionsItem, index: Int) {
        Logger.info("Picker item selected")
        // The next rebuild shows this index as selectedIndex of the OptionsItem with the same id.
        pickerSelections[picker.id] = index
        rebuildForm()
    }

    private fun onFileRemovePressed(position: Int) {
        Logger.info("File removed pressed: $position")
        // Removing shifts later attachments down by one; the rebuild regenerates rows so that
        // positions line up with the list again.
        attachments.removeAt(position)
        rebuildForm()
    }

    private fun openPicker(picker: OptionsItem) {
        Logger.info("Picker pressed")
        pickerSelected.value = picker
    }

    private fun onOtherAttachmentPressed(position: Int) {
        Logger.info("Other attachment pressed: $position")
        // position indexes attachments directly because rows are built in the same order.
        otherAttachment.value = attachments[position]
    }

    private fun onVideoAttachmentPressed(position: Int) {
        Logger.info("Video attachment pressed: $position")
        videoAttachment.value = attachments[position]
    }

    private fun onImageAttachmentPressed(position: Int) {
        Logger.info("Image attachment pressed: $position")
        imageAttachment.value = attachments[position]
    }

    private fun onTextChanged(input: InputItem, text: String) {
        // Raw text is stored so rebuilds show what was typed rather than initialValue.
        textValues[input.id] = text
        // A blank field is valid only when not required. Non-blank text goes through
        // validator if set, for example EmailValidator::isEmail for email fields, and
        // counts as valid otherwise.
        val valid = if (text.isBlank()) !input.required else input.validator?.invoke(text) ?: true
        fieldValidity[input.id] = valid
        // The form is invalid while any field is invalid; rebuildForm also marks blank required fields
        // that were never edited.
        formValid.value = !fieldValidity.containsValue(false)
        // Rebuilding recreates every row, including the InputItem whose callback invoked this
        // handler.
        rebuildForm()
    }

    private fun onEmailValidityChanged(input: InputItem, isValid: Boolean) {
        // The first report for a field is always stored, since a missing entry never equals a
        // Boolean; unchanged values return without a rebuild.
        if (emailValidity[input.id] == isValid) return
        emailValidity[input.id] = isValid
        rebuildForm()
    }

    /**
     * Attachment rows come first, in attachments order, so an adapter position maps straight to
     * attachments[position]. An AddFileItem is always appended last, even when the list is
     * empty.
     */
    private fun buildAttachmentItems(items: List<Attachment>): List<ListItem> {
        val listItems = mutableListOf<ListItem>()
        items.forEach { item ->
            val listItem: ListItem = when {
                // Video is tested before image, so an attachment flagged as both gets a video row.
                // Each row gets a copy made with copy() and keeps the attachment's id.
                item.isVideo -> FilesVideoItem(item.id, item.copy())
                item.isImage -> FilesImageItem(item.id, item.copy())
                else -> FilesOtherItem(item.id, item.copy())
            }
            listItems.add(listItem)
        }
        // The returned list is a separate copy of the rows built above, with the add row appended.
        val result = listItems.toMutableList()
        result.add(AddFileItem())
        return result
    }

    fun rebuildForm() {
        // A new state is built on every call: heading first, form components in order, logo last.
        val state = ScreenState()
        state.items.add(HeadingComponent(R.string.shake_sdk_new_ticket_title))
        form.components.forEach { component ->
            when (component) {
                is ShakeTextInput -> {
                    val input = InputItem(
                        id = component.id,
                        key = component.key,
                        tag = component.type,
                        titleRes = component.label.takeIf { it != 0 },
                        title = component.labelValue,
                        text = textValues[component.id] ?: component.initialValue,
                        minLines = 1,
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                        required = component.required,
                    )
                    // The lambda captures this rebuild's InputItem. Its id keys textValues and
                    // fieldValidity.
                    input.onTextEdited = { text -> onTextChanged(input, text) }
                    state.items.add(input)
                    // Each text input is followed by its error row, which is shown when the field
                    // is required and blank; the check also records that field as invalid.
                    state.items.add(InputErrorItem(R.string.shake_sdk_new_ticket_required_error, isRequiredAndBlank(input), component.id))
                }
                is ShakeTitle -> {
                    // Built exactly like ShakeTextInput: same input type, min lines and required
                    // check.
                    val input = InputItem(
                        id = component.id,
                        key = component.key,
                        tag = component.type,
                        titleRes = component.label.takeIf { it != 0 },
                        title = component.labelValue,
                        text = textValues[component.id] ?: component.initialValue,
                        minLines = 1,
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                            InputType.TYPE_TEXT_FLAG_MULTI_LINE,
                        required = component.required,
                    )
                    input.onTextEdited = { text -> onTextChanged(input, text) }
                    state.items.add(input)
                    state.items.add(InputErrorItem(R.string.shake_sdk_new_ticket_required_error, isRequiredAndBlank(input), component.id))
                }
                is ShakeEmail -> {
                    val input = InputItem(
                        id = component.id,
                        key = component.key,
                        tag = component.type,
                        titleRes = component.label.takeIf { it != 0 },
                        title = component.labelValue,
                        text = textValues[component.id] ?: component.initialValue,
                        maxLines = 1,
                        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                        required = component.required,
                        validator = EmailValidator::isEmail,
                    )
                    input.onTextEdited = { text -> onTextChanged(input, text) }
                    input.onValidityChanged = { isValid -> onEmailValidityChanged(input, isValid) }
                    // Nothing has been recorded until onValidityChanged reports this field, so the error
                    // badge starts hidden.
                    val isValid = emailValidity[input.id] ?: true
                    isRequiredAndBlank(input)
                    state.items.add(input)
                    // The visibility of the email error row depends only on emailValidity, not on
                    // the required check.
                    state.items.add(
                        InputErrorItem(
                            messageRes = R.string.shake_sdk_new_ticket_email_error,
                            isShown = !isValid,
                            id = input.id,
                        )
                    )
                }
                is ShakePicker -> {
                    // Option ids are positions in component.items, so they match the indexes
                    // stored in pickerSelections.
                    val pickerItems = component.items.mapIndexed { index, pickerItem ->
                        PickerOptionItem(
                            id = index,
                            icon = pickerItem.icon, iconValue = pickerItem.iconValue, key = pickerItem.key,
                            text = pickerItem.text, textValue = pickerItem.textValue, tag = pickerItem.tag,
                        )
                    }
                    val options = OptionsItem(
                        id = component.id, key = component.key,
                        tag = component.type, titleResource = component.label.takeIf { it != 0 },
                        title = component.labelValue,
                        options = pickerItems,
                        selectedIndex = pickerSelections[component.id] ?: 0,
                    )
                    // Tapping only posts pickerSelected; the chosen index comes back through
                    // selectPickerItem.
                    options.onSelected = { openPicker(options) }
                    state.items.add(options)
                }
                is ShakeInspectButton -> {
                    state.items.add(
                        InspectButtonItem(
                            R.string.shake_sdk_new_ticket_button_inspect,
                            { onInspectPressed() },
                            component.id,
                            component.type,
                        )
                    )
                }
                is ShakeAttachments -> {
                    // The position callbacks receive an untyped value and cast it to Int before
                    // indexing attachments.
                    state.items.add(
                        FilesItem(
                            buildAttachmentItems(attachments),
                            { onFileAttachPressed() },
                            { position -> onImageAttachmentPressed(position as Int) },
                            { position -> onOtherAttachmentPressed(position as Int) },
                            { position -> onFileRemovePressed(position as Int) },
                            { position -> onVideoAttachmentPressed(position as Int) },
                            component.id,
                            component.type,
                        )
                    )
                }
            }
        }
        state.items.add(
            HomeLogoItem(
                textRes = R.string.shake_sdk_logo_text,
                imageRes = R.drawable.shake_sdk_ic_logo_small,
                onPressed = { onLogoPressed() }
            )
        )
        // Required fields left blank, edited or not, keep the form invalid.
        formValid.value = !fieldValidity.containsValue(false)
        // Posted after formValid so both reflect the same rebuild.
        screenState.value = state
    }

    private fun isRequiredAndBlank(input: InputItem): Boolean {
        // Its only side effect can set validity to false; it never marks a field valid.
        val blank = input.required && input.text.isBlank()
        if (blank) fieldValidity[input.id] = false
        return blank
    }
}
