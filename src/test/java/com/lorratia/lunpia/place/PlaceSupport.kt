package com.lorratia.lunpia.place

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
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
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorratia.lunpia.R
import com.lorratia.lunpia.api.ServiceGenerator
import com.lorratia.lunpia.api.ServiceInterface
import com.lorratia.lunpia.app
import com.lorratia.lunpia.constant.ConstantValue
import com.lorratia.lunpia.waitUntil
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/**
 * Does the Play services maps app's part, which is absent under Robolectric: a GoogleMap (with the
 * camera and icon factories) whose service side keeps the markers and lines the app puts on it.
 */
class MapHost {
    /** The markers on the map now, by their service-side handle. */
    val markers = LinkedHashMap<Any, MarkerOptions>()
    val lines = ArrayList<PolylineOptions>()
    val map: GoogleMap

    init {
        CameraUpdateFactory.zza(service(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(service(zze::class.java))
        map = GoogleMap(service(IGoogleMapDelegate::class.java))
    }

    private fun <T> service(type: Class<T>, marker: MarkerOptions? = null): T = type.cast(
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, args ->
            val arg = args?.firstOrNull()
            when {
                m.declaringClass == Any::class.java ->
                    if (m.name == "equals") self === arg else if (m.name == "hashCode") System.identityHashCode(self) else type.name
                m.name == "addMarker" -> service(m.returnType, arg as MarkerOptions).also { markers[it!!] = arg }
                m.name == "addPolyline" -> service(m.returnType).also { lines.add(arg as PolylineOptions) }
                m.name == "clear" -> { markers.clear(); lines.clear(); null }
                m.name == "remove" -> markers.remove(self).let { null }
                m.name == "getPosition" -> marker?.position
                m.returnType == Boolean::class.javaPrimitiveType -> self === arg
                m.returnType == Int::class.javaPrimitiveType -> 0
                m.returnType == Float::class.javaPrimitiveType -> 0f
                m.returnType == IObjectWrapper::class.java -> ObjectWrapper.wrap(arg ?: m.name)
                m.returnType.isInterface -> service(m.returnType)
                else -> null
            }
        })
}

fun api(): ServiceInterface =
    ServiceGenerator.createService(ServiceInterface::class.java, ConstantValue.AUTH_USERNAME, ConstantValue.AUTH_PASSWORD)

/** The ids of the places the backend has saved for user 1. */
fun savedOnBackend(): Set<Int> = api().itemKategoriSave("1").execute().body()!!.data.orEmpty().map { it.id!! }.toSet()

fun RecyclerView.count() = adapter?.itemCount ?: 0

/** Row [i] of this list, laid out. */
fun RecyclerView.rowAt(i: Int): View {
    scrollToPosition(i)
    waitUntil { findViewHolderForAdapterPosition(i) != null }
    return findViewHolderForAdapterPosition(i)!!.itemView
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

fun RecyclerView.texts(id: Int = R.id.title) = (0 until count()).map { rowAt(it).text(id) }

fun ImageView.shows(res: Int) = drawable?.constantState == ContextCompat.getDrawable(context, res)!!.constantState

fun noInternetSheets() = ShadowDialog.getShownDialogs().filterIsInstance<BottomSheetDialog>()
    .count { it.findViewById<View>(R.id.imgClose) != null }
