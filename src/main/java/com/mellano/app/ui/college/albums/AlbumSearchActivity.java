/*
 * Lets the user filter a list of albums passed in by the caller and pick one to add photos to.
 * initViews reads the full list from the intent and copies it into a second list that the grid
 * adapter shows. It also attaches a text watcher, and each edit rebuilds that second list in place
 * from the full one. Choosing the add-photo icon returns the album to the caller as an activity
 * result and closes the screen; the info icon shows the album's name and description in a dialog.
 */
package com.mellano.app.ui.college.albums;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.R;
import com.mellano.app.data.network.AlbumsDataModel;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Locale;

public class AlbumSearchActivity extends AppCompatActivity implements CollegeAlbumsRvAdapter.CollegeAlbumsRvAdapterListener {

    private RecyclerView rvAlbumList;

    /**
     * Full unfiltered list from the intent; it is never modified, so every search starts from all
     * albums.
     */
    private ArrayList<AlbumsDataModel> albumsList;
    /**
     * The adapter holds this same list object, so it must be changed in place rather than
     * replaced.
     */
    private ArrayList<AlbumsDataModel> searchList;
    private CollegeAlbumsRvAdapter adapter;

    public static final int ON_ADD_PHOTO_CLICKED = 1239;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_search);
        initViews();
    }

    private void initViews(){
        // The caller must supply the albumList extra, because copying a null list on the next line
        // throws.
        albumsList = getIntent().getParcelableArrayListExtra("albumList");
        searchList = new ArrayList<>(albumsList);
        rvAlbumList = findViewById(R.id.rv_albumSearch_albums);
        adapter = new CollegeAlbumsRvAdapter(this,searchList,this);
        rvAlbumList.setAdapter(adapter);
        int spanCount=2;
        int orientation= GridLayoutManager.VERTICAL;
        boolean reverseLayout=false;
        GridLayoutManager layoutManager= new GridLayoutManager(this,spanCount,orientation,reverseLayout);
        rvAlbumList.setLayoutManager(layoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.grid_layout_margin);
        rvAlbumList.addItemDecoration(new GridSpacingItemDecoration(spanCount,spacing,false,0));
        adapter.notifyDataSetChanged();

        EditText editText = findViewById(R.id.et_albumSearch_searchBar);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is lowercased on every edit, so typing Fest searches for fest.
                searchAlbum(s.toString().toLowerCase(Locale.ROOT));
            }
        });
        editText.requestFocus();
    }

    private void searchAlbum(String keyword){
        searchList.clear();
        for(AlbumsDataModel model : albumsList){
            // Case-insensitive substring match: fest matches Annual Fest and Festival Photos, and
            // an empty keyword matches every album.
            if(model.getAlbumName().toLowerCase().contains(keyword)){
                searchList.add(model);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAddPhotoIconClicked(AlbumsDataModel model, String albumId) {
        Intent intent = new Intent();
        // The caller receives the album pk and the album object under albumPk and albumModel, with
        // RESULT_OK.
        intent.putExtra("albumPk",albumId);
        intent.putExtra("albumModel",model);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAlbumInfoClicked(AlbumsDataModel model, String albumId) {
        SocialOrganizationPageActivity.MyAlertDialog.create(
                this,
                model.getAlbumName(),
                model.getAlbumDescription()).show();
    }

    @Override
    public void onShareAlbumIconClicked(AlbumsDataModel model) {

    }

    @Override
    public void onAlbumCoverImageClicked(AlbumsDataModel model) {

    }
}
