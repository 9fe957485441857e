/*
 * Each function reads its property again on every call, so a value set at run time takes effect
 * for the next service built. ServiceGenerator uses only baseUrl here; its credentials come from
 * the callers.
 */
package com.lorratia.lunpia.api

/**
 * Where the backend is and how to sign in to it. Each value is a setting (a Java system property)
 * whose default points at the backend on this machine.
 */
object ApiConfig {
    fun baseUrl(): String = System.getProperty("lunpia.api.url", "http://127.0.0.1:8089/")

    fun username(): String = System.getProperty("lunpia.api.user", "lunpia")

    fun password(): String = System.getProperty("lunpia.api.password", "lunpia")
}
