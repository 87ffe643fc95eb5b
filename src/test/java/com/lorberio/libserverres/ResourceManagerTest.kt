package com.lorberio.libserverres

import android.os.Looper
import java.time.Duration
import java.util.concurrent.TimeUnit
import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import x5.AppContext

/**
 * The widget skins' config host is asked only while the device is online and the stored config is
 * past its refresh time.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceManagerTest {
    @get:Rule
    val koin = KoinReset()

    private class CountingStore(val stored: ResourceConfig) : ResourceStore() {
        var manager: ResourceManager? = null
        var online = true
        var pulls = 0

        override fun getStoreName() = "http://localhost/"
        override fun attach(manager: ResourceManager) { this.manager = manager }
        override fun prepare() {}
        override fun finishInit() {}
        override fun getResourceModules(): List<ResourceModule<*, *>> = emptyList()
        override fun getDefaultConfig(): ResourceConfig? = null
        override fun getLocalConfig() = stored
        override fun saveConfig(config: ResourceConfig) {}
        override fun pullRemoteConfig(): ResourceConfig? { pulls++; return null }
        override fun canPull() = online
    }

    private fun drainExecutor() = ResourceManager.getExecutor().submit {}.get(5, TimeUnit.SECONDS)

    @Test
    fun pullsOnlyWhenOnlineAndTheStoredConfigIsDue() {
        AppContext.set(RuntimeEnvironment.getApplication())
        // The application's own start already made the process-wide manager for the app's store.
        ResourceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val stored = ResourceConfig().apply { refresh = "24"; lastPullTime = System.currentTimeMillis() }
        val store = CountingStore(stored)
        ResourceManager.initialize(store)
        drainExecutor()
        // The first check runs 2 s after the configs are loaded: pulled just now, nothing is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        drainExecutor()
        assertEquals(0, store.pulls)

        stored.lastPullTime = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25)
        store.online = false
        store.manager!!.checkUpdate()
        drainExecutor()
        assertEquals(0, store.pulls)

        store.online = true
        store.manager!!.checkUpdate()
        drainExecutor()
        assertEquals(1, store.pulls)
    }
}
