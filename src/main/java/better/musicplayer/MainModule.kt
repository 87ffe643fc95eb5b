/*
 * Declares the app's Koin graph, where every entry is a single: each one is built once, when first
 * requested, and then shared. Every get() resolves its argument by type, so the DAO entries are
 * found by their own types and the repositories by the interfaces they are bound to.
 */
package better.musicplayer

import android.content.Context
import better.musicplayer.db.BetterDatabase
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.repository.GenreRepository
import better.musicplayer.repository.LocalDataRepository
import better.musicplayer.repository.PlaylistRepository
import better.musicplayer.repository.RealGenreRepository
import better.musicplayer.repository.RealLocalDataRepository
import better.musicplayer.repository.RealRepository
import better.musicplayer.repository.RealRoomRepository
import better.musicplayer.repository.RealSearchRepository
import better.musicplayer.repository.RealSongRepository
import better.musicplayer.repository.RealVideoRepository
import better.musicplayer.repository.Repository
import better.musicplayer.repository.RoomRepository
import better.musicplayer.repository.SearchRepository
import better.musicplayer.repository.SongRepository
import better.musicplayer.repository.VideoRepository
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * The Room database, its DAOs, the repositories under their interfaces and the library view model.
 * The Context is the one androidContext() hands to Koin.
 */
fun mainModule(): Module = module {
    // The database is built once from the Android Context, and the five DAO entries below read it
    // from here, so they all share one database instance.
    single { BetterDatabase.build(get()) }
    single { get<BetterDatabase>().getPlaylistDao() }
    single { get<BetterDatabase>().getOutMediaDao() }
    single { get<BetterDatabase>().getCoverDao() }
    single { get<BetterDatabase>().getVideoDao() }
    single { get<BetterDatabase>().getSongDao() }
    single { RealRoomRepository(get(), get(), get(), get(), get()) } bind RoomRepository::class
    single { RealSongRepository(get()) } bind SongRepository::class
    // GenreRepository and PlaylistRepository take the Context's ContentResolver instead of a DAO.
    // PlaylistRepository has no bind, so it can be resolved only by its own class.
    single { RealGenreRepository(get<Context>().contentResolver) } bind GenreRepository::class
    single { RealVideoRepository(get()) } bind VideoRepository::class
    single { RealSearchRepository() } bind SearchRepository::class
    single { PlaylistRepository(get<Context>().contentResolver) }
    single { RealLocalDataRepository(get()) } bind LocalDataRepository::class
    // RealRepository's eight arguments are resolved by type from the other entries when it is
    // first requested, so the order of entries in this module does not matter.
    single { RealRepository(get(), get(), get(), get(), get(), get(), get(), get()) } bind Repository::class
    // LibraryViewModel is a single rather than a viewModel entry, so every caller that asks for it
    // shares one instance for the app's lifetime.
    single { LibraryViewModel(get()) }
}

