/*
 * Fragment built from a layout resource id that reports a fixed default style name, which
 * subclasses can override.
 */
package better.musicplayer.fragments.playtheme;

import androidx.fragment.app.Fragment;

public class PreviewBaseFragment extends Fragment {
    public PreviewBaseFragment(int id) {
        super(id);
    }

    public String getStyleName(){
        return "style_rectangle";
    }
}
