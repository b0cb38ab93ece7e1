/*
 * Defines the app's notification channels as enum entries, registers them with the system and
 * hands out notification ids from one counter shared by the whole process. Each entry's id, name
 * resource and importance become one NotificationChannel, so createNotificationChannels must run
 * before anything posts to a channel on Android 8.0 and later.
 */
package com.gallaza.constellation.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.StringRes
import com.gallaza.constellation.R
import java.util.concurrent.atomic.AtomicInteger

object NotificationUtils {

    /**
     * Describes one channel; name is a string resource that is resolved only when the channel is
     * created.
     */
    class ChannelInfo(val id: String, @StringRes val name: Int, val importance: Int)

    enum class NotificationChannels(val channelInfo: ChannelInfo) {
        DEFAULT(ChannelInfo("default", R.string.app_name, NotificationManager.IMPORTANCE_DEFAULT))
    }

    /**
     * Starts at 0, so the first id handed out is 1; being atomic, callers on different threads
     * each get a different value.
     */
    private val lastNotificationId = AtomicInteger(0)

    /**
     * A notification id not handed out before in this process.
     */
    fun getUniqueNotificationId(): Int = lastNotificationId.incrementAndGet()

    /**
     * Registers every channel; channels exist only from Android 8.0 on.
     */
    fun createNotificationChannels(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationChannels.values().forEach {
            val info = it.channelInfo
            manager.createNotificationChannel(NotificationChannel(info.id, context.getString(info.name), info.importance))
        }
    }
}
