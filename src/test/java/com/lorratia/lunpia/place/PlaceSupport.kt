/*
 * Plays the service side of the Google Maps library for Robolectric tests, and looks up a user's
 * saved places on the backend. MapHost answers every service interface the map uses with
 * java.lang.reflect.Proxy objects sharing one handler. Adding a marker returns a new proxy that is
 * also its key in markers; removing a marker drops that proxy; clear empties both markers and
 * lines. The init block passes proxies to the camera and bitmap factories and wraps one in the
 * GoogleMap the tests hand to activities.
 */
package com.lorratia.lunpia.place

import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zze
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.lorratia.lunpia.api
import java.lang.reflect.Proxy

/**
 * Does the Play services maps app's part, which is absent under Robolectric: a GoogleMap (with the
 * camera and icon factories) whose service side keeps the markers and lines the app puts on it.
 */
class MapHost {
    /** The markers on the map now, by their service-side handle. */
    val markers = LinkedHashMap<Any, MarkerOptions>()
    /**
     * Every polyline added, in order; only clear removes them.
     */
    val lines = ArrayList<PolylineOptions>()
    val map: GoogleMap

    init {
        CameraUpdateFactory.zza(service(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(service(zze::class.java))
        map = GoogleMap(service(IGoogleMapDelegate::class.java))
    }

    /**
     * A marker's proxy keeps its own MarkerOptions, so getPosition can return their position.
     */
    private fun <T> service(type: Class<T>, marker: MarkerOptions? = null): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
            val arg = args?.firstOrNull()
            when {
                // Object methods use identity, and toString gives the interface name, so proxies
                // work as hash keys.
                m.declaringClass == Any::class.java ->
                    if (m.name == "equals") self === arg else if (m.name == "hashCode") System.identityHashCode(self) else type.name
                // The new marker's proxy is its own key, so a later remove on it (self) finds the
                // entry.
                m.name == "addMarker" -> service(m.returnType, arg as MarkerOptions).also { markers[it!!] = arg }
                m.name == "addPolyline" -> service(m.returnType).also { lines.add(arg as PolylineOptions) }
                m.name == "clear" -> { markers.clear(); lines.clear(); null }
                m.name == "remove" -> markers.remove(self).let { null }
                m.name == "getPosition" -> marker?.position
                // Any other boolean method is true only when the first argument is this same
                // proxy.
                m.returnType == Boolean::class.javaPrimitiveType -> self === arg
                m.returnType == Int::class.javaPrimitiveType -> 0
                m.returnType == Float::class.javaPrimitiveType -> 0f
                // Wraps the first argument, or the method name when there is none, so the wrapper
                // never holds null.
                m.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap(arg ?: m.name)
                // Any other interface result is a further proxy, so chained calls keep working.
                m.returnType.isInterface -> service(m.returnType)
                else -> null
            }
        })
}

/** The ids of the places the backend has saved for user 1. */
fun savedOnBackend(): Set<Int> = api().itemKategoriSave("1").execute().body()!!.data.orEmpty().map { it.id!! }.toSet()
