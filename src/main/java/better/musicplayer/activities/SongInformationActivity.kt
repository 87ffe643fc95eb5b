/*
 * Shows details of one song or video passed in the launch intent and, for songs, opens the tag
 * editor. onCreate reads the "extra_from" flag to decide which extra to cast, then sets font
 * scales and click handlers. onResume refreshes the held song from
 * AllSongRepositoryManager.songEntityMap, keyed by the song's data path, and then calls updateInfo
 * to fill the views. Because the song field is shared by onResume, updateInfo and the edit button,
 * changes saved in the tag editor appear when the user comes back.
 */
package better.musicplayer.activities

import android.content.Intent
import android.os.Bundle
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.activities.tageditor.SongTagEditorActivity
import better.musicplayer.model.Song
import better.musicplayer.model.Video
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.FileUtils
import better.musicplayer.util.FontUtils
import better.musicplayer.util.MusicUtil
import com.gyf.immersionbar.ImmersionBar
import app.song.convert.entityToSong
import app.binding.SongInfoBinding
import extensions.hide
import extensions.show
import glide.AlbumArtModelFactory
import glide.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import musicplayer.mp3player.musicapp.R
import theme.ThemeColors
import theme.ThemeManager

class SongInformationActivity : AbsBaseActivity() {

    private lateinit var binding: SongInfoBinding

    private var song: Song? = null
    /**
     * Chooses between the song and video layouts. It stays false when the intent has no extras, so
     * the song branch then runs with a null song and fills only the title and edit button.
     */
    private var isVideo = false
    private var video: Video? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SongInfoBinding.inflate(layoutInflater)

        setContentView(binding.root)

        loadHomeBackground(binding.imageBg)
        ImmersionBar.with(this).fitsSystemWindows(true)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()
        binding.backBtn.setOnClickListener {
            finish()
        }
        val extras = intent.extras
        if (extras != null) {
            // A missing flag reads as false, so the intent is treated as a song.
            isVideo = extras.getBoolean("extra_from", false)
            if (!isVideo) {
                // Casting to the non-null Song type throws if "extra_song" is absent or holds
                // another type.
                song = extras["extra_song"] as Song
            } else {
                video = extras["extra_video"] as Video
            }

        }
        // The sizes form three tiers: 20 for the screen title, 14 for row labels and 16 for row
        // values.
        FontUtils.applyFontScale(
            20,
            binding.titleText,
        )
        FontUtils.applyFontScale(14, binding.tag1Text)
        FontUtils.applyFontScale(14, binding.artistTagText)
        FontUtils.applyFontScale(14, binding.albumTagText)
        FontUtils.applyFontScale(14, binding.tag4Text)
        FontUtils.applyFontScale(14, binding.tag5Text)
        FontUtils.applyFontScale(14, binding.dateAddTagText)
        FontUtils.applyFontScale(14, binding.tag6Text)
        FontUtils.applyFontScale(16, binding.songNameText)
        FontUtils.applyFontScale(16, binding.artistText)
        FontUtils.applyFontScale(16, binding.albumText)
        FontUtils.applyFontScale(16, binding.durationText)
        FontUtils.applyFontScale(16, binding.sizeText)
        FontUtils.applyFontScale(16, binding.dateAddText)
        FontUtils.applyFontScale(16, binding.locationText)
        binding.editSongImage.setOnClickListener {
           val from = extras
            // This hands the editor the copy refreshed in onResume, falling back to extra_song
            // from the launch intent when no song is held.
            val currentSong =   song ?: from?.get("extra_song") as Song
            val intent = Intent(this, SongTagEditorActivity::class.java)
            intent.putExtra("extra_song",currentSong)
            startActivity(intent)
        }
    }


    override fun onResume() {
        super.onResume()
        // 🔄 cập nhật lại song từ repository mỗi khi quay lại
        val updatedSongEntity = AllSongRepositoryManager.songEntityMap?.get(song?.data)
        updatedSongEntity?.run {
            song = entityToSong(updatedSongEntity)
        }
        updateInfo()
    }

    /**
     * Fills the shared rows from whichever item isVideo selects. The video branch hides the album
     * and artist rows and turns the date row into a resolution row. isVideo is set only in
     * onCreate, so those hidden rows never need to be shown again.
     */
    fun updateInfo() {

        if (!isVideo) {

            // đảm bảo song luôn mới nhất
            val updatedSongEntity =
                AllSongRepositoryManager.songEntityMap?.get(song?.data)
            updatedSongEntity?.run {
                song = entityToSong(updatedSongEntity)
            }

            song?.run {
                ImageLoader.with(this@SongInformationActivity)
                    .load(
                        AlbumArtModelFactory.getSongModel(
                            this
                        )
                    )
                    .loadSong(this).placeholder(
                        ThemeColors.resolveDrawable(
                            this@SongInformationActivity,
                            R.attr.default_audio
                        )
                    )
                    .into(
                        binding.coverImage
                    )

                binding.songNameText.text = title
                binding.artistText.text = artistName
                binding.albumText.text = albumName
                binding.durationText.text = MusicUtil.formatDuration(duration)
                binding.sizeText.text = FileUtils.formatFileSize(size)
                // An empty pattern makes formatDate use yyyy.MM.dd. The value goes straight into
                // Date, which reads milliseconds, so 0 prints as 1970.01.01 when the default zone
                // is UTC.
                binding.dateAddText.text = formatDate(dateModified, "")
                binding.locationText.text = data
            }
            binding.titleText.setText(R.string.songs_info)
            show(binding.editSongImage)
        } else {
            // Videos reuse the date-added row to show their resolution, which is filled at the
            // resolution assignment below.
            binding.dateAddTagText.text = resources.getString(R.string.video_resolution)
            hide(binding.albumTagText)
            hide(binding.albumText)
            hide(binding.artistTagText)
            hide(binding.artistText)

            video?.run {
                // Video covers are loaded from the file path itself. The default drawable is set
                // as the error image, not as a placeholder, so it appears only if loading fails.
                ImageLoader.with(this@SongInformationActivity).load(data)
                    .error(
                        ThemeColors.resolveDrawable(this@SongInformationActivity, R.attr.default_audio)
                    )
                    .into(binding.coverImage)
                binding.songNameText.text = title
                binding.durationText.text = MusicUtil.formatDuration(duration)
                binding.sizeText.text = FileUtils.formatFileSize(size)
                binding.dateAddText.text = resolution
                binding.locationText.text = data
            }

            binding.titleText.setText(R.string.videos_info)
            hide(binding.editSongImage)
        }

    }

    /**
     * A null or empty formatString falls back to yyyy.MM.dd. A new SimpleDateFormat is built on
     * each call, using the default locale and time zone.
     */
    fun formatDate(date: Long, formatString: String?): String {
        val pattern = if (formatString.isNullOrEmpty()) "yyyy.MM.dd" else formatString
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(Date(date))
    }
}
