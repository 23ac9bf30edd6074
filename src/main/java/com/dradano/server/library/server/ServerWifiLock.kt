/*
 * Keeps one reference-counted Wi-Fi lock for the server across calls. The lock is acquired when
 * the server starts on a Wi-Fi interface, or on all interfaces while the active network is Wi-Fi,
 * and it is released otherwise. The lock is created on first need and then reused. unlock releases
 * it only if it is held. Below API 23 the check always fails, so the lock is never taken.
 */
package com.dradano.server.library.server

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.net.wifi.WifiManager.WifiLock
import android.os.Build

import androidx.core.content.ContextCompat

import com.dradano.server.library.model.NetworkInterface
import com.dradano.server.library.model.NetworkInterface.ServerStartAddress

class ServerWifiLock {

    private var lock: WifiLock? = null

    fun lockIfNeeded(application: Application, address: ServerStartAddress) {
        // When no lock is needed, a lock taken earlier is released, so restarting on a non-Wi-Fi
        // address drops it.
        if (isLockNeeded(application, address)) {
            // Acquire is skipped while the lock is already held. With reference counting, a second
            // acquire would need a second release, and unlock releases only once.
            getLock(application)?.takeIf {
                !it.isHeld
            }?.acquire()
        } else {
            unlock()
        }
    }

    fun unlock() {
        lock?.takeIf { it.isHeld }?.release()
    }

    private fun getLock(application: Application): WifiLock? {
        // If WifiManager is unavailable, createLock returns null and nothing is cached, so the
        // next call tries again.
        return lock ?: createLock(application).also { lock = it }
    }

    private fun createLock(application: Application): WifiLock? {
        return ContextCompat
            .getSystemService(application, WifiManager::class.java)
            ?.run {
                createWifiLock(WifiManager.WIFI_MODE_FULL, "ServersForAndroid").also {
                    it.setReferenceCounted(true)
                }
            }
    }

    private fun isLockNeeded(context: Context, address: ServerStartAddress): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            address
                .networkInterface
                .takeIf { networkInterface ->
                    networkInterface.isWifi
                }
                .let { it != null }
                .let {
                    // Worked case: an address on ALL while the active network has TYPE_WIFI gives
                    // true. ALL on mobile data, or with no active network, gives false. A Wi-Fi
                    // interface gives true without looking at the network.
                    it || address
                        .networkInterface
                        .takeIf { networkInterface ->
                            networkInterface == NetworkInterface.ALL
                        }
                        .let { it !== null }
                        .let { it && ContextCompat
                            .getSystemService(context, ConnectivityManager::class.java)
                            ?.activeNetworkInfo
                            ?.takeIf { network ->
                                network.type == ConnectivityManager.TYPE_WIFI
                            } != null
                        }
                }
        } else {
            false
        }
    }
}
