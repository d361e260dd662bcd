package app.keyboard

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import views.KeyboardScrollView

class KeyboardViewManager(mReactContext: ReactApplicationContext) {

    /**
     * Each call builds a new view bound to the given themed context; no view is shared.
     */
    fun createView(reactContext: ThemedReactContext): KeyboardScrollView = KeyboardScrollView(reactContext)

    /**
     * The string is stored as given, with no check here.
     */
    fun setInterpolator(view: KeyboardScrollView, interpolator: String) {
      view.interpolator = interpolator
    }

    /**
     * Only copies the flag onto the view.
     */
    fun setKeyboardOffScreenWhenVisible(
      view: KeyboardScrollView,
      keyboardOffScreenWhenVisible: Boolean
    ) {
      view.scrollKeyboardOffScreenWhenVisible = keyboardOffScreenWhenVisible
    }

    fun setKeyboardOnScreenWhenNotVisible(
      view: KeyboardScrollView,
      keyboardOnScreenWhenNotVisible: Boolean
    ) {
      view.scrollKeyboardOnScreenWhenNotVisible = keyboardOnScreenWhenNotVisible
    }

  companion object
}
