package better.musicplayer.util

import better.musicplayer.KoinReset
import org.junit.Rule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The A-Z index reads a title's first letter: a Chinese title by its pinyin, others as written. */
@RunWith(RobolectricTestRunner::class)
class PinyinUtilTest {
    @get:Rule
    val koin = KoinReset()

    @Test
    fun firstReadingOfChineseTitlesOthersAsWritten() {
        assertEquals("zhou", PinyinUtil.getPinyinInitial("  周杰伦"))
        assertEquals("B", PinyinUtil.getPinyinInitial("Beat It"))
        assertEquals("", PinyinUtil.getPinyinInitial("   "))
    }
}
