/*
 * Builds the Retrofit client for the package API from a base URL, an OkHttp client and the JSON
 * converter. The base URL comes from a system property, with a fallback to the default host. Every
 * call to get builds a new OkHttp client and service instance; the Singleton scope covers only
 * this factory.
 */
package com.dradano.server.library.server.api

import android.os.Build

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import okhttp3.CipherSuite
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

import retrofit2.Retrofit

@Singleton
class DradanoServiceFactory @Inject constructor() : Provider<DradanoService> {

    override fun get(): DradanoService = Retrofit
        .Builder()
        // The system property points a run at another package server, e.g. one on this machine.
        .baseUrl(System.getProperty("dradano.api.url", "https://content-cdn.example"))
        .client(
            OkHttpClient
                .Builder()
                .apply {
                    // On API 21 and below, the client uses the modern TLS spec plus two
                    // ECDHE-ECDSA CBC suites, and cleartext stays allowed. Newer versions keep
                    // OkHttp's default connection specs.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                        val cipherSuites = arrayListOf<CipherSuite>()

                        // If the spec reports no suite list, only the two suites added below are
                        // set on the connection spec.
                        ConnectionSpec.MODERN_TLS.cipherSuites()?.let {
                            cipherSuites.addAll(it)
                        }
                        cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA)
                        cipherSuites.add(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA)

                        connectionSpecs(
                            listOf(
                                ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                                    .cipherSuites(*cipherSuites.toTypedArray())
                                    .build(),
                                ConnectionSpec.CLEARTEXT
                            )
                        )
                    }
                }
                .build()
        )
        .addConverterFactory(ConverterFactoryJSON())
        .build()
        .create<DradanoService>(DradanoService::class.java)
}
