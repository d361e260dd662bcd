/*
 * Registers KeyboardScrollView with React Native as the native component "KeyboardScrollView".
 * Each @ReactProp setter copies one JavaScript prop, unchanged, onto the matching field of the
 * view.
 */
package app.keyboard

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp
import views.KeyboardScrollView

class KeyboardViewManager(mReactContext: ReactApplicationContext) : ViewGroupManager<KeyboardScrollView>() {

    override fun getName() = "KeyboardScrollView"

    /**
     * React Native calls this once for each mounted component, and construction is delegated to
     * createView so that it can also be called directly.
     */
    override fun createViewInstance(reactContext: ThemedReactContext) = createView(reactContext)

    fun createView(reactContext: ThemedReactContext): KeyboardScrollView = KeyboardScrollView(reactContext)

    @ReactProp(name = "interpolator")
    fun setInterpolator(view: KeyboardScrollView, interpolator: String) {
      view.interpolator = interpolator
    }

    /**
     * The prop name and the view field differ: this JavaScript prop sets
     * scrollKeyboardOffScreenWhenVisible.
     */
    @ReactProp(name = "keyboardOffScreenWhenVisible")
    fun setKeyboardOffScreenWhenVisible(
      view: KeyboardScrollView,
      keyboardOffScreenWhenVisible: Boolean
    ) {
      view.scrollKeyboardOffScreenWhenVisible = keyboardOffScreenWhenVisible
    }

    @ReactProp(name = "keyboardOnScreenWhenNotVisible")
    fun setKeyboardOnScreenWhenNotVisible(
      view: KeyboardScrollView,
      keyboardOnScreenWhenNotVisible: Boolean
    ) {
      view.scrollKeyboardOnScreenWhenNotVisible = keyboardOnScreenWhenNotVisible
    }

  companion object
}
