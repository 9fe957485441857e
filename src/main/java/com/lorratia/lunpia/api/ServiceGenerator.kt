/*
 * Builds Retrofit service implementations that send HTTP basic credentials on every request. Both
 * public entry points go through create and differ only in the base URL. Each call builds a fresh
 * Retrofit instance, but all of them share one OkHttpClient.
 */
package com.lorratia.lunpia.api

import android.os.Handler
import android.os.Looper
import com.lorratia.lunpia.constant.ConstantValue
import okhttp3.Credentials
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceGenerator {

    /** Every service made here shares this client's connections and threads. */
    private val http = OkHttpClient()

    fun <S> createService(serviceClass: Class<S>, username: String?, password: String?): S =
        create(ApiConfig.baseUrl(), serviceClass, username, password)

    /**
     * The Astra service's own address is API_BASE_URL_ASTRA, unless the lunpia.api.url setting
     * points it elsewhere.
     */
    fun <S> createServiceAstra(serviceClass: Class<S>, username: String?, password: String?): S =
        create(System.getProperty("lunpia.api.url", ConstantValue.API_BASE_URL_ASTRA), serviceClass, username, password)

    private fun <S> create(baseUrl: String, serviceClass: Class<S>, username: String?, password: String?): S {
        // A null name or password becomes empty, so the header is always sent. Credentials.basic
        // yields "Basic " followed by the Base64 of name:password.
        val credentials = Credentials.basic(username.orEmpty(), password.orEmpty())
        // newBuilder keeps the shared client's connection pool and dispatcher while adding this
        // service's own header interceptor.
        val client = http.newBuilder()
            .addInterceptor { chain ->
                chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            // Callbacks on the main thread, as Retrofit does by itself only on a Dalvik VM.
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }
}
