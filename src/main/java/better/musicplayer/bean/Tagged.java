/*
 * Empty marker interface with no methods; implementing it only tags a type.
 */
package better.musicplayer.bean;

public interface Tagged {
}
