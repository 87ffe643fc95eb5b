/*
 * Reads header lines until an empty one, adds each to a builder and returns the built result.
 * Every line read subtracts its length from a budget of 256 KiB that is shared across all reads on
 * this reader.
 */
package headers

import okhttp3.s_2
import okio.e_2
import java.io.IOException

class HeaderReader(private val source: e_2) {
  private var headerLimit = HEADER_LIMIT.toLong()

  @Throws(IOException::class)
  fun readHeaders(): s_2 {
    val headers = s_2.a_2()
    while (true) {
      val line = readLine()
      if (line.length == 0) break
      headers.c(line)
    }
    return headers.e()
  }

  @Throws(IOException::class)
  fun readLine(): String {
    val line = source.S(headerLimit)
    headerLimit -= line.length.toLong()
    return line
  }

  companion object {
    private const val HEADER_LIMIT = 256 * 1024
  }
}
