package better.musicplayer.bean

import better.musicplayer.model.Song

/** Lyrics found for [song]: the page part that holds them and the page's address. */
class LyricsBean(val song: Song, val content: String, val lyricsUrl: String)
