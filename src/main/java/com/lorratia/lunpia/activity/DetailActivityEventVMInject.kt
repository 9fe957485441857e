/*
 * Resolves EventVM from the Koin container of the given component each time it is invoked. The
 * optional qualifier and parameter factory are passed through unchanged, so this object can act as
 * a deferred no-argument provider.
 */
package com.lorratia.lunpia.activity

import android.content.ComponentCallbacks
import com.lorratia.lunpia.viewmodel.EventVM
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class DetailActivityEventVMInject(
  private val componentCallbacks: ComponentCallbacks,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?
) : Lambda<EventVM>(0), Function0<EventVM> {
  override operator fun invoke(): EventVM = componentCallbacks.getKoin().get(EventVM::class,
      qualifier, parameters)
}
