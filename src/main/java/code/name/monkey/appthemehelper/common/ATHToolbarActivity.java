package code.name.monkey.appthemehelper.common;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * An AppCompatActivity that remembers the toolbar it was given as its action bar, so the theme code
 * can tint that toolbar's menu.
 */
public class ATHToolbarActivity extends AppCompatActivity {
    private Toolbar toolbar;

    /** The toolbar last set as the support action bar; null when none was set. */
    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        this.toolbar = toolbar;
        super.setSupportActionBar(toolbar);
    }
}
