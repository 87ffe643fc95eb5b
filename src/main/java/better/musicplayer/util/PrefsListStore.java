/*
 * Stores lists of theme backgrounds or songs as Gson JSON text under a key in one named
 * SharedPreferences file, and reads them back as lists. The constructor opens the file and creates
 * a single editor that both save methods reuse.
 */
package better.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;

import better.musicplayer.bean.ThemeBackground;
import better.musicplayer.model.Song;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PrefsListStore {
    /**
     * Each save clears this editor first, so the file holds only the last list saved and other
     * keys are dropped.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public PrefsListStore(Context context, String str) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(str, Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    /**
     * Returns a new empty list when the key is missing. Otherwise Gson rebuilds the list, and the
     * anonymous TypeToken keeps its element type.
     */
    public List<ThemeBackground> loadRecords(String str) {
        ArrayList arrayList = new ArrayList();
        String string = this.prefs.getString(str, null);
        return string == null ? arrayList : (List) new Gson().fromJson(string, new TypeToken<List<ThemeBackground>>() {
        }.getType());
    }

    public List<Song> loadSongs(String str) {
        ArrayList arrayList = new ArrayList();
        String string = this.prefs.getString(str, null);
        return string == null ? arrayList : (List) new Gson().fromJson(string, new TypeToken<List<Song>>() {
        }.getType());
    }

    /**
     * Null or empty lists are skipped, leaving earlier data in place; commit() writes
     * synchronously.
     */
    public void saveRecords(String key, List<ThemeBackground> list) {
        if (list != null && list.size() > 0) {
            String jsonStr = new Gson().toJson(list);
            this.editor.clear();
            this.editor.putString(key, jsonStr);
            this.editor.commit();
        }
    }

    /**
     * Unlike saveRecords, an empty list is written as "[]".
     */
    public void saveSongs(String key, List<Song> list) {
        if (list != null) {
            String jsonStr = new Gson().toJson(list);
            this.editor.clear();
            this.editor.putString(key, jsonStr);
            this.editor.commit();
        }
    }
}
