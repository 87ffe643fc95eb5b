package better.musicplayer.repository

import android.os.Environment
import mediastore.MediaStoreProvider
import org.jaudiotagger.audio.AudioFileIO
import org.jaudiotagger.tag.FieldKey
import org.robolectric.Robolectric
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The shared storage the media store stand-in indexes: the folder of Music, Movies and Download. */
fun storage(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).parentFile!!

/** Registers the media store stand-in. */
fun registerMediaStore() {
    Robolectric.buildContentProvider(MediaStoreProvider::class.java).create("media")
}

/** A silent 8 kHz WAV (twenty seconds unless given, above the default ten-second filter) in the shared storage, tagged as given. */
fun writeSong(path: String, title: String, artist: String, album: String, genre: String, year: Int = 2001, seconds: Double = 20.0): File {
    val file = File(storage(), path)
    file.parentFile!!.mkdirs()
    val samples = (8000 * seconds).toInt()
    val wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN)
    wav.put("RIFF".toByteArray()).putInt(36 + samples).put("WAVEfmt ".toByteArray()).putInt(16)
        .putShort(1).putShort(1).putInt(8000).putInt(8000).putShort(1).putShort(8)
        .put("data".toByteArray()).putInt(samples)
    repeat(samples) { wav.put(128.toByte()) }
    file.writeBytes(wav.array())
    val audio = AudioFileIO.read(file)
    audio.tagOrCreateAndSetDefault.apply {
        setField(FieldKey.TITLE, title)
        setField(FieldKey.ARTIST, artist)
        setField(FieldKey.ALBUM, album)
        setField(FieldKey.GENRE, genre)
        setField(FieldKey.YEAR, year.toString())
    }
    audio.commit()
    return file
}
