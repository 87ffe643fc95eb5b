/*
 * Holds a required text key paired with an optional text value.
 */
package app.song.convert

class PinKeyPair(private var pinKey: String, private var pinValue: String?) {

    public fun getPinValue() : String? {
        return pinValue
    }
    public fun getPinKey() : String {
        return pinKey
    }

}
