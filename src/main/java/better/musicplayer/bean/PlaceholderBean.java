/*
 * Empty class with no fields or methods.
 */
package better.musicplayer.bean;

public class PlaceholderBean {
}
