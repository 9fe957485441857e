/*
 * A no-argument function that fetches KategoriItemVM from the component's Koin container on every
 * invoke. It forwards the stored optional qualifier and parameter supplier, which lets the
 * dependency be resolved lazily rather than at construction.
 */
package com.lorratia.lunpia.activity

import android.content.ComponentCallbacks
import com.lorratia.lunpia.viewmodel.KategoriItemVM
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DetailActivityKategoriItemVMInject(
  private val componentCallbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : Lambda<KategoriItemVM>(0), Function0<KategoriItemVM> {
  override operator fun invoke(): KategoriItemVM = componentCallbacks.getKoin().get(KategoriItemVM::class,
      qualifier, parameters)
}
