/*
 * Stateless class; both constructors build an object with no fields.
 */
package better.musicplayer.bean;

public class SizeHolder {
    public SizeHolder(){}
    public SizeHolder(int songsSize, int albumsSize){
    }
}
