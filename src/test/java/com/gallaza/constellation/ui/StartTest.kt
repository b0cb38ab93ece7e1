package com.gallaza.constellation.ui

import com.gallaza.constellation.AppTest
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun logInAndLandInDefaultApp() {
        login()
        println(screen())
        println("DRAWER " + drawerItems().map { it.title })
    }
}
