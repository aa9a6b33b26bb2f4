/*
 * Shows albums as grid cards, each with a cover image, a name, shortened creation text and icons
 * for adding photos, info, sharing and opening the album. Each row's album pk is parsed from the
 * album URL both when the row is bound and when it is clicked. Add-photo and info clicks are
 * passed to the listener supplied by the host. Sharing and opening are handled here; sharing waits
 * until the row's cover has loaded, because the image is read back from the view into a file
 * exposed through a FileProvider.
 */
package com.mellano.app.ui.college.albums;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mellano.app.R;
import com.mellano.app.data.network.AlbumsDataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class CollegeAlbumsRvAdapter extends RecyclerView.Adapter<CollegeAlbumsRvAdapter.AlbumViewHolder> {

    private Context mContext;
    /**
     * The same list object the host passes in; the host may change it in place and call
     * notifyDataSetChanged, as the search screen does.
     */
    private ArrayList<AlbumsDataModel> collegeAlbumDataModelArrayList;
    /**
     * Receives the pk of each row every time the row is bound, so a row bound twice adds its pk
     * twice; nothing here clears it.
     */
    private ArrayList<String> mAlbumPkList;
    private CollegeAlbumsRvAdapterListener mListener;


    private static final String DYNAMIC_LINK_URL_ALBUM = "https://links.example/?link=";
    private static final String PACKAGE_NAME = "com.mellano.app";
    private final String TAG = getClass().getSimpleName();

    public CollegeAlbumsRvAdapter(Context context, ArrayList<AlbumsDataModel> collegeAlbumDataModelArrayList, CollegeAlbumsRvAdapterListener mListener) {
        this.mContext = context;
        this.collegeAlbumDataModelArrayList = collegeAlbumDataModelArrayList;
        this.mListener = mListener;
        mAlbumPkList = new ArrayList<>();
    }

    /**
     * Implemented by the host screen; albumId and albumPk both carry the pk parsed from the album
     * URL.
     */
    public interface CollegeAlbumsRvAdapterListener {
        void onAddPhotoIconClicked(AlbumsDataModel model, String albumId);

        void onAlbumInfoClicked(AlbumsDataModel model, String albumPk);

        void onShareAlbumIconClicked(AlbumsDataModel model);

        void onAlbumCoverImageClicked(AlbumsDataModel model);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View collegeAlbumListItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_college_album, parent, false);
        return new AlbumViewHolder(collegeAlbumListItem);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        AlbumsDataModel model = collegeAlbumDataModelArrayList.get(position);
        holder.bindData(model);
    }


    @Override
    public int getItemCount() {
        return collegeAlbumDataModelArrayList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView albumName, albumCreateDate;
        private ImageView albumCoverImage, addPhotoIcon, shareAlbumIcon, albumInfoIcon;
        /**
         * One flag for each row: it becomes 1 once this row's cover finishes loading, and sharing
         * is ignored until then.
         */
        private int isImageLoaded = 0;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = itemView.findViewById(R.id.text_album_name);
            albumCoverImage = itemView.findViewById(R.id.image_album_cover);
            addPhotoIcon = itemView.findViewById(R.id.ic_add_photo);
            shareAlbumIcon = itemView.findViewById(R.id.ic_album_share);
            albumInfoIcon = itemView.findViewById(R.id.ic_album_info);
            albumCreateDate = itemView.findViewById(R.id.text_album_create_date);


            albumCoverImage.setOnClickListener(this);
            addPhotoIcon.setOnClickListener(this);
            shareAlbumIcon.setOnClickListener(this);
            albumInfoIcon.setOnClickListener(this);
        }


        private void bindData(final AlbumsDataModel model) {

            /*
            Extracting album pk from url string
             */
            String splitLink[] = model.getUrl().split("/");
            String albumPk = splitLink[4];
            mAlbumPkList.add(albumPk);

            albumName.setText(model.getAlbumName());

            String[] parts = model.getCreatedOn().split(" ");
            // Keeps the first and third space-separated tokens of createdOn, so A B C D shows as A
            // C; createdOn needs at least three tokens.
            String parsedDate = parts[0] + " " + parts[2];
            albumCreateDate.setText(parsedDate);

            // Reset before every load because holders are reused; a leftover 1 from a previous
            // album would allow sharing before this cover is shown.
            isImageLoaded = 0;
            Glide.with(mContext).load(model.getCoverPhoto()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure itself; the flag stays 0, so
                    // the share icon does nothing for this row.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide still put the image into the view, which sharing
                    // later reads back.
                    isImageLoaded = 1;
                    return false;
                }
            }).apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(albumCoverImage);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition maps the click to the item now at this row, which after list
            // updates may differ from the item first bound to it.
            AlbumsDataModel model = collegeAlbumDataModelArrayList.get(getAdapterPosition());

            /*
            Extracting album pk from url string
             */
            String splitLink[] = model.getUrl().split("/");
            String albumPk = splitLink[4];

            if (v.getId() == addPhotoIcon.getId()) {
                mListener.onAddPhotoIconClicked(model, albumPk);
            } else if (v.getId() == albumInfoIcon.getId()) {

                mListener.onAlbumInfoClicked(model, albumPk);

            } else if (v.getId() == shareAlbumIcon.getId()) {
                // Until the cover has loaded, the view would show only the placeholder, so share
                // taps are ignored.
                if (isImageLoaded == 1) {
                    Uri bmpUri = getLocalBitmapUri(albumCoverImage);
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // One leading and one trailing double quote are stripped from the
                    // share_album_text resource, and then the pk and the apn parameter are
                    // appended to form the link.
                    String messageText = model.getAlbumName() + " (" + model.getImageCount() + " Photos)\n" + model.getCollegeName() + "\n\nView on Brightwing App.\n\nhttps://links.example/?link=" + mContext.getResources().getString(R.string.share_album_text).replaceAll("^\"|\"$", "") + albumPk + "/&apn=com.mellano.app";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, messageText);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    // Lets the receiving app read the FileProvider URI without holding a storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.setType("image/jpeg");
                    mContext.startActivity(shareIntent);
                }
            } else if (v.getId() == albumCoverImage.getId()) {
                for (int i = 0; i < mAlbumPkList.size(); i++) {
                }
                // Opens the album's photo screen with its pk, album name and college name.
                Intent intent = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                intent.putExtra("albumPk", albumPk);
                intent.putExtra("albumName", model.getAlbumName());
                intent.putExtra("collegeName", model.getCollegeName());
                mContext.startActivity(intent);
            }
        }


        private Uri getLocalBitmapUri(ImageView imageView) {

            // Extract Bitmap from ImageView drawing cache
            imageView.buildDrawingCache();
            Bitmap bmap = imageView.getDrawingCache();

            // Store image in the app's external pictures directory
            Uri bmpUri = null;
            try {
                // The millisecond timestamp gives each share its own file in the app-specific
                // Pictures directory, so an earlier share is not overwritten.
                File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
                // The authority must match the FileProvider declared for the app. The URI is built
                // from the path before the file is written, so it is only useful once the write
                // below succeeds.
                bmpUri = FileProvider.getUriForFile(mContext, PACKAGE_NAME, file);
                OutputStream out = new FileOutputStream(file);
                // Compressed as JPEG at quality 90, matching the image/jpeg type set on the share
                // intent.
                bmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();

            } catch (IOException e) {
                e.printStackTrace();
                // No file was written, so no photo is shared.
                bmpUri = null;
            }
            return bmpUri;
        }

    }
}
