package better.musicplayer.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import better.musicplayer.MainApplication;

public class FileUtils {
    /**
     * The text of a file in the app's assets (src/main/assets), or null when it is missing or
     * unreadable. Lines are joined with "\n" when keepLineBreaks is set, else directly.
     */
    public static String readAssetFile(String name, boolean keepLineBreaks) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MainApplication.Companion.getContext().getAssets().open(name), StandardCharsets.UTF_8))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                if (keepLineBreaks) {
                    text.append('\n');
                }
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
