/*
 * A form component of type "attachments", carrying nothing beyond its position.
 */
package com.syvinor.shake.form

class ShakeAttachments : ShakeFormComponent("attachments")
