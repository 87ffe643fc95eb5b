/*
 * Hosts a three-column photo grid and a pop-up album list that sits over it; the host calls
 * refreshAlbums after onCreateView has created the views. refreshAlbums uses the loader's list
 * from getAlbums if that list's first album has paths. Otherwise it shows the progress bar,
 * queries MediaStore on a background thread in loadAlbums, and posts bindPhotoAdapter back to the
 * main thread. Both paths fill the shared albums and recentPaths lists, and the first album's
 * paths become the grid's starting content. Tapping an album swaps the grid to that album's paths;
 * tapping a photo hides the list, scrolls to the photo and passes its path to the host activity.
 */
package better.musicplayer.selectPhoto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import better.musicplayer.fragments.base.BaseFragment;
import better.musicplayer.views.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import o4.Album2;

import threads.BackgroundExecutor;

public class GalleryAlbumFragmentNew extends BaseFragment {

    private RecyclerView recyclerView;

    private GalleryAdapter adapter;
    private PathSelectListener pathListener;
    /**
     * This field is public because SelectPhotoActivity reads and sets its visibility for the album
     * tab and the back key.
     */
    public MaxHeightRecyclerView albumListView;//相册列表

    private View progressBar;


    private View outsideView;

    /**
     * Shared by reference with AlbumAdapter2, so it is refilled in place rather than reassigned.
     */
    private ArrayList<Album2> albums = new ArrayList<>();
    /**
     * Paths of the first album; GalleryAdapter copies this list when it is built.
     */
    private List<String> recentPaths = new ArrayList<>();
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Hides the list first, then loads the chosen album's paths into the existing grid adapter and
     * keeps the current selection badges.
     */
    private void onAlbumSelected(Album2 album) {
        showAlbumList(false);
        adapter.updateData(album.getPaths(),selectedPaths);
        getActivity().getResources().getString(R.string.recent).equals(album.getName());
    }

    private int selectMode = 1;

    /**
     * Reached only through progressBar.post, so it runs on the main thread after loadAlbums. It
     * builds fresh adapters for both the grid and the album list rather than updating the old
     * ones.
     */
    private void bindPhotoAdapter() {
        progressBar.setVisibility(View.GONE);

        adapter = new GalleryAdapter(getActivity(), selectMode, recentPaths,selectedPaths,new GalleryAdapter.PhotoClickListener() {
            @Override
            public void onPhotoClick(String path, int position) {
                showAlbumList(false);
                recyclerView.scrollToPosition(position);
                if(pathListener != null) pathListener.onPathSelected(path);
            }
        });
        recyclerView.setAdapter(adapter);
        AlbumAdapter2 albumAdapter = new AlbumAdapter2(getActivity(), albums , album -> onAlbumSelected(album));
        albumListView.setAdapter(albumAdapter);
    }


    /**
     * Runs on a BackgroundExecutor thread. get(0) cannot fail, because queryAlbums always puts its
     * combined album at index 0, even when the query returns no images.
     */
    private void loadAlbums() {
        ArrayList<Album2> albums = GalleryAlbumLoader.getInstance().queryAlbums(getContext());
        this.albums.clear();
        this.albums.addAll(albums);
        recentPaths.clear();
        recentPaths.addAll(this.albums.get(0).getPaths());
        progressBar.post(() -> bindPhotoAdapter());
    }

    /**
     * Builds the order recent, then camera, then the rest, and appends it to albums without
     * clearing first. For example, sortedList [A, Camera, B] appends [Recent, Camera, A, B] and
     * leaves sortedList as [A, B]. If several names match "camera", the last one wins.
     */
    public void addAlbums(final ArrayList<Album2> sortedList) {
        Album2 recentAlbum = new Album2(Integer.MAX_VALUE, getActivity().getResources().getString(R.string.recent));
        recentAlbum.setPaths(recentPaths);

        albums.add(recentAlbum);
        Album2 album = null;
        for (Album2 folder : sortedList){
            String name = folder.getName();
            if (!TextUtils.isEmpty(name) && name.equalsIgnoreCase("camera")) {
                album = folder;
            }
        }
        if (album != null) {
            sortedList.remove(album);
            albums.add(album);
        }
        albums.addAll(sortedList);

    }

    public void refreshAlbums() {
        ArrayList<Album2> sortFolderList = GalleryAlbumLoader.getInstance().getAlbums();
        // A non-empty list whose first album has no paths also takes the reload branch, just like
        // an empty list.
        if (sortFolderList.size() > 0 && sortFolderList.get(0).getPaths().size() > 0) {
            this.albums.clear();
            this.albums.addAll(sortFolderList);

            //最近
            recentPaths.clear();
            recentPaths.addAll(this.albums.get(0).getPaths());

            adapter = new GalleryAdapter(getActivity(), selectMode, recentPaths,selectedPaths, new GalleryAdapter.PhotoClickListener() {
                @Override
                public void onPhotoClick(String path, int position) {

                    showAlbumList(false);
                    recyclerView.scrollToPosition(position);

                    if(pathListener != null) pathListener.onPathSelected(path);
                }
            });


            recyclerView.setAdapter(adapter);

            AlbumAdapter2 albumAdapter = new AlbumAdapter2(getActivity(), albums , album -> onAlbumSelected(album));
            albumListView.setAdapter(albumAdapter);
        } else {
            // The progress bar stays visible until bindPhotoAdapter hides it on the main thread.
            progressBar.setVisibility(View.VISIBLE);
            BackgroundExecutor.getInstance().execute(() -> loadAlbums());
        }
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }


    /**
     * The outside view is shown and hidden together with the list, so that tapping anywhere off
     * the list closes it.
     */
    public void showAlbumList(boolean show) {
        albumListView.setVisibility(show ? View.VISIBLE : View.GONE);
        outsideView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public GalleryAlbumFragmentNew() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_album_new, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);

        progressBar = view.findViewById(R.id.progressBar);
        outsideView = view.findViewById(R.id.select_outview);

        albumListView = (MaxHeightRecyclerView) view.findViewById(R.id.select_file_layout);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity());
        albumListView.setLayoutManager(layoutManager2);

        // Photo taps reach the activity only if it implements PathSelectListener. Otherwise a tap
        // only hides the list and scrolls the grid.
        if (getActivity() instanceof PathSelectListener) {
            pathListener = (PathSelectListener)getActivity();
        }

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlbumList(false);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public interface PathSelectListener {
        void onPathSelected(String path);
    }


}
