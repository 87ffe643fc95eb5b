/*
 * Function object that, on each call, asks the Koin container reached through the given
 * ComponentCallbacks for a RealRepository, passing the stored qualifier and parameters.
 */
package better.musicplayer.service

import android.content.ComponentCallbacks
import better.musicplayer.repository.RealRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class RepositoryInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> RealRepository {
    override fun invoke(): RealRepository {
        return callbacks.getKoin().get(RealRepository::class, qualifier, parameters)
    }
}
