/*
 * Runs the app from a cold start through the AppTest helpers, printing the screen before and after
 * sign-in so each step's result can be read in the test output.
 */
package com.gallaza.constellation

import org.junit.Test

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity, then
 * each activity it starts), against the stub server, and prints what the screen shows; then,
 * as a user would, signs in to the stub server's workspace with the seed account and prints the
 * default app.
 */
class Launcher : AppTest() {

    @Test
    fun start() {
        launch()
        println(screen())
        signIn()
        println(screen())
    }
}
