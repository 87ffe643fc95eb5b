/*
 * Keeps the app's in-memory media library in one singleton and answers queries on it: lookups by
 * id, name or folder, case-insensitive searches, grouping of songs into albums and artists, and
 * sorting by string sort keys read from PreferenceUtil. Other code assigns the song, video,
 * playlist and genre lists and the lookup maps, and each method reads whichever list is assigned
 * when it runs. Name sorts go through sortByLetterGroups, which reorders a ListItem list in place
 * by script and index letter. The grouping methods call the album and artist sorters with the
 * current preferences, so their output order follows user settings. Tag edits flow the other way:
 * saveSongEntity and saveVideoEntity update a map and then patch the cached objects, and
 * saveCoverFilesMap also writes through LibraryViewModel and posts an EventBus event.
 */
package better.musicplayer.repository

import android.text.TextUtils
import better.musicplayer.bean.EventPlayBean
import better.musicplayer.bean.SongListItem as SingleChoiceEntry
import better.musicplayer.db.PlaylistSong
import better.musicplayer.db.PlaylistWithSongs
import better.musicplayer.db.SongEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.fragments.folder.FolderItem as FolderInfo
import better.musicplayer.helper.MusicPlayerRemote
import better.musicplayer.model.Album
import better.musicplayer.model.Artist
import better.musicplayer.model.Genre
import better.musicplayer.model.Home
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import better.musicplayer.util.CharLanguageDetector
import better.musicplayer.util.LetterComparator
import better.musicplayer.util.PinyinUtil
import better.musicplayer.util.PreferenceUtil
import app.song.convert.PinKeyPair
import app.song.convert.SongInfo
import app.song.convert.VideoInfo
import app.song.convert.entitiesToSongs
import app.song.convert.songInfoToSong
import app.song.convert.songsToEntities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.menu.ListItem
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import kotlin.text.Regex

/**
 * One process-wide instance whose fields are mostly public mutable state. Because the lists are
 * vars, a method always works on the list assigned at call time, not on a copy taken earlier.
 */
object AllSongRepositoryManager {
    /**
     * Returns the object itself, so callers that expect an instance accessor reach the same
     * singleton.
     */
    val instance: AllSongRepositoryManager
        get() = this
    /**
     * Script classifier used by sortByLetterGroups. Its checks run in a fixed order there, and the
     * first one that matches decides the bucket.
     */
    val letterClassifier = CharLanguageDetector()
    /**
     * Replaced by a new LetterComparator on every sortByLetterGroups call, so it only ever holds
     * the comparator of the latest sort.
     */
    private var sortComparator: LetterComparator? = null
    var currentSongs: List<Song>? = null
    var queueSongs: List<Song>? = null
    /**
     * These lists start as synchronizedList wrappers, but any list can be assigned in their place.
     * The methods here iterate whatever is assigned.
     */
    var filteredSongs: List<Song> = Collections.synchronizedList(ArrayList())
    /**
     * The copy and merge methods convert each entry with songInfoToSong and append the results
     * after allSongs or localSongs.
     */
    var pendingSongInfos: List<SongInfo> = Collections.synchronizedList(ArrayList())
    var pathList: List<String>? = null
    var songEntities: List<SongEntity>? = Collections.synchronizedList(ArrayList())
    /**
     * Keyed by a song's data path through putFavoriteSong, removeFavoriteSong and isFavoriteSong.
     * While it is null, writes are dropped and no song counts as a favorite.
     */
    var favoriteSongMap: MutableMap<String, SongEntity>? = null
    var historySongs: List<Song> = Collections.synchronizedList(ArrayList())
    /**
     * Keyed by pin key. getSongCoverPath looks up its songcover and albumcover keys here.
     */
    var coverFileMap: HashMap<String, PinKeyPair>? = null
    var recentSongs: List<Song> = Collections.synchronizedList(ArrayList())
    var allVideos: List<Video> = Collections.synchronizedList(ArrayList())
    /**
     * The _data sorts look up a duplicated path here to find which Song object to remove from the
     * list.
     */
    var songPathMap: Map<String, Song>? = null
    /**
     * Main song list that the searches, album and artist grouping, folder lookup and
     * getAllSongsCopy read.
     */
    var allSongs: List<Song> = Collections.synchronizedList(ArrayList())
    private var homeItems: List<Home> = Collections.synchronizedList(ArrayList())
    /**
     * Searched linearly by id or by the name favorites. Each entry's songs are entities, which
     * getSongsOfPlaylist converts to Song objects.
     */
    var playlists: List<PlaylistWithSongs> = Collections.synchronizedList(ArrayList())
    var genres: List<Genre> = Collections.synchronizedList(ArrayList())
    /**
     * Keyed by video file path. While it is null, saveVideoEntity still patches the matching
     * objects in allVideos.
     */
    var videoEntityMap: MutableMap<String, VideoInfo>? = null
    var playlistSongs: List<PlaylistSong> = Collections.synchronizedList(ArrayList())
    var localSongs: List<Song> = Collections.synchronizedList(ArrayList())
    var songLookup: Map<String, Song>? = null
    var songIndexMap = hashMapOf<String, Int>()
    /**
     * Keyed by song data path. While it is null, saveSongEntity still patches the cached Song
     * objects.
     */
    var songEntityMap: MutableMap<String, SongEntity>? = null

    /**
     * Exact, case-sensitive match on name, and the first genre with that name wins. Null or empty
     * input, or no match, gives Genre.empty rather than null.
     */
    fun findGenreByName(genreName: String?): Genre {
        if (TextUtils.isEmpty(genreName)) {
            return Genre.empty
        }
        for (genre in genres) {
            if (genreName != null && genreName == genre.name) {
                return genre
            }
        }
        return Genre.empty
    }

    /**
     * Linear scan that returns the first playlist with this id, or null when none matches.
     */
    fun findPlaylistById(playlistId: Long): PlaylistWithSongs? {
        for (playlist in playlists) {
            if (playlist.playlistEntity.playListId == playlistId) {
                return playlist
            }
        }
        return null
    }

    /**
     * Rebuilds the artist list from allSongs on every call, so results follow the current album
     * and artist sort preferences. Artists that groupAlbumsByArtist drops are never found.
     * Matching is a case-insensitive substring test under the default locale; for example, the
     * text "ban" matches an artist named "The Band".
     */
    fun searchArtists(text: String): List<Artist> {
        if (TextUtils.isEmpty(text)) {
            return emptyList()
        }
        val artists: List<Artist> = groupAlbumsByArtist(groupSongsByArtistAlbum(allSongs))
        if (artists.size != 0) {
            val filteredArtists = ArrayList<Artist>()
            for (artist in artists) {
                if (artist.artistname.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                    filteredArtists.add(artist)
                }
            }
            return filteredArtists
        }
        return emptyList()
    }

    /**
     * True when any playlist's id equals the entity's playlistCreatorId. The entity's own data
     * path plays no part in the test.
     */
    fun isInPlaylist(songEntity: SongEntity): Boolean {
        for (playlist in playlists) {
            if (playlist.playlistEntity.playListId == songEntity.playlistCreatorId) {
                return true
            }
        }
        return false
    }

    /**
     * With the default sendEvent, every call ends by posting the library-changed event, including
     * calls made while coverFileMap is null.
     */
    fun saveCoverFilesMap(coverEntity: PinKeyPair, sendEvent: Boolean = true) {
        // Keyed by pinKey, so a later entry for the same key replaces the earlier one. Nothing is
        // kept in memory while the map is null; the database, which fills it at the next start,
        // gets the entry either way.
        coverFileMap?.put(coverEntity.getPinKey(), coverEntity)
        // The database write runs fire-and-forget on the IO dispatcher, so the event below can be
        // posted before the write has finished.
        GlobalScope.launch(Dispatchers.IO) {
            LibraryViewModel.instance.addPlaylistEntity(coverEntity)
        }
        if (sendEvent) {
            EventBus.getDefault().post(EventPlayBean("musicplayer.mp3player.musicappallsongchanged"))
        }
    }

    /**
     * Empty text returns the given list object itself, not a copy. Otherwise the result is a new
     * list of the videos whose title contains the text, ignoring case.
     */
    fun filterVideosByText(text: String, choiceList: List<Video>): List<Video> {
        if (TextUtils.isEmpty(text)) {
            return choiceList
        }
        if (choiceList.isEmpty()) {
            return emptyList()
        }
        val filteredVideos = ArrayList<Video>()
        for (video in choiceList) {
            if (video.title.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                filteredVideos.add(video)
            }
        }
        return filteredVideos
    }

    /**
     * Uses the same case-insensitive title match as filterVideosByText, but over allSongs. Unlike
     * that method, empty text gives an empty list rather than every song.
     */
    fun searchSongsByTitle(text: String): List<Song> {
        if (TextUtils.isEmpty(text)) {
            return emptyList()
        }
        val allSongsList: List<Song> = allSongs
        if (allSongsList.size != 0) {
            val filteredSongs = ArrayList<Song>()
            for (song in allSongsList) {
                if (song.title.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                    filteredSongs.add(song)
                }
            }
            return filteredSongs
        }
        return emptyList()
    }

    /**
     * Sorts songList in place and returns nothing. First comes a plain name sort: sortDirection 1
     * is descending and any other value is ascending. Then each item is put into a bucket by the
     * script of its first character, and the list is rebuilt bucket by bucket. An item with an
     * empty name goes into no bucket, so it is missing from the rebuilt list.
     */
    fun sortByLetterGroups(songList: ArrayList<ListItem>, sortDirection: Int) {
        if (sortDirection == 1) {
            val sorted = songList.sortedByDescending { it.name }
            songList.clear()
            songList.addAll(sorted)
        } else {
            val sorted = songList.sortedBy { it.name }
            songList.clear()
            songList.addAll(sorted)
        }
        // A fresh comparator is made on every call, and the !! below relies on this assignment
        // having just happened.
        sortComparator = LetterComparator()

        val westernLatin = ArrayList<ListItem>()
        val chinese = ArrayList<ListItem>()
        val russian = ArrayList<ListItem>()
        val arabic = ArrayList<ListItem>()
        val hindi = ArrayList<ListItem>()
        val korean = ArrayList<ListItem>()
        val turkish = ArrayList<ListItem>()
        val digits = ArrayList<ListItem>()
        val thai = ArrayList<ListItem>()
        val others = ArrayList<ListItem>()

        // The check order settles overlaps. A character classified as Latin never reaches the
        // later tests, and a digit is only tested after the Latin, Cyrillic, Arabic, Hindi and
        // Korean checks have all failed.
        for (item in songList) {
            if (item.name.isEmpty()) continue
            val firstChar = item.name[0]
            when {
                letterClassifier.isLatin(firstChar) -> westernLatin.add(item)
                letterClassifier.isCyrillic(firstChar) -> russian.add(item)
                letterClassifier.isArabic(firstChar) -> arabic.add(item)
                letterClassifier.isHindi(firstChar) -> hindi.add(item)
                letterClassifier.isKorean(firstChar) -> korean.add(item)
                letterClassifier.isDigit(firstChar) -> digits.add(item)
                letterClassifier.isThai(firstChar) -> thai.add(item)
                letterClassifier.isChinese(firstChar) -> chinese.add(item)
                else -> others.add(item)
            }
        }

        // The list must be cleared before it is refilled, because the buckets hold references to
        // the same items; without the clear, each item would appear twice.
        songList.clear()
        // Only the Latin and Chinese buckets get index letters and a LetterComparator sort. Each
        // bucket's letters are set before it is sorted. Descending sorts them by the reversed
        // comparator, so a letter's items keep the descending order of the first sort, as the
        // other buckets do.
        val letterOrder = if (sortDirection == 1) sortComparator!!.reversed() else sortComparator
        assignSortLetters(westernLatin)
        Collections.sort(westernLatin, letterOrder)
        assignSortLetters(chinese)
        Collections.sort(chinese, letterOrder)

        // The script of the current language comes first
        when (Locale.getDefault().language) {
            "ru" -> {
                // For example, with device language ru, a list holding one Chinese, one Latin and
                // one Cyrillic name comes out as Cyrillic, then Latin, then Chinese.
                songList.addAll(russian)
                songList.addAll(westernLatin)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
            "zh" -> {
                songList.addAll(chinese)
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(korean)
            }
            "ar" -> {
                songList.addAll(arabic)
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(hindi)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
            "hi" -> {
                songList.addAll(hindi)
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
            "tr" -> {
                // This branch adds the buckets in the same order as the default branch below.
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
            "th" -> {
                songList.addAll(thai)
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(chinese)
            }
            "ko" -> {
                songList.addAll(korean)
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
            else -> {
                songList.addAll(westernLatin)
                songList.addAll(russian)
                songList.addAll(arabic)
                songList.addAll(hindi)
                songList.addAll(korean)
                songList.addAll(turkish)
                songList.addAll(thai)
                songList.addAll(chinese)
            }
        }
        // Whatever the language, unclassified items follow the script buckets, and items whose
        // name starts with a digit always come last.
        songList.addAll(others)
        songList.addAll(digits)
    }

    /**
     * Sets each item's index letter from the first character of PinyinUtil's initial. That
     * character is uppercased, and an accented capital is folded to its base letter. Anything that
     * is not A to Z after that, including an empty initial, becomes #. The list is changed in
     * place and returned as the same object.
     */
    private fun assignSortLetters(list: ArrayList<ListItem>): ArrayList<ListItem> {
        for (item in list) {
            val pinyin = PinyinUtil.getPinyinInitial(item.name)
            try {
                if (pinyin.isEmpty()) {
                    item.letter = "#"
                    continue
                }
                var letter = pinyin.substring(0, 1).uppercase()
                // Accented capitals are indexed under their base letter
                if ("\u00c1\u00c0\u0102\u00c4\u00c2".contains(letter)) {
                    letter = "A"
                } else if ("\u00c7\u0106".contains(letter)) {
                    letter = "C"
                } else if ("\u00c9\u00c8\u00ca\u00cb\u0118".contains(letter)) {
                    letter = "E"
                } else if ("\u011e\u011f".contains(letter)) {
                    letter = "G"
                } else if ("\u00ce\u00cf\u00cc\u00cd".contains(letter)) {
                    letter = "I"
                } else if ("\u0141".contains(letter)) {
                    letter = "L"
                } else if ("\u00d1\u0143".contains(letter)) {
                    letter = "N"
                } else if ("\u00d4\u0152\u00d2\u00d3\u00d6".contains(letter)
                    || "\u00d4\u0152\u00d2\u00d3\u00d6".contains(letter)
                ) {
                    letter = "O"
                } else if ("\u015e\u015a\u0218".contains(letter)) {
                    letter = "S"
                } else if ("\u021a".contains(letter)) {
                    letter = "T"
                } else if ("\u00da\u00d9\u00db\u00dc".contains(letter)) {
                    letter = "U"
                } else if ("\u0178".contains(letter)) {
                    letter = "Y"
                } else if ("\u0179\u017b".contains(letter)) {
                    letter = "Z"
                }
                // Only a single plain capital letter passes this test; a digit or a non-Latin
                // initial falls through and ends as #.
                if (Regex("[A-Z]").matches(letter)) {
                    item.letter = letter.uppercase()
                    continue
                }
                item.letter = "#"
            } catch (e: Exception) {
                // The item keeps its previous letter
            }
        }
        return list
    }

    /**
     * Compares the string form of each song's id with songId, so a null songId never matches.
     * Returns a one-song list for the first match, or an empty list.
     */
    fun getSongsById(songId: String?): List<Song> {
        for (song in allSongs) {
            if (song.id.toString() == songId) {
                return listOf(song)
            }
        }
        return emptyList()
    }

    /**
     * Exact, case-sensitive match on artistName. The matching songs are sorted by title before
     * being grouped, so each album lists its songs in title order.
     */
    fun getArtistByName(artistName: String?): Artist {
        if (TextUtils.isEmpty(artistName)) {
            return Artist.empty
        }
        val filteredSongs = ArrayList<Song>()
        for (song in allSongs) {
            if (song.artistName == artistName) {
                filteredSongs.add(song)
            }
        }
        val albums = groupSongsByArtistAlbum(sortArtistSongs(filteredSongs))
        if (albums.isEmpty()) {
            return Artist.empty
        }
        // The earlier return covers null and empty names, so artistName is non-empty here.
        return Artist(artistName!!, albums)
    }

    /**
     * Keeps an entry when its song's title or artist name contains the text, ignoring case.
     * Entries with no song never match, and empty text returns the given list object itself.
     */
    fun filterChoicesByText(text: String, choiceList: List<SingleChoiceEntry>): List<SingleChoiceEntry> {
        if (TextUtils.isEmpty(text)) {
            return choiceList
        }
        if (choiceList.isEmpty()) {
            return emptyList()
        }
        val filteredList = ArrayList<SingleChoiceEntry>()
        for (item in choiceList) {
            if (item.song?.title?.lowercase(Locale.getDefault())?.contains(text.lowercase(Locale.getDefault())) == true
                || item.song?.artistName?.lowercase(Locale.getDefault())?.contains(text.lowercase(Locale.getDefault())) == true
            ) {
                filteredList.add(item)
            }
        }
        return filteredList
    }

    /**
     * Scans every playlist for the exact name favorites and returns true if at least one has it.
     */
    fun hasFavoritesPlaylist(): Boolean {
        var favoritesPlaylist: PlaylistWithSongs? = null
        for (playlist in playlists) {
            if (playlist.playlistEntity.playlistName == "favorites") {
                favoritesPlaylist = playlist
            }
        }
        return favoritesPlaylist != null
    }

    /**
     * The map is written first, then every cached Song with the same path is patched with the
     * entity's tags.
     */
    fun saveSongEntity(songtag: SongEntity) {
        songEntityMap?.put(songtag.data, songtag)
        updateSongMetadata(songtag)
    }

    /**
     * The map is written first, then every video in allVideos with the same path is overwritten
     * from the info.
     */
    fun saveVideoEntity(video: VideoInfo) {
        videoEntityMap?.put(video.getFilePath(), video)
        updateVideoFromEntity(video)
    }

    /**
     * Built fresh from allSongs on each call, so its order comes from the album and artist sort
     * preferences.
     */
    fun getAllArtists(): List<Artist> = groupAlbumsByArtist(groupSongsByArtistAlbum(allSongs))

    /**
     * Sorts choice entries by a sort-order key. Name keys go through sortByLetterGroups on a
     * ListItem copy, and keys not listed keep the given order. The mime_type DESC and _data keys
     * get a second pass further down.
     */
    fun sortSongChoices(songList: ArrayList<SingleChoiceEntry>, sortOrder: String): ArrayList<SingleChoiceEntry> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        // Working on this copy leaves the caller's songList in its original order, since
        // sortByLetterGroups sorts in place.
        listItems.addAll(songList)

        when (sortOrder) {
            "title_key" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "album_artist" -> items.addAll(listItems.sortedBy { (it as SingleChoiceEntry).song?.albumArtist })
            "date_added DESC" -> items.addAll(listItems.sortedByDescending { (it as SingleChoiceEntry).song?.dateAdded })
            "_size DESC" -> items.addAll(songList.sortedByDescending { it.song?.size })
            "mime_type DESC" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "year DESC" -> items.addAll(listItems.sortedByDescending { (it as SingleChoiceEntry).song?.year })
            "title_key DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
            "duration DESC" -> items.addAll(songList.sortedByDescending { it.song?.duration })
            "_data" -> items.addAll(songList)
            "album_key" -> items.addAll(songList.sortedBy { it.song?.albumName })
            "artist_key" -> items.addAll(listItems.sortedBy { (it as SingleChoiceEntry).song?.artistName })
            else -> items.addAll(songList)
        }

        val resultChoices = ArrayList<SingleChoiceEntry>()
        for (item in items) {
            resultChoices.add(item as SingleChoiceEntry)
        }

        // Entries are bucketed by the parent directory of their song path, and each folder keeps
        // the letter-sorted order from above. Folders come out in HashMap iteration order, which
        // is not sorted. Entries whose path has no parent are left out.
        if (sortOrder == "mime_type DESC") {
            // Songs grouped by their folder
            val groupedList = ArrayList<SingleChoiceEntry>()
            val groupedMap = HashMap<String, ArrayList<SingleChoiceEntry>>()
            for (choice in resultChoices) {
                val data = choice.song?.data
                if (data?.isNotEmpty()!!) {
                    val parent = File(data).parent ?: continue
                    val group = groupedMap[parent] ?: ArrayList<SingleChoiceEntry>().also {
                        groupedMap[parent] = it
                    }
                    group.add(choice)
                }
            }
            for (entry in groupedMap) {
                groupedList.addAll(entry.value)
            }
            return groupedList
        }
        // Builds a play-history list from the choice songs plus any localSongs equal to one of
        // them. It is deduplicated by path and ordered by timePlayed, most recent first. The
        // result is made of new SingleChoiceEntry objects, each unselected and visible.
        if (sortOrder == "_data") {
            val songs = ArrayList<Song>()
            val resultList = ArrayList<SingleChoiceEntry>()
            val localList = entitiesToSongs(songsToEntities(localSongs)) as ArrayList<Song>
            for (choice in songList) {
                val song = choice.song
                if (song != null) {
                    songs.add(song)
                }
            }
            // After retainAll, localList holds only local songs equal to some choice song, so
            // appending them makes those songs appear twice. The path dedup below removes the
            // extra copy.
            localList.retainAll(songs)
            songs.addAll(localList)

            // Later duplicates of a path get their index, the first one gets 0
            val indexMap = HashMap<String, Int>()
            for (i in songs.indices) {
                // For example, with paths [a, b, a], a is set to 0 at index 0 and then to 2 at
                // index 2, while b stays 0. Only a ends above 0 and so counts as duplicated.
                indexMap[songs[i].data] = if (indexMap[songs[i].data] != null) i else 0
            }
            for (key in indexMap.keys) {
                // For each duplicated path, the first list element equal to the songPathMap entry
                // is removed. If the map is null or lacks the path, remove(null) leaves the list
                // unchanged.
                if (indexMap[key] != null && indexMap[key]!! > 0) {
                    val song = songPathMap?.get(key)
                    songs.remove(song)
                }
            }

            for (song in songs.sortedByDescending { it.timePlayed }) {
                val choice = SingleChoiceEntry(song)
                choice.isSelected = false
                choice.isVisible = true
                resultList.add(choice)
            }
            return resultList
        }

        return resultChoices
    }

    /**
     * Groups allSongs by album name, with the album sort preference applied, then re-sorts by song
     * count, largest first. sortedByDescending is stable, so albums with equal counts keep the
     * preference order.
     */
    fun getAlbumsSortedBySongCount(): List<Album> {
        val sortedList = groupSongsByAlbumName(allSongs)
        val albumList = ArrayList<Album>()
        albumList.addAll(sortedList.sortedByDescending { it.songs.size })
        return albumList
    }

    /**
     * Converts the first matching playlist's entities to Song objects on each call. Null means no
     * playlist has that id, which is different from an empty playlist.
     */
    fun getSongsOfPlaylist(playlistId: Long): List<Song>? {
        for (playlist in playlists) {
            if (playlistId == playlist.playlistEntity.playListId) {
                return entitiesToSongs(playlist.songs)
            }
        }
        return null
    }

    /**
     * Sorts songs by a sort-order key that defaults to the song sort preference. Name keys use
     * sortByLetterGroups on a copy and _data DESC shuffles. A key not listed adds nothing to
     * items, so the result is an empty list.
     */
    fun sortSongs(songList: List<Song>, sortOrder: String = PreferenceUtil.songSortOrder): ArrayList<Song> {
        val items = ArrayList<ListItem?>()
        val listItems = ArrayList<ListItem>()
        listItems.addAll(songList)

        when (sortOrder) {
            "title_key" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "album_artist" -> items.addAll(listItems.sortedBy { (it as Song).albumArtist })
            "_data DESC" -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
            "date_added DESC" -> items.addAll(listItems.sortedByDescending { (it as Song).dateAdded })
            "_size DESC" -> items.addAll(songList.sortedByDescending { it.size })
            "mime_type DESC" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "year DESC" -> items.addAll(listItems.sortedByDescending { (it as Song).year })
            "track, title_key" -> items.addAll(songList.sortedBy { it.trackNumber })
            "title_key DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
            "duration DESC" -> items.addAll(songList.sortedByDescending { it.duration })
            "_data" -> items.addAll(listItems)
            "album_key" -> items.addAll(listItems.sortedBy { (it as Song).albumName })
            "artist_key" -> items.addAll(listItems.sortedBy { (it as Song).artistName })
            "date_modified DESC" -> items.addAll(songList.sortedByDescending { it.dateModified })
        }

        val resultList = ArrayList<Song>()
        for (item in items) {
            if (item != null) {
                resultList.add(item as Song)
            }
        }

        // Groups by parent folder the same way sortSongChoices does. Songs with an empty path or
        // no parent are left out, and folders follow HashMap order.
        if (sortOrder == "mime_type DESC") {
            // Songs grouped by their folder
            val groupedList = ArrayList<Song>()
            val groupedMap = HashMap<String, ArrayList<Song>>()
            for (song in resultList) {
                if (song.data.isNotEmpty()) {
                    val parent = File(song.data).parent ?: continue
                    val group = groupedMap[parent] ?: ArrayList<Song>().also {
                        groupedMap[parent] = it
                    }
                    group.add(song)
                }
            }
            for (entry in groupedMap) {
                groupedList.addAll(entry.value)
            }
            return groupedList
        }
        // Removes one copy of each duplicated path, as sortSongChoices does, and then orders the
        // songs by timePlayed, most recent first.
        if (sortOrder == "_data") {
            val copyList = ArrayList<Song>()
            // Later duplicates of a path get their index, the first one gets 0
            val indexMap = HashMap<String, Int>()
            for (i in resultList.indices) {
                indexMap[resultList[i].data] = if (indexMap[resultList[i].data] != null) i else 0
            }
            for (key in indexMap.keys) {
                if (indexMap[key] != null && indexMap[key]!! > 0) {
                    val song = songPathMap?.get(key)
                    resultList.remove(song)
                }
            }
            // The copy lets resultList be cleared and refilled in sorted order while the caller
            // still receives the same list object.
            copyList.addAll(resultList)
            resultList.clear()
            resultList.addAll(copyList.sortedByDescending { it.timePlayed })
        }

        return resultList
    }

    /**
     * Returns null when no playlist is named favorites.
     */
    fun getFavoriteSongEntities(): List<SongEntity>? = getFavoritesPlaylist()?.songs

    /**
     * Uses String compareTo, so the order is case-sensitive by character code; for example, "Zoo"
     * sorts before "apple".
     */
    private fun sortArtistSongs(list: ArrayList<Song>): List<Song> {
        val songs = list.sortedWith { o1, o2 -> o1.title.compareTo(o2.title) }
        return songs
    }

    /**
     * Matches only songs whose file's parent equals folderPath exactly. Songs in subfolders are
     * not included, and a folderPath with a trailing separator matches nothing.
     */
    fun getSongsInFolder(folderPath: String?): ArrayList<Song> {
        if (folderPath == null || folderPath.isEmpty()) {
            return ArrayList()
        }
        val songsInFolder = ArrayList<Song>()
        for (song in allSongs) {
            if (File(song.data).parent == folderPath) {
                songsInFolder.add(song)
            }
        }
        return songsInFolder
    }

    /**
     * Applies the same exact-parent rule as getSongsInFolder, over allVideos.
     */
    fun getVideosInFolder(folderPath: String?): ArrayList<Video> {
        if (folderPath == null || folderPath.isEmpty()) {
            return ArrayList()
        }
        val videosInFolder = ArrayList<Video>()
        for (video in allVideos) {
            if (File(video.data).parent == folderPath) {
                videosInFolder.add(video)
            }
        }
        return videosInFolder
    }

    /**
     * Numeric sort codes: 1 and 2 are letter-grouped name sorts, ascending and descending; 3 puts
     * the largest count first; 4 puts the latest modification date first; and 12 shuffles. Any
     * other code gives an empty list.
     */
    fun sortFolders(folderInfoList: ArrayList<FolderInfo>, sortOrder: Int = PreferenceUtil.folderSortOrder): ArrayList<FolderInfo> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        listItems.addAll(folderInfoList)

        when (sortOrder) {
            // also runs after sortByLetterGroups returns, so the copied items are already in
            // sorted order.
            1 -> sortByLetterGroups(listItems, 0).also { items.addAll(listItems) }
            2 -> sortByLetterGroups(listItems, 1).also { items.addAll(listItems) }
            3 -> items.addAll(listItems.sortedByDescending { (it as FolderInfo).count })
            4 -> items.addAll(listItems.sortedByDescending { (it as FolderInfo).getDateModified() })
            12 -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
        }

        val resultFolders = ArrayList<FolderInfo>()
        for (item in items) {
            resultFolders.add(item as FolderInfo)
        }
        return resultFolders
    }

    /**
     * Returns a new synchronized list, newest modification first. allVideos itself is not
     * reordered.
     */
    fun getAllVideosCopy(): List<Video> {
        val allVideosCopy = Collections.synchronizedList(ArrayList<Video>())
        allVideosCopy.addAll(allVideos.sortedByDescending { it.dateModified })
        return allVideosCopy
    }

    /**
     * Tries a song cover entry first, then an album cover entry, and returns the path of the first
     * one whose file exists. Returns an empty string when neither exists or the song is null.
     */
    fun getSongCoverPath(song: Song?): String {
        if (song == null) {
            return ""
        }

        val separator = File.separator
        // A song with no positive id is keyed by its path instead. For example, with id 42 and a /
        // separator, the key is songcover/42.
        val songCoverKey = "songcover$separator${if (song.id <= 0L) song.data else "${song.id}"}"
        val songCoverPair = coverFileMap?.get(songCoverKey)
        if (songCoverPair != null) {
            val coverFile = File(songCoverPair.getPinValue())
            if (coverFile.exists()) {
                return coverFile.path
            }
        }

        // The album name is used only when it is non-empty and the song id is not 0; otherwise the
        // song path is the key. So an album named Blue gives albumcover/Blue under a / separator.
        val albumCoverKey = "albumcover$separator${if (!TextUtils.isEmpty(song.albumName) && song.id != 0L) song.albumName else song.data}"
        val albumCoverPair = coverFileMap?.get(albumCoverKey)
        if (albumCoverPair != null) {
            val coverFile = File(albumCoverPair.getPinValue())
            if (coverFile.exists()) {
                return coverFile.path
            }
        }

        return ""
    }

    private fun copyAlbum(album: Album): Album {
        val songs = album.songs
        return album.copy(songs = songs)
    }

    /**
     * Returns Album.empty for a null id, or for a negative id with an empty name. Otherwise it
     * builds an Album from the songs whose name and id both match, and that song list may be
     * empty.
     */
    fun getAlbumById(albumId: Long?, albumName: String? = ""): Album {
        if (albumId == null || (albumId < 0L && TextUtils.isEmpty(albumName))) {
            return Album.empty
        }
        val songs = ArrayList<Song>()
        for (song in allSongs) {
            if (song.albumName == albumName && song.albumId == albumId) {
                songs.add(song)
            }
        }
        val album = Album(albumId, albumName!!, songs)
        copyAlbum(album)
        return album
    }

    /**
     * Sorts by plain artistname string order, after groupAlbumsByArtist has applied the artist
     * sort preference. The sort is stable, so equal names keep that earlier order.
     */
    fun getArtistsSortedByName(): List<Artist> {
        val artists = groupAlbumsByArtist(groupSongsByArtistAlbum(allSongs))
        val artistList = ArrayList<Artist>()
        artistList.addAll(artists.sortedBy { it.artistname })
        return artistList
    }

    /**
     * Puts the highest songCount first, with ties kept in the order set by the artist sort
     * preference.
     */
    fun getArtistsSortedBySongCount(): List<Artist> {
        val artists = groupAlbumsByArtist(groupSongsByArtistAlbum(allSongs))
        val artistList = ArrayList<Artist>()
        artistList.addAll(artists.sortedByDescending { it.songCount })
        return artistList
    }

    /**
     * Returns a new synchronized list with allSongs first and the converted pending infos after
     * it. Later changes to either source list do not change this list.
     */
    fun getAllSongsCopy(): List<Song> {
        val allSongsWithPending = Collections.synchronizedList(ArrayList<Song>())
        allSongsWithPending.addAll(allSongs)
        allSongsWithPending.addAll(pendingSongInfos.map { songInfoToSong(it) })
        return allSongsWithPending
    }

    /**
     * Copies the entity's tags onto every cached Song with the same data path in allSongs, the
     * genre lists, localSongs, historySongs and the playlists. genreName is copied only in
     * allSongs and the genre lists. Each patched playlist entry is also posted on EventBus so
     * listeners can refresh it.
     */
    fun updateSongMetadata(songEntity: SongEntity) {
        for (song in allSongs) {
            if (song.data == songEntity.data) {
                song.title = songEntity.title
                song.albumName = songEntity.albumName
                song.artistName = songEntity.artistName
                song.year = songEntity.year
                song.genreName = songEntity.genreName
                song.composer = songEntity.composer
            }
        }
        for (genre in genres) {
            for (song in genre.songs) {
                if (song.data == songEntity.data) {
                    song.title = songEntity.title
                    song.albumName = songEntity.albumName
                    song.artistName = songEntity.artistName
                    song.year = songEntity.year
                    song.genreName = songEntity.genreName
                    song.composer = songEntity.composer
                }
            }
        }
        for (song in localSongs) {
            if (song.data == songEntity.data) {
                song.title = songEntity.title
                song.albumName = songEntity.albumName
                song.artistName = songEntity.artistName
                song.year = songEntity.year
                song.composer = songEntity.composer
            }
        }
        for (song in historySongs) {
            if (song.data == songEntity.data) {
                song.title = songEntity.title
                song.albumName = songEntity.albumName
                song.artistName = songEntity.artistName
                song.year = songEntity.year
                song.composer = songEntity.composer
            }
        }
        for (playlist in playlists) {
            val songs = playlist.songs
            for (song in songs) {
                if (song.data == songEntity.data) {
                    song.title = songEntity.title
                    song.albumName = songEntity.albumName
                    song.artistName = songEntity.artistName
                    song.year = songEntity.year
                    song.composer = songEntity.composer
                    EventBus.getDefault().post(song)
                }
            }
        }
    }

    /**
     * Merges localSongs with the converted pending infos and puts the most recently played first.
     */
    fun getSortedMergedSongs(): List<Song> {
        val mergedSongs = Collections.synchronizedList(ArrayList<Song>())
        mergedSongs.addAll(localSongs)
        mergedSongs.addAll(pendingSongInfos.map { songInfoToSong(it) })
        mergedSongs.sortByDescending { it.timePlayed }
        return mergedSongs
    }

    /**
     * Makes the same merge as getSortedMergedSongs, but orders by playCount, highest first.
     */
    fun getMergedSongsByPlayCount(): List<Song> {
        val mergedSongs = Collections.synchronizedList(ArrayList<Song>())
        mergedSongs.addAll(localSongs)
        mergedSongs.addAll(pendingSongInfos.map { songInfoToSong(it) })
        mergedSongs.sortByDescending { it.playCount }
        return mergedSongs
    }

    fun isFavoriteSong(song: Song): Boolean {
        // False both when favoriteSongMap is null and when the path is absent.
        return favoriteSongMap?.get(song.data) != null
    }

    /**
     * A song with an empty path is never current, even when the playing song's path is empty too.
     */
    fun isCurrentSong(song: Song): Boolean {
        return !TextUtils.isEmpty(song.data) && song.data == MusicPlayerRemote.currentSong.data
    }

    /**
     * Keyed by path, so a second entity for the same path replaces the first. Does nothing while
     * the map is null.
     */
    fun putFavoriteSong(songEntity: SongEntity) {
        favoriteSongMap?.put(songEntity.data, songEntity)
    }

    fun removeFavoriteSong(songEntity: SongEntity) {
        favoriteSongMap?.remove(songEntity.data)
    }

    /**
     * Video counterpart of sortSongs. date_added DESC orders by dateModified and _data orders by
     * timePlayed. A key not listed gives an empty list.
     */
    fun sortVideos(videoList: List<Video>, sortOrder: String = PreferenceUtil.videoSortOrder): ArrayList<Video> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        listItems.addAll(videoList)

        when (sortOrder) {
            "title_key" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "_data DESC" -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
            "date_added DESC" -> items.addAll(listItems.sortedByDescending { (it as Video).dateModified })
            "_size DESC" -> items.addAll(videoList.sortedByDescending { it.size })
            "mime_type DESC" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "title_key DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
            "duration DESC" -> items.addAll(videoList.sortedByDescending { it.duration })
            "_data" -> items.addAll(videoList.sortedByDescending { it.timePlayed })
        }

        val resultVideos = ArrayList<Video>()
        for (item in items) {
            resultVideos.add(item as Video)
        }

        // Groups by parent folder as the song sorts do, keeping the letter-sorted order inside
        // each folder.
        if (sortOrder == "mime_type DESC") {
            // Videos grouped by their folder
            val groupedList = ArrayList<Video>()
            val groupedMap = HashMap<String, ArrayList<Video>>()
            for (video in resultVideos) {
                if (video.data.isNotEmpty()) {
                    val parent = File(video.data).parent ?: continue
                    val group = groupedMap[parent] ?: ArrayList<Video>().also {
                        groupedMap[parent] = it
                    }
                    group.add(video)
                }
            }
            for (entry in groupedMap) {
                groupedList.addAll(entry.value)
            }
            return groupedList
        }

        return resultVideos
    }

    /**
     * Reads the genre sort preference directly. name DESC and _count DESC are handled, and any
     * other value sorts ascending by name.
     */
    fun sortGenres(genreList: ArrayList<Genre>): ArrayList<Genre> {
        val sortedGenres = ArrayList<Genre>()
        if (PreferenceUtil.genreSortOrder == "name DESC") {
            sortedGenres.addAll(genreList.sortedByDescending { it.name })
        } else if (PreferenceUtil.genreSortOrder == "_count DESC") {
            sortedGenres.addAll(genreList.sortedByDescending { it.songs.size })
        } else {
            sortedGenres.addAll(genreList.sortedBy { it.name })
        }
        return sortedGenres
    }

    /**
     * Null input gives an empty list. playlist_song_date puts the largest playlist id first, and a
     * key not listed gives an empty list.
     */
    fun sortPlaylists(list: List<PlaylistWithSongs>?, sortOrder: String = PreferenceUtil.playlistSortOrder): List<PlaylistWithSongs> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        if (list == null) {
            return ArrayList()
        }
        listItems.addAll(list)

        when (sortOrder) {
            "playlist_song_shuffle" -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
            "playlist_song_date" -> items.addAll(listItems.sortedByDescending { (it as PlaylistWithSongs).playlistEntity.playListId })
            "name" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "playlist_song_count" -> items.addAll(listItems.sortedByDescending { (it as PlaylistWithSongs).songs.size })
            "name DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
        }

        val resultPlaylists = ArrayList<PlaylistWithSongs>()
        for (item in items) {
            resultPlaylists.add(item as PlaylistWithSongs)
        }
        return resultPlaylists
    }

    /**
     * Sorts by plain title string order, after groupSongsByAlbumName has applied the album
     * preference.
     */
    fun getAlbumsSortedByTitle(): List<Album> {
        val sortedList = groupSongsByAlbumName(allSongs)
        val albumList = ArrayList<Album>()
        albumList.addAll(sortedList.sortedBy { it.title })
        return albumList
    }

    /**
     * Drops albums whose artist name is empty or <unknown> and groups the rest by artist name in
     * first-seen order. It then applies the artist sort preference through sortArtists, so artist
     * DESC shuffles the result.
     */
    fun groupAlbumsByArtist(albums: List<Album>): List<Artist> {
        val filteredAlbums = ArrayList<Album>()
        for (album in albums) {
            if (!TextUtils.isEmpty(album.artistName) && album.artistName != "<unknown>") {
                filteredAlbums.add(album)
            }
        }
        val groupedAlbums = filteredAlbums.groupBy { it.artistName }
        val artists = groupedAlbums.map { Artist(it.key, it.value) }
        val artistList = ArrayList<Artist>()
        artistList.addAll(artists)
        return sortArtists(artistList)
    }

    /**
     * Groups only by albumName, so same-named albums by different artists become one Album. Each
     * album's id comes from its first song, and the album sort preference is then applied.
     */
    fun groupSongsByAlbumName(songs: List<Song>): List<Album> {
        val sortedList = ArrayList<Album>()
        val groupedSongs = songs.groupBy { it.albumName }
        val albums = groupedSongs.map { Album(it.value[0].albumId, it.value[0].albumName, it.value) }
        sortedList.addAll(albums)
        return sortAlbums(sortedList)
    }

    /**
     * The grouping key joins artistName, albumName and albumId into one string, so same-named
     * albums by different artists stay separate. Under numsongs DESC the albums are ordered by
     * song count; otherwise they keep first-seen order.
     */
    fun groupSongsByArtistAlbum(songs: List<Song>): List<Album> {
        val albums: List<Album>
        if (PreferenceUtil.albumSortOrder != "numsongs DESC") {
            albums = songs.groupBy { it.artistName + it.albumName + it.albumId }
                .map { Album(it.value[0].albumId, it.value[0].albumName, it.value) }
        } else {
            albums = songs.groupBy { it.artistName + it.albumName + it.albumId }
                .map { Album(it.value[0].albumId, it.value[0].albumName, it.value) }
                .sortedByDescending { it.songs.size }
        }
        return albums
    }

    fun getAllAlbums(): List<Album> = groupSongsByAlbumName(allSongs)

    /**
     * artist DESC shuffles. artist_key and artist_key DESC are letter-grouped name sorts, and
     * number_of_tracks DESC puts the largest songCount first. A key not listed gives an empty
     * list.
     */
    fun sortArtists(artistList: ArrayList<Artist>, sortOrder: String = PreferenceUtil.artistSortOrder): ArrayList<Artist> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        listItems.addAll(artistList)

        when (sortOrder) {
            "artist DESC" -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
            "artist_key DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
            "number_of_tracks DESC" -> items.addAll(listItems.sortedByDescending { (it as Artist).songCount })
            "artist_key" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
        }

        val resultArtists = ArrayList<Artist>()
        for (item in items) {
            resultArtists.add(item as Artist)
        }
        return resultArtists
    }

    /**
     * album_id DESC shuffles, and year DESC and numsongs DESC put the largest first. The key
     * artist_key, album_key sorts by artistName alone. A key not listed gives an empty list.
     */
    fun sortAlbums(albumList: ArrayList<Album>, sortOrder: String = PreferenceUtil.albumSortOrder): ArrayList<Album> {
        val items = ArrayList<ListItem>()
        val listItems = ArrayList<ListItem>()
        listItems.addAll(albumList)

        when (sortOrder) {
            "artist_key, album_key" -> items.addAll(listItems.sortedBy { (it as Album).artistName })
            "year DESC" -> items.addAll(listItems.sortedByDescending { (it as Album).year })
            "album_key" -> {
                sortByLetterGroups(listItems, 0)
                items.addAll(listItems)
            }
            "numsongs DESC" -> items.addAll(listItems.sortedByDescending { (it as Album).songs.size })
            "album_id DESC" -> {
                Collections.shuffle(listItems)
                items.addAll(listItems)
            }
            "album_key DESC" -> {
                sortByLetterGroups(listItems, 1)
                items.addAll(listItems)
            }
        }

        val resultAlbums = ArrayList<Album>()
        for (item in items) {
            resultAlbums.add(item as Album)
        }
        return resultAlbums
    }

    /**
     * Sorts in plain string order by title, without letter groups or script buckets.
     */
    fun getSongsSortedByTitle(): List<Song> = allSongs.sortedBy { it.title }

    /**
     * Overwrites every listed field of each video whose path equals the info's file path. The data
     * assignment writes back the value it was matched on.
     */
    fun updateVideoFromEntity(videoInfo: VideoInfo) {
        for (video in allVideos) {
            if (video.data == videoInfo.getFilePath()) {
                video.data = videoInfo.getFilePath()
                video.title = videoInfo.getTitle()
                video.dateModified = videoInfo.getDateModified()
                video.duration = videoInfo.getDuration()
                video.id = videoInfo.getId()
                video.timePlayed = videoInfo.getTimePlayed()
                video.size = videoInfo.getSize()
                video.resolution = videoInfo.getResolution()
            }
        }
    }

    /**
     * When several playlists share the name favorites, the last one in the list is returned.
     */
    fun getFavoritesPlaylist(): PlaylistWithSongs? {
        var favoritesPlaylist: PlaylistWithSongs? = null
        for (playlist in playlists) {
            if (playlist.playlistEntity.playlistName == "favorites") {
                favoritesPlaylist = playlist
            }
        }
        return favoritesPlaylist
    }

    /**
     * Tests album titles from groupSongsByAlbumName for the text, ignoring case. Because that
     * grouping merges same-named albums, each matching name appears once.
     */
    fun searchAlbums(text: String): List<Album> {
        if (TextUtils.isEmpty(text)) {
            return emptyList()
        }
        val albums: List<Album> = groupSongsByAlbumName(allSongs)
        if (albums.size != 0) {
            val filteredAlbums = ArrayList<Album>()
            for (album in albums) {
                if (album.title.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                    filteredAlbums.add(album)
                }
            }
            return filteredAlbums
        }
        return emptyList()
    }
}
