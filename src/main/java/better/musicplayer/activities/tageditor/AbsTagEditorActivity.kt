/*
 * Base activity for tag editing. onCreate inflates the subclass's view binding, applies the window
 * and theme, reads the song from the intent extra "extra_song", and asks the subclass for file
 * paths, finishing if there are none. Subclasses read song fields through the protected getters,
 * and read the year straight from the first file's tag via jaudiotagger. onActivityResult routes
 * results by request code, either to writeTags or to onCoverSelected. writeTags hands the paths,
 * tag fields and tag data to WriteTagsAsyncTask.
 */
package better.musicplayer.activities.tageditor

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.viewbinding.ViewBinding
import better.musicplayer.activities.base.AbsBaseActivity
import better.musicplayer.model.Song
import better.musicplayer.repository.Repository
import better.musicplayer.util.ScopedStorageUtil
import org.jaudiotagger.audio.AudioFile
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.koin.android.ext.android.inject
import tagwriter.TagData
import app.menu.TagEditRequest
import java.io.File

abstract class AbsTagEditorActivity<VB : ViewBinding> : AbsBaseActivity() {

    private var song: Song? = null
    /**
     * Filled in onCreate from getSongPaths; getSongYear reads only its first entry.
     */
    private var paths: List<String>? = null
    /**
     * Paths written by writeTags once a request-code 43 result comes back with RESULT_OK.
     */
    private var pendingPaths: List<String>? = null
    private var pendingSafPath: String? = null  // original path, combined with the SAF document URI

    private var binding: VB? = null
    private val repository: Repository by inject()
    private var tagFields: Map<FieldKey, String>? = null
    private var tagData: TagData? = null

    abstract fun getBindingInflater(): (LayoutInflater) -> VB


    private fun initEditor() {
    }

    /**
     * Sends the current tagFields and tagData along with the given paths; a null list goes into
     * the request unchanged.
     */
    private fun writeTags(pathList: List<String>?) {
        WriteTagsAsyncTask(this).execute(TagEditRequest(pathList, tagFields, tagData))
    }

    /**
     * Never throws: any read failure is logged and an empty AudioFile is returned, so callers get
     * a blank file object instead of an exception.
     */
    private fun readAudioFile(path: String): AudioFile {
        return try {
            AudioFileIO.read(File(path))
        } catch (e: Exception) {
            Log.e(TAG, "Could not read audio file $path", e)
            AudioFile()
        }
    }

    protected abstract fun getSongPaths(): List<String>


    private fun loadSongFromIntent() {
        val bundle = intent.extras
        if (bundle != null) {
            song = bundle.getParcelable("extra_song")
        }
    }

    protected fun getSongTitle(): String? {
        return song?.title
    }

    protected fun getSongArtist(): String? {
        return song?.artistName
    }

    protected fun getSongGenre() = song?.genreName

    protected fun setSong(song: Song?) {
        this.song = song
    }

    protected fun getSong(): Song? {
        return song
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when (requestCode) {
            42 -> if (resultCode == RESULT_OK) {
                // Combine the pending path with the SAF document URI
                val originalPath = pendingSafPath
                // The single written path is the pending original path, then the marker
                // ###/SAF/###, then the returned document URI string, all joined with no
                // separators.
                writeTags(listOf("$originalPath###/SAF/###${intent!!.dataString}"))
            }

            // Only a RESULT_OK result leads to a write; any other result leaves pendingPaths
            // unwritten.
            43 -> if (resultCode == RESULT_OK) {
                // Persist the granted URI permission and write tags
                ScopedStorageUtil.saveSafUri(this, intent)
                writeTags(pendingPaths)
            }

            // A cover pick is forwarded only when the result is OK and carries a data URI.
            1000 -> if (resultCode == RESULT_OK && intent != null) {
                val selectedCover = intent.data
                if (selectedCover != null) {
                    onCoverSelected(selectedCover)
                }
            }
        }
    }

    protected abstract fun onCoverSelected(uri: Uri)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is created before setContentView and everything below, because getBinding
        // throws while it is null.
        binding = getBindingInflater()(layoutInflater)
        setContentView(getBinding().root)
        setupWindow()
        applyCurrentTheme()
        loadSongFromIntent()
        // Runs after loadSongFromIntent because a subclass may derive its paths from the song.
        paths = getSongPaths()
        println(paths?.size)
        // finish() does not return from onCreate, so initEditor still runs when the list is empty.
        if (paths!!.isEmpty()) {
            finish()
        }

        initEditor()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button acts as back.
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected fun onTagTextChanged() {
    }

    companion object {
        private val TAG = AbsTagEditorActivity::class.java.simpleName
    }

    protected fun getSongAlbum(): String? {
        return song?.albumName
    }

    /**
     * Reads the year from the first path's tag, creating a default tag if the file has none; any
     * exception along the way yields null.
     */
    protected fun getSongYear(): String? {
        try {
            val audioFile = readAudioFile(paths!![0])
            val audioTag = audioFile.tagOrCreateAndSetDefault
            return audioTag.getFirst(FieldKey.YEAR)
        } catch (ignored: Exception) {
        }
        return null
    }



    /**
     * Non-null only after onCreate has inflated the binding; earlier calls throw.
     */
    protected fun getBinding(): VB {
        return binding!!

    }
}
