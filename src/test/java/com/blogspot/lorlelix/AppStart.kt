package com.blogspot.lorlelix

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as its launcher does, under Robolectric, and prints the screen it lands on.
 * Not one of the tests: the README's start command runs it. It talks to the backend that
 * -Dlorlelix.backend names, else to a stand-in of stubs/ started for it.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        // The backend this run talks to is chosen and started here, so it must come before launch.
        AppDriver.start()
        try {
            val screen = AppDriver.launch()
            AppDriver.waitUntil { true }
            println("Landed on ${screen.javaClass.name}")
            AppDriver.shownTexts(screen).forEach { println("  $it") }
        } finally {
            // Stop runs even when launch or waiting throws, so the backend started above is always
            // shut down.
            AppDriver.stop()
        }
    }
}
