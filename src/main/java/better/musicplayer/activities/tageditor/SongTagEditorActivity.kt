/*
 * Edits one song's title, album, artist, genre and year, plus its cover. Each onResume refreshes
 * the song from AllSongRepositoryManager's entity map, keyed by file path, and refills the fields.
 * Tapping the cover opens ChangeCoverActivity. On return, onRestart reads the cropped cover path
 * and its source from the "coverPath" preferences, logs analytics and shows the new image. Saving
 * writes the cover through ImageUtil, copies the edited text into a SongEntity, stores it through
 * LibraryViewModel, clears those preferences and closes the screen.
 */
package better.musicplayer.activities.tageditor

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import better.musicplayer.activities.ChangeCoverActivity
import app.binding.SongTagEditorBinding as ActivitySongTagEditorBinding
import better.musicplayer.db.SongEntity
import better.musicplayer.fragments.LibraryViewModel
import better.musicplayer.repository.AllSongRepositoryManager
import better.musicplayer.util.AppPrefs
import better.musicplayer.util.FontUtils
import better.musicplayer.util.ImageUtil

import com.google.android.material.internal.ToolbarUtils
import com.gyf.immersionbar.ImmersionBar
import glide.AlbumArtModelFactory
import glide.ImageLoader
import app.song.convert.entityToSong
import app.song.convert.songToEntity
import musicplayer.mp3player.musicapp.R
import theme.ThemeManager
import theme.ThemeColors

class SongTagEditorActivity : AbsTagEditorActivity<ActivitySongTagEditorBinding>(), TextWatcher {
    /**
     * Preferences named "coverPath", shared with the cover-changing screen; this class reads the
     * keys "cutPath" and "cropFrom".
     */
    private var prefs: SharedPreferences? = null
    /**
     * Set in onRestart; a non-empty value replaces the displayed cover, and a non-null one is
     * saved as the song's cover in saveTags.
     */
    private var croppedCoverPath: String? = null
    private val libraryViewModel: LibraryViewModel = LibraryViewModel.getInstance()

    /**
     * A single-element list holding the song's data path. The base onCreate calls it after loading
     * the intent song; it throws if the song or its path is null.
     */
    override fun getSongPaths(): List<String> {
        return listOf(getSong()?.data!!)

    }
    override fun getBindingInflater(): (LayoutInflater) -> ActivitySongTagEditorBinding = ActivitySongTagEditorBinding::inflate


    /**
     * Shows the song's stored art, wires the image and done button, and fills each edit box; the
     * year comes from the file tag, not from the Song.
     */
    private fun populateFields() {
        ImageLoader.with(this)
            .load(AlbumArtModelFactory.create(getSong()!!))
            .loadSong(getSong()!!)
            .placeholder(ThemeColors.resolveAttr(this, R.attr.default_audio))
            .into(getBinding().editorImage)

        getBinding().editorImage.setOnClickListener { v -> openCoverChooser(v) }
        getBinding().doneText.setOnClickListener { v -> onSaveClicked(v) }
        getBinding().songEdit.setText(getSongTitle())
        getBinding().albumEdit.setText(getSongAlbum())
        getBinding().artistEdit.setText(getSongArtist())
        getBinding().genreEdit.setText(getSongGenre())
        getBinding().yearEdit.setText(getSongYear())

    }

    /**
     * Passes the album name as the query, the type "songTag" and the song itself. The activity is
     * started without a result, so the outcome comes back through preferences in onRestart.
     */
    private fun openCoverChooser(view: View) {
        val   intent = Intent ()
        intent.setClass(this,  ChangeCoverActivity::class.java)
        intent.putExtra( "extra_query" ,  getSong(  )?.albumName   )
        intent.putExtra( "extra_type" ,  "songTag" )
        intent.putExtra( "extra_song" ,  getSong() )


        startActivity( intent )
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prefs = AppPrefs.getPrefs("coverPath")

        ImmersionBar.with(this)
            .statusBarDarkFont(ThemeManager.isLightTheme(this))
            .init()

        // Everything below uses getBinding, which is valid only once super.onCreate has inflated
        // it.
        setSupportActionBar(getBinding().toolbar)

        loadHomeBackground(getBinding().imageBg)
        // ToolbarUtils is a restricted Material API, hence the suppression on onCreate; the title
        // view may be null.
        val title = ToolbarUtils.getTitleTextView(getBinding().toolbar)
        if (title != null) {
            FontUtils.applyFontScale(20, title)
        }

        FontUtils.applyFontScale(16, getBinding().doneText)
        FontUtils.applyFontScale(14, getBinding().songText)
        FontUtils.applyFontScale(14, getBinding().artistText)
        FontUtils.applyFontScale(14, getBinding().albumText)
        FontUtils.applyFontScale(14, getBinding().yearText)
        FontUtils.applyFontScale(14, getBinding().genreText)
        FontUtils.applyFontScale(16, getBinding().songEdit)
        FontUtils.applyFontScale(16, getBinding().artistEdit)
        FontUtils.applyFontScale(16, getBinding().albumEdit)
        FontUtils.applyFontScale(16, getBinding().yearEdit)
        FontUtils.applyFontScale(16, getBinding().genreEdit)

    }

    /**
     * When returning from the cover screen, onRestart runs before onResume, so the path read here
     * is redrawn by onResume over the default art.
     */
    override fun onRestart() {
        super.onRestart()
        // An absent key gives "", which skips everything below.
        croppedCoverPath = prefs?.getString("cutPath", "")

        val cropFrom = prefs?.getInt("cropFrom", 0)
        // A cropFrom of 1 logs the web crop events and 2 the local ones; any other value logs
        // nothing, but the cover is still shown.
        if (croppedCoverPath!!.isNotEmpty()) {
            if (cropFrom != null && cropFrom == 1) {
                Analytics.getInstance().logEvent("change_cover_web_crop")
                Analytics.getInstance().logEvent("change_cover_web_replace_success")
            } else if (cropFrom != null && cropFrom == 2) {
                Analytics.getInstance().logEvent("change_cover_local_crop")
                Analytics.getInstance().logEvent("change_cover_local_replace_success")
            }

            ImageLoader
                .with(this)
                .load(croppedCoverPath)
                .loadSong(getSong()!!)
                .placeholder(ThemeColors.resolveAttr(this, R.attr.default_audio))
                .into(getBinding().editorImage)
        }
    }

    override fun onCoverSelected(uri: Uri) {


    }



    private fun onSaveClicked(v: View) {
        saveTags()
    }

    /**
     * The cover is saved whenever croppedCoverPath is non-null, which is the case after any
     * onRestart.
     */
    protected open fun saveTags() {
        if (getSong() != null && croppedCoverPath != null) {
            ImageUtil.saveSongCover( getSong()!!, croppedCoverPath!!)

        }

        val songEntity: SongEntity? ;

        // The entity starts from the current Song, so fields this screen does not edit keep their
        // values.
        if (getSong() != null) {
             songEntity = songToEntity(getSong()!!)

        }else    songEntity = null

        songEntity?.title = getBinding().songEdit.getText().toString()
        songEntity?.albumName = getBinding().albumEdit.getText().toString()
        songEntity?.artistName = getBinding().artistEdit.getText().toString()
        songEntity?.genreName = getBinding().genreEdit.getText().toString()
        // Year is parsed as an integer: "1999" stores 1999, while "" or "99a" throws. The
        // exception is caught, and the entity keeps its previous year.
        if (songEntity != null) {
            try {
                songEntity.year = getBinding().yearEdit.getText().toString().toInt()
            } catch (_: Exception) {
            }
        }

        libraryViewModel.insertSongEntity(songEntity!!)
        // Clearing the preferences stops a later editor session from picking up this cropped path.
        prefs?.edit()?.clear()?.apply()
        finish()
    }

    /**
     * Forwards each finished edit to the base hook onTagTextChanged.
     */
    override fun afterTextChanged(s: Editable) {
        onTagTextChanged()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun onResume() {
        super.onResume()

        // Uses the repository's entity for this path when one exists, so the fields reflect stored
        // edits rather than the intent's copy.
        val entity = AllSongRepositoryManager.songEntityMap?.get(getSong()?.data)
        if (entity != null) {
            setSong(entityToSong(entity))
        }

        populateFields()

        // populateFields has just loaded the song's stored art, so a cropped cover is drawn again
        // on top of it.
        if (!croppedCoverPath.isNullOrEmpty()) {
            ImageLoader
                .with(this)
                .load(croppedCoverPath)
                .loadSong(getSong()!!)
                .placeholder(ThemeColors.resolveAttr(this, R.attr.default_audio))
                .into(getBinding().editorImage)
        }

    }
}
