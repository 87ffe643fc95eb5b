/*
 * Implements LocalDataRepository, holding a Context and declaring no members of its own.
 */
package better.musicplayer.repository

import android.content.Context

class RealLocalDataRepository(private val context: Context) : LocalDataRepository {
}
