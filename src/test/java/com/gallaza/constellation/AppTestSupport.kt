/*
 * Drives the real app under Robolectric against a local stub server, playing the part of the
 * system's activity manager. The back stack is kept by hand: start pushes an entry and stops the
 * one below it, and follow loops over idle, popping finished activities along with their results
 * and starting whatever the app asked for, until nothing changes. Every user action (tap, type,
 * back, drawer pick) therefore ends in follow or idle, and tests read the screen only after that.
 * startServer must run before anything touches the app, since it resets the process-wide
 * singletons that Robolectric carries over from earlier tests.
 */
package com.gallaza.constellation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.couchbase.lite.DataSource
import com.couchbase.lite.Expression
import com.couchbase.lite.QueryBuilder
import com.couchbase.lite.SelectResult
import com.gallaza.constellation.components.enumerations.CBLView
import com.gallaza.constellation.services.data.DataMediator
import com.gallaza.constellation.stubserver.StubServer
import com.gallaza.constellation.ui.App
import com.gallaza.constellation.ui.MainActivity
import com.google.android.material.navigation.NavigationView
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Paths
import java.time.Duration

/**
 * Shared support of the job tests: the stub server as the backend (reached as Launcher does,
 * through the workspace "app-local" and the proxy properties), the app started from its launcher
 * activity with each activity it starts followed as Android would (the one below paused and
 * stopped, finished ones destroyed, results handed back), a user's taps and typing, and waiting
 * until background work (Rx, coroutines, loaders, WorkManager, live queries) has settled.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Started again in every startServer, so it is usable only between startServer and stopServer.
     */
    lateinit var server: StubServer

    /**
     * One activity on the simulated back stack, together with the intent and request code it was
     * started with; requestCode is -1 when no result is expected back.
     */
    private class Entry(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int) {
        var stopped = false
        /**
         * stopped makes stop idempotent: an entry is stopped when it is covered and stopped again
         * by close, but its controller goes through pause and stop only once.
         */
        fun stop() { if (!stopped) controller.pause().stop(); stopped = true }
        fun close() { stop(); controller.destroy() }
    }

    /**
     * Oldest entry first, so the last one is the top activity; it is empty until launch, and
     * activity throws NoSuchElementException until then.
     */
    private val stack = mutableListOf<Entry>()

    /** Intents the app sent to other apps (browser, mail, chooser...), oldest first. */
    val otherIntents = mutableListOf<Intent>()

    /** The activity on top. */
    val activity: Activity get() = stack.last().controller.get()

    val app: android.app.Application get() = RuntimeEnvironment.getApplication()

    /**
     * Order matters here: the singletons are reset before the server and providers start,
     * installProviders comes after the WorkManager and AppInitializer resets so that the startup
     * initializers run again for this App, and the WorkManager check that follows covers the case
     * where they did not.
     */
    @Before
    fun startServer() {
        // Each test is a fresh start of the app: its singleton is made again from this test's App
        // (Robolectric keeps static state from one test to the next)
        DataMediator::class.java.getDeclaredField("sharedInstance\$delegate").apply { isAccessible = true }.get(null).let { lazy ->
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, DataMediator(app as App))
        }
        // View models made by the activities' default factory get this test's App too (the factory keeps the first one it was given)
        androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // Started per test from the default seed; its port is read just below for the proxy
        // properties.
        server = StubServer.start(Paths.get(StubServer.DEFAULT_SEED))
        // Both schemes are routed through the stub server as a proxy, through the standard JVM
        // proxy properties, so the app's requests to any host reach it.
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", "127.0.0.1")
            System.setProperty("$scheme.proxyPort", server.port().toString())
        }
        // WorkManager too: the app's providers initialize it (and the other startup components) for this test's App
        androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        // Drops any delegate that was set, so getInstance falls back to the default instance that
        // is rebuilt below.
        androidx.work.impl.WorkManagerImpl.setDelegate(null)
        androidx.startup.AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // The app runs in its main process (Robolectric names none), where WorkManager runs work
        org.robolectric.shadows.ShadowApplication.setProcessName(app.applicationInfo.processName)
        // The device is online (Robolectric's default network is neither connected nor validated)
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        // The active network is reported as connected Wi-Fi twice over: in the legacy NetworkInfo
        // and in the NetworkCapabilities of the active network, with internet marked as validated.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
            android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        // The FileProvider keeps the roots it read, in the first test's storage directories: read them again for this test's
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        installProviders(app)
        // If the providers left no WorkManager for this App, or one tied to an earlier test's App
        // survived, both static instances are cleared and WorkManager is initialized here with a
        // default configuration, because initialize refuses to run when an instance already
        // exists.
        if (androidx.work.impl.WorkManagerImpl.getInstance()?.applicationContext !== app) {
            for (name in listOf("sDelegatedInstance", "sDefaultInstance")) {
                androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
            }
            androidx.work.WorkManager.initialize(app, androidx.work.Configuration.Builder().build())
        }
        // The app's warnings and errors, for a failing test's output
        if (WARNINGS !in timber.log.Timber.forest()) timber.log.Timber.plant(WARNINGS)
    }

    /**
     * idle comes first so that work started by the test's last action ends before its activities
     * and the server go away; each close is wrapped in runCatching, so one failing teardown does
     * not leave the other activities or the server running.
     */
    @After
    fun stopServer() {
        idle()
        stack.asReversed().forEach { runCatching { it.close() } }
        server.stop()
    }

    /** Starts an activity as the launcher (or another app) would, then follows what it starts. */
    fun launch(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, MainActivity::class.java)): Activity {
        // -1 because the launcher expects no result, so finishing this activity hands nothing
        // back.
        start(intent, -1)
        return follow()
    }

    /** Lets background work settle, then starts the activities asked for and closes finished ones. */
    fun follow(): Activity {
        // Each pass either pops one finished top activity or starts every activity requested since
        // the last pass; the loop ends only when the top is not finishing and nothing new was
        // asked for. Popping or starting can make the app finish or start more activities, which
        // is why it loops.
        while (true) {
            idle()
            val top = stack.lastOrNull()
            if (top != null && top.controller.get().isFinishing) {
                stack.removeAt(stack.size - 1)
                // The shadow is taken before close, and the result code and intent are read from
                // it afterwards.
                val finished = shadowOf(top.controller.get())
                top.close()
                stack.lastOrNull()?.let { below ->
                    if (top.requestCode >= 0) {
                        shadowOf(below.controller.get()).receiveResult(top.intent, finished.resultCode, finished.resultIntent)
                    }
                    below.controller.restart().resume()
                    // Marked as running again, so that the next stop really pauses and stops it.
                    below.stopped = false
                }
                // Idles again and looks at the new top, which may itself be finishing.
                continue
            }
            // Robolectric keeps started activities newest first: start them oldest first
            val started = generateSequence { shadowOf(app).nextStartedActivityForResult }.toList().asReversed()
            // Cleared so that the next pass does not start the same intents a second time.
            shadowOf(app).clearNextStartedActivities()
            if (started.isEmpty()) break
            // Each start stops the entry below it, so only the newest of these activities ends up
            // resumed.
            started.forEach { start(it.intent, it.requestCode) }
        }
        return activity
    }

    /** The user leaves the app (Home) and comes back to it. */
    fun leaveAndReturn(): Activity {
        // Stops the top activity and brings it straight back, as Home followed by a return would;
        // stopped is reset so that a later stop runs again.
        stack.last().apply { stop(); controller.restart().resume(); stopped = false }
        return follow()
    }

    /**
     * The target is resolved in this order: the component's class when it is an Activity on the
     * test classpath, then an activity alias of this package resolved through the package manager;
     * anything else is recorded in otherIntents and nothing is started.
     */
    private fun start(intent: Intent, requestCode: Int) {
        val className = intent.component?.className
        val target = className?.let { runCatching { Class.forName(it) }.getOrNull() }
            ?.takeIf { Activity::class.java.isAssignableFrom(it) }
            // An activity alias of the app names its target in the manifest; anything else is another app's
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.takeIf { it.packageName == app.packageName }
                ?.let { Class.forName(it.targetActivity ?: it.name) }
        if (target == null) {
            otherIntents += intent
            return
        }
        // CLEAR_TASK closes every entry, top first, before the new activity is pushed; otherwise
        // the current top is only stopped and stays below it.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.asReversed().forEach { it.close() }
            stack.clear()
        } else {
            stack.lastOrNull()?.stop()
        }
        // Read before the push, while the old top is still last; a negative request code leaves it
        // null, so no calling activity is set.
        val caller = stack.lastOrNull()?.controller?.get()?.componentName?.takeIf { requestCode >= 0 }
        // setup() runs create, start, postCreate, resume and visible, so the entry is already
        // resumed when it is pushed.
        @Suppress("UNCHECKED_CAST")
        stack += Entry(Robolectric.buildActivity(target as Class<Activity>, intent).setup(), intent, requestCode)
        // Started for a result: it knows who asked, as on a device
        caller?.let { shadowOf(activity).setCallingActivity(it) }
    }

    /**
     * Runs the main looper until it and the app's background threads have been idle for a while
     * (optionally after moving the clock on by [advanceMs], for delayed messages).
     */
    fun idle(advanceMs: Long = 0) {
        // Each pass idles the main looper; the loop ends only after three passes in a row, 10 ms
        // apart, with no pool thread busy and the looper idle, and any busy pass resets the count.
        // After 30 s of real time it fails, naming the threads that are still busy.
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor moves the fake clock forward, running the messages that were posted with a delay
        // of up to advanceMs.
        if (advanceMs > 0) looper.idleFor(Duration.ofMillis(advanceMs))
        val deadline = System.nanoTime() + 30_000_000_000L
        var quiet = 0
        while (quiet < 3) {
            looper.idle()
            val busy = busyThreads()
            quiet = if (busy.isEmpty() && looper.isIdle) quiet + 1 else 0
            check(System.nanoTime() < deadline) { "Background work did not settle: $busy" }
            Thread.sleep(10)
        }
    }

    /**
     * A thread counts as busy when it is RUNNABLE or BLOCKED and its name contains one of the
     * POOLS parts; pool threads parked in WAITING or TIMED_WAITING count as quiet.
     */
    private fun busyThreads() = Thread.getAllStackTraces().keys.filter { thread ->
        (thread.state == Thread.State.RUNNABLE || thread.state == Thread.State.BLOCKED) &&
            POOLS.any { thread.name.contains(it) }
    }.map { it.name }

    // region A user's view

    /** The showing dialog, if any, else the activity's window. */
    private fun roots(): List<View> = listOfNotNull(
        ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView,
        activity.window.decorView
    )

    /**
     * Walks depth-first, each parent before its children; a view that is not shown is skipped
     * together with its whole subtree.
     */
    private fun views(root: View): Sequence<View> = sequence {
        if (!root.isShown) return@sequence
        yield(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) yieldAll(views(root.getChildAt(i)))
    }

    /**
     * The dialog is searched first; a match that is not shown moves the search on to the next
     * root. The cast is unchecked, so a wrong V fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> find(id: Int): V? = roots().firstNotNullOfOrNull { it.findViewById<View>(id)?.takeIf(View::isShown) } as V?

    fun <V : View> view(id: Int): V = find(id) ?: error("No view ${app.resources.getResourceEntryName(id)} on ${activity.javaClass.simpleName}: ${texts()}")

    /** The texts shown on screen (dialog first), for assertions. */
    fun texts(): List<String> = roots().flatMap { root ->
        views(root).mapNotNull { (it as? TextView)?.text?.toString()?.takeIf(String::isNotBlank) }.toList()
    }

    /** What the screen shows: each visible view's class, id and text, indented by depth. */
    fun screen(): String = buildString {
        fun print(view: View, indent: String) {
            if (!view.isShown) return
            // runCatching covers ids that have no resource entry, such as generated ids, for which
            // getResourceEntryName throws NotFoundException.
            val id = if (view.id != View.NO_ID) runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull() else null
            val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
            append("$indent${view.javaClass.simpleName}${id?.let { " #$it" } ?: ""}${text?.let { " \"$it\"" } ?: ""}\n")
            if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), "$indent  ")
        }
        append("=== ${activity.javaClass.simpleName}\n")
        // Reversed so that the activity's window is printed before the dialog shown on top of it.
        roots().asReversed().forEach { print(it, "") }
    }

    private fun tap(view: View) {
        // Checked here because performClick itself calls the listener even on a view that is
        // disabled.
        check(view.isShown && view.isEnabled) { "Can't tap $view" }
        view.performClick()
        // follow afterwards, so that activities the click starts or finishes are on the stack
        // before the test's next step.
        follow()
    }

    fun click(id: Int) = tap(view(id))

    /** Taps the shown view (button, menu action, dialog button) with this text. */
    fun clickText(text: String) = tap(roots().firstNotNullOfOrNull { root ->
        views(root).firstOrNull { (it as? TextView)?.text?.toString().equals(text, ignoreCase = true) && it.isClickable }
    } ?: error("No \"$text\" on screen: ${texts()}"))

    /** Taps the row (the nearest clickable view around the text) showing this text. */
    fun clickRow(text: String) = tap(rowOf(text) { it.isClickable })

    /** Taps the view [id] in the row or section header showing this text (e.g. a header's "+"). */
    fun clickIn(text: String, id: Int) = tap(rowOf(text) { it.findViewById<View>(id)?.isShown == true }.findViewById(id))

    /** The shown view with this text, scrolling lists down to it. */
    fun scrollTo(text: String): View {
        // An exact, case-sensitive match, unlike the case-insensitive one in clickText.
        fun shown() = roots().firstNotNullOfOrNull { root -> views(root).firstOrNull { (it as? TextView)?.text?.toString() == text } }
        shown()?.let { return it }
        // Each RecyclerView, in view order, is scrolled one position at a time from the top, with
        // the looper idled so the new rows are laid out, until the text appears.
        roots().flatMap { views(it).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().toList() }.forEach { list ->
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                shadowOf(Looper.getMainLooper()).idle()
                shown()?.let { return it }
            }
        }
        error("No \"$text\" on screen: ${texts()}")
    }

    private fun rowOf(text: String, fits: (View) -> Boolean): View {
        // Climbs from the text view through its parents until one passes fits; reaching the top
        // with no match is an error.
        var view: View? = scrollTo(text)
        while (view != null && !fits(view)) view = view.parent as? View
        return view ?: error("No row around \"$text\"")
    }

    /** Picks [choice] in the drop-down of the row labelled [label]. */
    fun pick(label: String, choice: String) {
        // The row is the nearest ancestor holding a shown spinner; choice must equal the item's
        // toString exactly.
        val spinner = rowOf(label) { it.findViewById<View>(R.id.spinner)?.isShown == true }.findViewById<android.widget.Spinner>(R.id.spinner)
        val position = (0 until spinner.adapter.count).firstOrNull { spinner.adapter.getItem(it).toString() == choice }
            ?: error("No \"$choice\" in $label: ${(0 until spinner.adapter.count).map { spinner.adapter.getItem(it) }}")
        spinner.setSelection(position)
        idle()
    }

    /** Types into the text field with this hint. */
    fun typeIn(hint: String, text: String) {
        // Matches the hint exactly, dialog first; focus is requested before setText, as happens
        // when a user types.
        roots().flatMap { views(it).toList() }.filterIsInstance<EditText>().firstOrNull { it.hint?.toString() == hint }
            ?.apply { requestFocus(); setText(text) } ?: error("No field \"$hint\" on screen: ${texts()}")
        idle()
    }

    /** Picks the entry with this text in the showing dialog's list (a list preference's choices). */
    fun chooseInList(text: String) {
        // Takes the first ListView of the top root, which is the dialog when one is showing;
        // first() throws when there is none.
        val list = views(roots().first()).filterIsInstance<android.widget.ListView>().first()
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == text }
        // Passing the row's own view, position and id delivers what a tap on that row would
        // deliver to the list's listener.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        follow()
    }

    /** The device's back key (an open drawer, whose closing animation Robolectric doesn't run, is shut first); the saves it starts reach the server. */
    fun back() {
        find<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START, false)
        @Suppress("DEPRECATION") activity.onBackPressed()
        follow()
        // Runs after follow, because the saves are queued as the activities finish.
        awaitUploads()
    }

    /** Waits until the saves queued with WorkManager (a legacy attachment's too) have reached the server, and the user settings have been fetched (idle() does not see its worker threads). */
    fun awaitUploads() {
        // The tags are the worker class names, which WorkManager adds to each request. The loop
        // polls with 50 ms of fake time per pass until no tagged work is left unfinished or 20 s
        // of real time have passed; running out of time does not fail, and follow runs in either
        // case.
        val deadline = System.currentTimeMillis() + 20_000
        val work = androidx.work.WorkManager.getInstance(app)
        val tags = listOf(com.gallaza.constellation.services.data.workers.SaveObjectWorker::class.java.name,
            com.gallaza.constellation.services.data.workers.SaveUserSettingsWorker::class.java.name,
            com.gallaza.constellation.services.data.workers.UpdateUserSettingsWorker::class.java.name,
            com.gallaza.constellation.services.data.workers.LegacyAttachmentProcessingWorker::class.java.name)
        while (tags.any { tag -> work.getWorkInfosByTag(tag).get().any { !it.state.isFinished } } && System.currentTimeMillis() < deadline) idle(50)
        follow()
    }

    fun type(id: Int, text: String) {
        view<EditText>(id).apply { requestFocus(); setText(text) }
        idle()
    }

    // endregion

    // region The app's start

    /** From the workspace screen: the stub server's workspace. */
    fun chooseWorkspace(workspace: String = "app-local") {
        type(R.id.workspace_edit_text, workspace)
        click(R.id.button_next)
        awaitProgress()
    }

    /** From the login screen: user name and password. */
    fun enterCredentials(user: String = USER, password: String = PASSWORD) {
        type(R.id.login_email_edit_text, user)
        type(R.id.login_password_edit_text, password)
        click(R.id.login_button)
        awaitProgress()
    }

    /** A request's thread can look idle before it has run: waits while the login screens show their progress. */
    private fun awaitProgress() {
        val deadline = System.currentTimeMillis() + 20_000
        // Loops only while a login screen still shows its progress bar, for at most 20 s of real
        // time, moving the clock 50 ms per pass.
        while (activity is com.gallaza.constellation.ui.onboarding.LoginActivity && find<View>(R.id.progress_bar) != null && System.currentTimeMillis() < deadline) idle(50)
    }

    /**
     * Starts the app and logs in through the screens a new user meets: workspace, login, initial
     * setup with the download, quick configuration; lands in MainActivity with the default app.
     */
    fun login(user: String = USER, password: String = PASSWORD): Activity {
        launch()
        return signIn(user, password)
    }

    /** From the first screen of a logged-out start, on through the screens of [login]. */
    fun signIn(user: String = USER, password: String = PASSWORD): Activity {
        // A start that opens directly at the login screen skips the workspace step.
        if (find<View>(R.id.workspace_edit_text) != null) chooseWorkspace()
        enterCredentials(user, password)
        // Where the device has biometrics, the app offers biometric sign-in first
        if (app.getString(R.string.biometrics_title) in texts()) clickText("No")
        // These screens appear only on some starts, so each step first checks the current
        // activity.
        if (activity is com.gallaza.constellation.ui.onboarding.OnboardingActivity) click(R.id.button_continue)
        if (activity is com.gallaza.constellation.ui.onboarding.DownloadActivity) clickText(app.getString(R.string.action_done))
        check(activity is MainActivity) { "Not logged in: ${activity.javaClass.simpleName} ${texts()}" }
        return activity
    }

    /** Opens the drawer and picks the item with this title (an app, or another entry). */
    fun openFromDrawer(title: String) {
        val item = drawerItems().firstOrNull { it.title.toString() == title } ?: error("No \"$title\" in the drawer")
        // Runs the item's action through the menu, as tapping it would.
        view<NavigationView>(R.id.navigationView).menu.performIdentifierAction(item.itemId, 0)
        // The app closes the drawer with an animation, which Robolectric draws no frames to finish
        activity.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START, false)
        follow()
    }

    /** Opens the drawer; its entries, apps first. */
    fun drawerItems(): List<MenuItem> {
        // Without animation: Robolectric draws no frames to run it
        view<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START, false)
        idle()
        val menu = view<NavigationView>(R.id.navigationView).menu
        // Groups are flattened into their visible items; top-level items without a submenu are
        // returned as they are, whether visible or not.
        return (0 until menu.size()).flatMap { i ->
            val item = menu.getItem(i)
            item.subMenu?.let { sub -> (0 until sub.size()).map { sub.getItem(it) }.filter(MenuItem::isVisible) } ?: listOf(item)
        }
    }

    // endregion

    // region Data

    /**
     * The server as one older than 2.3.4, whose objects keep their files in their own documents list. The app knows that
     * version as when the request it makes as it starts has been answered (which may have come from this test's server
     * before this call), and an answer coming later says the same.
     */
    fun olderServer() {
        // Both the server's version record and the App's cached value are set, so the older
        // version holds whichever of them the app reads.
        server.add("versions", mapOf("id" to "neutron", "key" to "neutron", "values" to mapOf("current_version" to "2.3.3")))
        (app as com.gallaza.constellation.ui.App).neutronVersion = "2.3.3"
    }

    /** The stub server's objects of a collection now. */
    fun serverObjects(collection: String): List<Map<String, Any?>> = server.objects(collection)

    /** The local database's documents of a view. */
    @Suppress("UNCHECKED_CAST")
    fun localObjects(view: CBLView): List<Map<String, Any?>> =
        QueryBuilder.select(SelectResult.all()).from(DataSource.database(DataMediator.getInstance().database.database))
            .where(Expression.property("mn_view").equalTo(Expression.string(view.name)))
            .execute().allResults().map { it.toMap().values.first() as Map<String, Any?> }

    /** Creates an object on the stub server through its API, as another user's app would (log in, CSRF token, POST). */
    fun serverCreate(collection: String, json: String) {
        // Cookies are gathered by hand across the three requests, keeping the name=value part of
        // every Set-Cookie header.
        val client = java.net.http.HttpClient.newHttpClient()
        var cookies = ""
        fun send(path: String, body: String, csrf: String = "") = client.send(
            java.net.http.HttpRequest.newBuilder(java.net.URI("http://127.0.0.1:${server.port()}/server/$path")).header("Cookie", cookies)
                .POST(java.net.http.HttpRequest.BodyPublishers.ofString(body)).header("X-CSRFToken", csrf).build(),
            java.net.http.HttpResponse.BodyHandlers.ofString()).also { r ->
            cookies += r.headers().allValues("Set-Cookie").joinToString("") { it.substringBefore(";") + "; " }
        }
        // Logs in first, so that the later requests carry the session cookie.
        send("login", """{"username": "$USER", "password": "$PASSWORD"}""")
        // This first POST carries no token and its reply is not checked; the token is then read
        // from all the cookies gathered so far, and the !! throws when no csrf_token cookie was
        // set.
        send(collection, json)
        val reply = send(collection, json, Regex("csrf_token=([^;]+)").find(cookies)!!.groupValues[1])
        // Only 201 passes; any other status fails with the reply body as the message.
        check(reply.statusCode() == 201) { reply.body() }
    }

    fun localObject(id: String): Map<String, Any?>? = DataMediator.getInstance().database.getObject(id)

    // endregion

    companion object {
        /** Android creates the manifest's content providers (WorkManager's startup among them) as the app starts; Robolectric leaves it to the host. */
        @Suppress("UNCHECKED_CAST")
        fun installProviders(app: android.app.Application) {
            // Each declared provider is created with its manifest ProviderInfo; when the package
            // declares no providers, the list is null and nothing is created.
            app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_PROVIDERS).providers?.forEach {
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<android.content.ContentProvider>).create(it)
            }
        }

        // Planted at most once per JVM, as startServer checks for it first, so messages are not
        // printed twice across tests; priorities below WARN are dropped.
        private val WARNINGS = object : timber.log.Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (priority >= android.util.Log.WARN) println("W: $message ${t ?: ""}")
            }
        }

        const val USER = "field.user@acme.example"
        const val PASSWORD = "field-pass-1"

        /** Name parts of the app's background threads: Rx, coroutines, loaders/AsyncTask, WorkManager, OkHttp, the database. */
        private val POOLS = listOf("Rx", "DefaultDispatcher", "AsyncTask", "WM.task", "OkHttp", "couchbase", "pool-")
    }
}
