/*
 * A form component of type "inspect", carrying nothing beyond its position.
 */
package com.syvinor.shake.form

class ShakeInspectButton : ShakeFormComponent("inspect")
