/*
 * Callback that decides whether an item at a given position matches.
 */
package better.musicplayer.appwidgets;

public interface ItemMatcher<T> {
    boolean accept(T item, int index);
}
