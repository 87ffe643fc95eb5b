/*
 * Writes tag values to a batch of audio files on a background thread, then asks the media scanner
 * to rescan them. doInBackground takes the first request and opens each path with jaudiotagger. It
 * applies every key/value pair from the request's map and commits the file. A failure on one file
 * is printed and the loop moves on to the next. The returned path list reaches onPostExecute or
 * onCancelled, and both pass it to scanFiles. A null result from the outer catch goes to the toast
 * branch instead of a scan.
 */
package better.musicplayer.activities.tageditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import better.musicplayer.misc.DialogAsyncTask;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import scanner.MediaScanCompletionListener;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import app.menu.TagEditRequest;

import musicplayer.mp3player.musicapp.R;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.CannotWriteException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;

public class WriteTagsAsyncTask
        extends DialogAsyncTask<TagEditRequest, Integer, List<String>> {

    public WriteTagsAsyncTask(Context context) {
        super(context);
    }

    @Override
    protected Dialog createDialog(Context context) {
        return new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.saving_changes)
                .setCancelable(false)
                .setView(R.layout.loading)
                .create();
    }

    @Override
    protected void onProgressUpdate(Dialog dialog, Integer... values) {
        super.onProgressUpdate(dialog, values);
    }

    @Override
    protected List<String> doInBackground(TagEditRequest... requests) {
        try {
            // Only the first request is used; any further arguments are ignored.
            TagEditRequest request = requests[0];
            request.getInfo();
            int counter = 0;
            for (String path : request.getPaths()) {
                // Reports (current, total), for example 2 and 5 on the second of five paths. The
                // counter is pre-incremented, so the first file reports 1.
                publishProgress(++counter, request.getPaths().size());
                try {
                    AudioFile f = AudioFileIO.read(new File(path));
                    // A file with no tag gets a default tag for its format created and attached,
                    // so setField always has a target.
                    Tag tag = f.getTagOrCreateAndSetDefault();
                    if (request.getFieldKeyValueMap() != null) {
                        for (Map.Entry<FieldKey, String> entry : request.getFieldKeyValueMap().entrySet()) {
                            // Each field is set inside its own try, so one rejected value does not
                            // stop the remaining fields from being written.
                            try {
                                tag.setField(entry.getKey(), entry.getValue());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    request.getInfo();
                    // Writes the changed tag back to disk; the file holds the new values only
                    // after this call.
                    f.commit();
                } catch (CannotReadException
                         | IOException
                         | CannotWriteException
                         | TagException
                         | ReadOnlyFileException
                         | InvalidAudioFrameException ex) {
                    ex.printStackTrace();
                }
            }
            getContext();
            // Returns every requested path, including ones whose read or write failed, so all of
            // them get rescanned.
            return request.getPaths();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes the paths to MediaScannerConnection with no MIME types. A MediaScanCompletionListener
     * is attached only when the context is an Activity; otherwise no completion callback is given.
     */
    private void scanFiles(List<String> audioPathList) {
        Context context = getContext();
        if (audioPathList != null && !audioPathList.isEmpty()){
            MediaScannerConnection.scanFile(
                    context,
                    audioPathList.toArray(new String[0]),
                    null,
                    context instanceof Activity
                            ? new MediaScanCompletionListener(
                            (Activity) context, audioPathList)
                            : null);
        }else {
            Toast.makeText(context, "Scan file from folder", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCancelled(List<String> audioPathList) {
        super.onCancelled(audioPathList);
        scanFiles(audioPathList);
    }

    @Override
    protected void onPostExecute(List<String> audioPathList) {
        super.onPostExecute(audioPathList);
        scanFiles(audioPathList);
    }
}
