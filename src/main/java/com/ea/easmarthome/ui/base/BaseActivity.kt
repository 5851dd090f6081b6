package com.ea.easmarthome.ui.base

import android.app.Activity
import android.os.Bundle

/**
 * Sets the layout that the screen gives through getContentView.
 */
abstract class BaseActivity : Activity() {

    abstract fun getContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentView())
    }

    fun setScreenTitle(title: String) {
        this.title = title
    }
}
