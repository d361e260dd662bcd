package com.syvinor.shake.form

/** The components of the new-ticket form, in the order they are shown. */
class ShakeForm(components: List<ShakeFormComponent>) {
    val components: MutableList<ShakeFormComponent> = components.toMutableList()

    init {
        this.components.forEachIndexed { index, component -> component.id = index }
    }

    companion object {
        /** Description, email, inspect button and attachments. */
        @JvmStatic
        fun default() = ShakeForm(
            listOf(
                ShakeTitle("title", "Description", required = true),
                ShakeEmail("email", "Email"),
                ShakeInspectButton(),
                ShakeAttachments(),
            )
        )
    }
}
