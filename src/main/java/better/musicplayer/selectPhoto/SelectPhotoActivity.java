/*
 * Hosts GalleryAlbumFragmentNew in frame_container and adds an album tab that toggles the
 * fragment's album list, plus a back button that closes the screen. When the fragment reports a
 * chosen photo path, it opens EditSelectPicActivity with a file Uri and the static
 * editSelectListener. onResume asks the fragment to refresh its albums every time the screen
 * returns. This also gives the first load, since onCreate only adds the fragment.
 */
package better.musicplayer.selectPhoto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import better.musicplayer.activities.base.AbsBaseActivity;
import better.musicplayer.crop.EditSelectPicActivity;

import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;

import musicplayer.mp3player.musicapp.R;

import theme.ThemeManager;

public class SelectPhotoActivity extends AbsBaseActivity implements View.OnClickListener, GalleryAlbumFragmentNew.PathSelectListener {
    private View arrowView;
    /**
     * Copied into each new fragment in onCreate, so it must be set before this activity is
     * created.
     */
    public static int selectMode = 1;
    /**
     * Static callback passed on unchanged to EditSelectPicActivity for every selected photo.
     */
    static EditSelectPicActivity.ImageSelectCallback editSelectListener;

    private GalleryAlbumFragmentNew fragment;
    private View backView;

    @Override
    public void onPathSelected(String path) {
        // If the file no longer exists, uri stays null and is passed on as null.
        File file = new File(path);
        Uri uri = null;
            if (file.exists()) {
                uri = Uri.fromFile(file);
            }
        EditSelectPicActivity.companion.start(this, uri,editSelectListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    public SelectPhotoActivity() {
        new ArrayList<>();
    }


    /**
     * Back first closes an open album list. Otherwise it finishes the activity when the gallery
     * fragment is showing, and otherwise pops the back stack. Any exception simply finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment photoFragment = getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (fragment.albumListView.getVisibility() == View.VISIBLE) {
                fragment.albumListView.setVisibility(View.GONE);
            } else if (photoFragment instanceof GalleryAlbumFragmentNew) {
                super.onBackPressed();
            } else {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        // Applies the immersive bar setting with the current light or dark theme flag from
        // ThemeManager.
        ImmersionBar.with(this).c0(ThemeManager.instance.isLightTheme(this)).E();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.r(true);
        getIntent().getBooleanExtra("enterEditor", false);
        getIntent().getBooleanExtra("to_selectphoto_from_home", false);
        getIntent().getBooleanExtra("enterFreestyle", false);
        getIntent().getBooleanExtra("enterCollageAdd", false);
        getIntent().getBooleanExtra("enterSelectBg", false);
        getIntent().getBooleanExtra("enterSelectReplace", false);
        getIntent().getBooleanExtra("enterFreestyleAdd", false);

        fragment = new GalleryAlbumFragmentNew();
        fragment.setSelectMode(selectMode);
        // Puts the gallery fragment into frame_container; the fragment needs selectMode set before
        // this.
        getSupportFragmentManager().m().s(R.id.frame_container, fragment).i();

        arrowView = findViewById(R.id.photo_arrow);

        backView = findViewById(R.id.iv_back);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        View albumTabView = findViewById(R.id.photo_tab);
        albumTabView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns the arrow to 180 degrees when the list opens and to 360, the same as 0,
                // when it closes.
                boolean isOpen = fragment.albumListView.getVisibility() == View.VISIBLE;
                arrowView.setRotation(isOpen ? 360 : 180);
                fragment.showAlbumList(!isOpen);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so albums are reloaded or rebound each time the user comes back
        // from the editor.
        fragment.refreshAlbums();
    }


}
