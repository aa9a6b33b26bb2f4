/*
 * Binds a mixed list of feed items to RecyclerView rows: each item reports its own type through
 * getType(), getItemViewType passes that value on, onCreateViewHolder inflates an update row or an
 * advertisement row for it, and onBindViewHolder hands the item to the matching holder. An update
 * row builds one clickable sentence that links the user, the album and the college or
 * organization, and shows one of four image grids chosen by image count. Taps on that row open a
 * slideshow, the full photo list or a share chooser, or pass approve and disapprove choices to the
 * listener. Follow taps change the static FollowedItemIdList state, send a Volley GET with the
 * stored token and rebind every row. Whether the context is a PendingUpdatesActivity decides which
 * layout update rows use and whether the approve and disapprove views are looked up and wired.
 */
package com.mellano.app.ui.updates;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mellano.app.R;
import com.mellano.app.data.network.AdvertisementDataModel;
import com.mellano.app.data.network.FeedModelAbstract;
import com.mellano.app.data.network.FollowedItemIdList;
import com.mellano.app.data.network.UpdateImageDataModel;
import com.mellano.app.data.network.UpdatesDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.college.CollegeActivity;
import com.mellano.app.ui.college.albums.DisplayAlbumPhotosActivity;
import com.mellano.app.ui.college.albums.SlideshowActivity;
import com.mellano.app.ui.mainScreen.MainScreenActivity;
import com.mellano.app.ui.social.SocialOrganizationPageActivity;
import com.mellano.app.ui.userprofile.DisplayUpdatesPhotoActivity;
import com.mellano.app.ui.userprofile.UserProfileActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.DebugLog;
import com.mellano.app.utils.LinksHandler;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adapter over a caller-owned list whose entries are either UpdatesDataModel or
 * AdvertisementDataModel, told apart only by getType().
 */
public class UpdatesRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Prefix of the link placed in the share text; the share_update_text resource with its
     * surrounding quotes stripped, the update pk and an apn parameter are appended to it.
     */
    private static final String DYNAMIC_LINK_URL_ALBUM = "https://DYNAMIC_LINK_PREFIX.app.goo.gl/?link=";
    /**
     * Value of the apn query parameter in the shared link.
     */
    private static final String PACKAGE_NAME = "com.mellano.app";

    /**
     * Compared with getItemType(): this value makes the trailing name open CollegeActivity and the
     * follow label act on the college id.
     */
    public static final int ITEM_TYPE_COLLEGE = 1;
    /**
     * This value makes the trailing name open SocialOrganizationPageActivity and the follow label
     * act on the organisation id.
     */
    public static final int ITEM_TYPE_SOCIAL = 2;

    /**
     * Assigned from the constructor argument without copying, so the caller's later changes to the
     * list are what the adapter reads; they must be followed by a notify call.
     */
    private final List<FeedModelAbstract> updates;
    private final Context mContext;
    private final String TAG = this.getClass().getSimpleName();

    String url = "https://app.sparrowfeed.example/userDetails/";

    /**
     * Receives approve and disapprove taps; only pending rows wire the views that call it.
     */
    private final UpdatesRvAdapterListener mListener;

    /**
     * Every call to bindUpdateData appends the pk of the bound update, so an item that is bound
     * twice appears twice.
     */
    private final ArrayList<String> mUpdatesPkList;
    /**
     * Static, so it is shared by all adapter instances; showFullScreenUpdate sets it to the tapped
     * update's image list before it opens the slideshow.
     */
    public static ArrayList<UpdateImageDataModel> images;

    public UpdatesRvAdapter(Context context, List<FeedModelAbstract> mergedUpdatesList, UpdatesRvAdapterListener listener) {
        this.mContext = context;
        this.updates = mergedUpdatesList;
        this.mUpdatesPkList = new ArrayList<>();
        this.mListener = listener;
    }

    /**
     * The viewType is the raw getType() value; any value other than UPDATE gets the advertisement
     * layout and holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // In PendingUpdatesActivity every update row uses the pending layout, and the share button
        // is hidden there; an advertisement gets its own row as elsewhere.
        if (mContext instanceof PendingUpdatesActivity && viewType == FeedModelAbstract.UPDATE) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_news_feed_pending_updates, parent, false);                              //show only if coming from PendingUpdatesActivity.java
            // The pending layout must contain this button, or findViewById returns null and the
            // next line throws.
            ImageButton shareButton = view.findViewById(R.id.imageBtn_shareUpdate);
            shareButton.setVisibility(View.GONE);

            return new UpdatesViewHolder(view);
        } else {
            if (viewType == FeedModelAbstract.UPDATE) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_news_feed_design, parent, false);

                DebugLog.i(this.TAG, "UpdatesRV item 1");
                return new UpdatesViewHolder(view);
            } else {
                DebugLog.i(this.TAG, "UpdatesRV item 2");

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.item_news_feed_advertisement, parent, false);

                return new AdvertisementViewHolder(view);
            }
        }
    }

    /**
     * Passes the model's own type code through unchanged, so onCreateViewHolder and
     * onBindViewHolder both branch on the same value.
     */
    @Override
    public int getItemViewType(int position) {
        return updates.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder is taken out of recycling, so the container visibilities, follow label and
        // listeners set while binding never carry over to another item; binding only sets them and
        // never resets them.
        holder.setIsRecyclable(false);
        // The cast here and the cast inside each bind method rely on getType() matching the
        // model's class: UPDATE means UpdatesDataModel.
        if (getItemViewType(position) == FeedModelAbstract.UPDATE) {
            ((UpdatesViewHolder) holder).bindUpdateData(updates.get(position));
        } else {                                       // advertisement
            ((AdvertisementViewHolder) holder).bindAdvertisementData(updates.get(position));
        }
    }

    /**
     * Only delegates to the base class; no per-row cleanup such as cancelling Glide loads happens
     * here.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return updates.size();
    }

    /**
     * Row for an AdvertisementDataModel: sponsor text with auto-detected links and an image that
     * opens the sponsor link.
     */
    public class AdvertisementViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdvertisementText;
        ImageView ivAdvertisementImage;

        private AdvertisementViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAdvertisementText = itemView.findViewById(R.id.tv_advertisementText);
            ivAdvertisementImage = itemView.findViewById(R.id.iv_advertisementImage);
        }

        /**
         * Throws ClassCastException if an item whose type is not UPDATE is not an
         * AdvertisementDataModel.
         */
        private void bindAdvertisementData(FeedModelAbstract advertisementDataModelAbstract) {
            AdvertisementDataModel advertisementDataModel = (AdvertisementDataModel) advertisementDataModelAbstract;                                         //downcasting the object type to proper type of object

            tvAdvertisementText.setText(advertisementDataModel.getText());
            // Linkify runs after setText because it adds spans to the text already in the view;
            // without LinkMovementMethod on the next line those links would not respond to taps.
            Linkify.addLinks(tvAdvertisementText, Linkify.ALL);
            tvAdvertisementText.setMovementMethod(LinkMovementMethod.getInstance());

            Glide.with(mContext)
                    .load(advertisementDataModel.getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                            .centerCrop()
                            .fitCenter())
                    .into(ivAdvertisementImage);
            ivAdvertisementImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sponsor link is read and parsed at tap time and opened in LinksHandler
                    // through an ACTION_VIEW intent aimed at that class.
                    Uri uri= Uri.parse(advertisementDataModel.getSponsorLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri, mContext, LinksHandler.class);
                    mContext.startActivity(intent);
                }
            });
        }



    }

    /**
     * Row for an UpdatesDataModel; the holder is the single click listener for its share button,
     * all nine grid images and, in the pending screen, approve and disapprove, and onClick tells
     * them apart by view id.
     */
    public class UpdatesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvUserName, tvCreatedOn;
        ImageView ivUserProfileImage;
        ImageButton imageBtnShareUpdate;
        TextView tvFollow;

        LinearLayout oneImageContainer;
        ImageView oneImageContainerFirstImage;

        LinearLayout twoImageContainer;
        ImageView twoImageContainerFirstImage, twoImageContainerSecondImage;

        LinearLayout threeImageContainer;
        ImageView threeImageContainerFirstImage, threeImageContainerSecondImage, threeImageContainerThirdImage;

        LinearLayout moreThanThreeImageContainer;
        ImageView moreImageContainerFirstImage, moreImageContainerSecondImage, moreImageContainerThirdImage;
        TextView numberOfImages;

        CardView mCardView;
        TextView mApprove, mDisapprove;
        ConstraintLayout mConstraintLayout;

        /**
         * Both update layouts must contain the share button and all four image containers with
         * their images, because setOnClickListeners registers them without null checks.
         */
        private UpdatesViewHolder(View v) {
            super(v);

            tvUserName = v.findViewById(R.id.tv_username);
            tvCreatedOn = v.findViewById(R.id.tv_updateDate);
            ivUserProfileImage = v.findViewById(R.id.image_userphoto);
            imageBtnShareUpdate = v.findViewById(R.id.imageBtn_shareUpdate);
            tvFollow = v.findViewById(R.id.tv_follow);

            //initialization of layouts :
            oneImageContainer = v.findViewById(R.id.ll_oneImageContainer);
            oneImageContainerFirstImage = v.findViewById(R.id.oneImageContainer_firstImage);

            twoImageContainer = v.findViewById(R.id.ll_twoImageContainer);
            twoImageContainerFirstImage = v.findViewById(R.id.twoImageContainer_firstImage);
            twoImageContainerSecondImage = v.findViewById(R.id.twoImageContainer_secondImage);

            threeImageContainer = v.findViewById(R.id.ll_threeImageContainer);
            threeImageContainerFirstImage = v.findViewById(R.id.threeImageContainer_firstImage);
            threeImageContainerSecondImage = v.findViewById(R.id.threeImageContainer_secondImage);
            threeImageContainerThirdImage = v.findViewById(R.id.threeImageContainer_thirdImage);

            moreThanThreeImageContainer = v.findViewById(R.id.ll_moreThanThreeImageContainer);
            moreImageContainerFirstImage = v.findViewById(R.id.moreThanThreeImageContainer_firstImage);
            moreImageContainerSecondImage = v.findViewById(R.id.moreThanThreeImageContainer_secondImage);
            moreImageContainerThirdImage = v.findViewById(R.id.moreThanThreeImageContainer_thirdImage);
            numberOfImages = v.findViewById(R.id.numberOfImages);

            mCardView = v.findViewById(R.id.cv_news_feed);

            // Outside PendingUpdatesActivity these two stay null, which is why setOnClickListeners
            // guards them with the same check.
            if (mContext instanceof PendingUpdatesActivity) {
                mApprove = v.findViewById(R.id.tv_pending_updates_approve);
                mDisapprove = v.findViewById(R.id.tv_pending_updates_disapprove);
            }
            mConstraintLayout = v.findViewById(R.id.cv_news_feed_pending_updates);

            setOnClickListeners();
        }

        /**
         * Must run after the constructor has looked up every view.
         */
        private void setOnClickListeners() {
            imageBtnShareUpdate.setOnClickListener(this);

            oneImageContainerFirstImage.setOnClickListener(this);

            twoImageContainerFirstImage.setOnClickListener(this);
            twoImageContainerSecondImage.setOnClickListener(this);

            threeImageContainerFirstImage.setOnClickListener(this);
            threeImageContainerSecondImage.setOnClickListener(this);
            threeImageContainerThirdImage.setOnClickListener(this);

            moreImageContainerFirstImage.setOnClickListener(this);
            moreImageContainerSecondImage.setOnClickListener(this);
            moreImageContainerThirdImage.setOnClickListener(this);

            if (mContext instanceof PendingUpdatesActivity) {
                mApprove.setOnClickListener(this);
                mDisapprove.setOnClickListener(this);
            }
        }

        /**
         * Grid image taps pass the image's index within the update to showFullScreenUpdate; the
         * third image of the four-or-more grid carries the "+N" count and opens the full photo
         * list instead.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.moreThanThreeImageContainer_firstImage: {
                    showFullScreenUpdate(0);
                    break;
                }

                case R.id.moreThanThreeImageContainer_secondImage: {
                    showFullScreenUpdate(1);
                    break;
                }

                case R.id.moreThanThreeImageContainer_thirdImage: {
                    openDisplayMorePhotosActivity();
                    break;
                }

                case R.id.threeImageContainer_firstImage: {
                    showFullScreenUpdate(0);
                    break;
                }

                case R.id.threeImageContainer_secondImage: {
                    showFullScreenUpdate(1);
                    break;
                }

                case R.id.threeImageContainer_thirdImage: {
                    showFullScreenUpdate(2);
                    break;
                }

                case R.id.twoImageContainer_firstImage: {
                    showFullScreenUpdate(0);
                    break;
                }

                case R.id.twoImageContainer_secondImage: {
                    showFullScreenUpdate(1);
                    break;
                }

                case R.id.oneImageContainer_firstImage: {
                    showFullScreenUpdate(0);
                    break;
                }

                case R.id.imageBtn_shareUpdate: {
                    final int position = getAdapterPosition();
                    // NO_POSITION comes back while the row is not attached to a current adapter
                    // position, and indexing the list with it would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        break;
                    }
                    final UpdatesDataModel updatesDataModel = (UpdatesDataModel) updates.get(position);
                    final String updatePk = ((UpdatesDataModel) updates.get(position)).getUrl().split("/")[4];
                    // The regex removes one leading and one trailing double quote from the string
                    // resource before it goes into the link.
                    String content = updatesDataModel.getUserName() + " added "
                            + updatesDataModel.getImages().size()
                            + " photos to " + updatesDataModel.getAlbumName()
                            + ".\n\nView on Sparrowfeed app.\n\n" + DYNAMIC_LINK_URL_ALBUM + mContext.getResources().getString(R.string.share_update_text).replaceAll("^\"|\"$", "") + updatePk + "&apn=" + PACKAGE_NAME;

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, content);
                    // The chooser lets the user pick any app that accepts plain text.
                    mContext.startActivity(Intent.createChooser(intent, "Share using..."));

                    break;

                }

                case R.id.tv_pending_updates_approve: {
                    // The bounds check keeps a stale or NO_POSITION adapter position from indexing
                    // the list; the listener gets the item and its current position, for example
                    // so that it can remove that row.
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < updates.size()) {
                        mListener.onApproveSelected((UpdatesDataModel) updates.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                }

                case R.id.tv_pending_updates_disapprove: {
                    if (getAdapterPosition() >= 0 && getAdapterPosition() < updates.size()) {
                        mListener.onDisapproveSelected((UpdatesDataModel) updates.get(getAdapterPosition()), getAdapterPosition());
                    }
                    break;
                }
            }
        }

        /**
         * Opens the full photo list for the tapped update; the images travel as a Serializable
         * inside a nested Bundle stored under the "bundle" extra, the same shape
         * showFullScreenUpdate uses.
         */
        private void openDisplayMorePhotosActivity() {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            final UpdatesDataModel updatesDataModel = (UpdatesDataModel) updates.get(getAdapterPosition());
            Intent intent = new Intent(mContext, DisplayUpdatesPhotoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("images", updatesDataModel.getImages());
            bundle.putString("userName", updatesDataModel.getUserName());
            bundle.putString("albumName", updatesDataModel.getAlbumName());
            intent.putExtra("bundle", bundle);
            mContext.startActivity(intent);
        }

        /**
         * Its parameter is the index of the tapped image, not an adapter position: tapping the
         * second image of a three-image grid gives position 1 and numOfImages 3.
         */
        private void showFullScreenUpdate(int position) {
            if (getAdapterPosition() >= 0 && getAdapterPosition() < updates.size()) {
                UpdatesDataModel updatesDataModel = (UpdatesDataModel) updates.get(getAdapterPosition());
                // The static field and the bundle carry the same list, so the slideshow can read
                // it either way.
                UpdatesRvAdapter.images = updatesDataModel.getImages();

                Bundle bundle = new Bundle();

                bundle.putSerializable("images", images);
                bundle.putInt("position", position);
                bundle.putInt("numOfImages", updatesDataModel.getImages().size());

                // Only a MainScreenActivity host leaves out the flag; any other host, not just the
                // pending screen, gets ifOpenedFromPendingUpdate set to "true".
                if (mContext instanceof MainScreenActivity) {
                    Intent intent = new Intent(mContext, SlideshowActivity.class);
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, SlideshowActivity.class);
                    bundle.putString("ifOpenedFromPendingUpdate", "true");
                    intent.putExtra("bundle", bundle);
                    mContext.startActivity(intent);
                }
            }
        }

        /**
         * Builds the row's sentence and spans, fills the image grid, sets the date and profile
         * image, and for college or social items sets up the follow label; any item that is not an
         * UpdatesDataModel throws at the cast.
         */
        private void bindUpdateData(FeedModelAbstract feedItem) {                                        //use object then downcast it to proper type
            final UpdatesDataModel updatesDataModel = (UpdatesDataModel) feedItem;                                         //downcasting the object type to proper type of object

            String url = updatesDataModel.getUrl();
            final String updatePk = url.split("/")[4];

            mUpdatesPkList.add(updatePk);

            // The album pk is taken from the fifth "/"-separated segment of the album url,
            // following the same rule as the update pk.
            final String albumPk = updatesDataModel.getAlbum().split("/")[4];
            final String userPk = updatesDataModel.getUserPk();                                   //used for user profile intent in ClickableSpans

            // The literal string "null" marks a missing name; when both names are set the
            // organization name wins, and when both are "null" the sentence ends with " in ".
            String collegeName = "";
            if (!updatesDataModel.getCollegeName().equals("null")) {
                collegeName = updatesDataModel.getCollegeName();
            }

            if (!updatesDataModel.getOrganizationName().equals("null")) {
                collegeName = updatesDataModel.getOrganizationName();
            }

            // The span offsets below count characters in the built text, so these offsets depend
            // on it staying exactly the same.
            int userNameLength = updatesDataModel.getUserName().length();
            int fragileNumberCoincidence;
            SpannableString ss;

            if (updatesDataModel.getImages().size() > 1 && updatesDataModel.getImages().size() <= 9) {
                ss = new SpannableString(updatesDataModel.getUserName() + " added "
                        + updatesDataModel.getImages().size() + " photos to " + updatesDataModel.getAlbumName()
                        + " in " + collegeName);
                fragileNumberCoincidence = 19; // 19 chars = length of " added # photos to "
            } else if (updatesDataModel.getImages().size() > 9) {
                ss = new SpannableString(updatesDataModel.getUserName() + " added "
                        + updatesDataModel.getImages().size() + " photos to " + updatesDataModel.getAlbumName()
                        + " in " + collegeName);
                fragileNumberCoincidence = 20;  // 20 chars = length of " added ## photos to "
            } else {
                ss = new SpannableString(updatesDataModel.getUserName() + " added "
                        + updatesDataModel.getImages().size() + " photo to " + updatesDataModel.getAlbumName()
                        + " in " + collegeName);
                fragileNumberCoincidence = 18; // 18 chars = length of " added # photo to "
            }

            // start and end of the album name in the text
            int albumNameStart = userNameLength + fragileNumberCoincidence;
            // Worked example: user "Ana" with 5 images gives "Ana added 5 photos to Trip in X", so
            // albumNameStart is 3 + 19 = 22 and albumNameEnd is 26.
            int albumNameEnd = albumNameStart + updatesDataModel.getAlbumName().length();

            ClickableSpan clickableSpan3 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View textView) {
                    Intent intent = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                    intent.putExtra("albumName", updatesDataModel.getAlbumName());
                    intent.putExtra("albumPk", albumPk);

                    // Sends the raw getCollegeName() value, not the chosen collegeName local.
                    intent.putExtra("collegeName" , updatesDataModel.getCollegeName());
                    mContext.startActivity(intent);
                }
            };

            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {                                                      //intent for user profile :
                    Intent intent = new Intent(mContext, UserProfileActivity.class);
                    intent.putExtra("userName", updatesDataModel.getUserName());
                    intent.putExtra("userPk", userPk);

                    Log.d(TAG, "onClick: " + userPk);

                    mContext.startActivity(intent);
                }
            };

            // The user name always starts the text, so the profile span runs from 0 to its length.
            ss.setSpan(clickableSpan1, 0, updatesDataModel.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The album span uses the computed offsets; if the sentence wording or the count width
            // changes, this span lands on the wrong characters.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View textView) {

                    Intent intent = new Intent(mContext, DisplayAlbumPhotosActivity.class);
                    intent.putExtra("albumName", updatesDataModel.getAlbumName());
                    intent.putExtra("albumPk", albumPk);

                    intent.putExtra("collegeName" , updatesDataModel.getCollegeName());
                    mContext.startActivity(intent);
                }
            }, albumNameStart, albumNameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // For an item type other than these two, the trailing name
            // is not clickable and no follow label is set up.
            if (updatesDataModel.getItemType() == ITEM_TYPE_COLLEGE || updatesDataModel.getItemType() == ITEM_TYPE_SOCIAL) {
                // The span starts three characters past the album name and runs to the end of the
                // text, where the college or organization name sits.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        // The item type is checked again at tap time to pick which page to open.
                        if (updatesDataModel.getItemType() == ITEM_TYPE_COLLEGE) {
                            Intent intent = new Intent(mContext, CollegeActivity.class);
                            intent.putExtra("collegeName", updatesDataModel.getCollegeName());
                            intent.putExtra("collegeId", updatesDataModel.getCollegeId());
                            mContext.startActivity(intent);
                        } else if (updatesDataModel.getItemType() == ITEM_TYPE_SOCIAL) {
                            Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
                            intent.putExtra("organizationName", updatesDataModel.getOrganizationName());
                            intent.putExtra("organizationPk", updatesDataModel.getOrganisationId());
                            mContext.startActivity(intent);
                        }
                    }
                }, albumNameStart + updatesDataModel.getAlbumName().length() + 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            displayImagesAppropriately(updatesDataModel.getImages());
            // Without LinkMovementMethod the ClickableSpans on this text would never receive taps.
            tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
            tvUserName.setText(ss);
            tvCreatedOn.setText(updatesDataModel.getCreatedOn());

            // Tapping the profile picture opens the same profile as the user-name span.
            ivUserProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, UserProfileActivity.class);

                    intent.putExtra("userName", updatesDataModel.getUserName());
                    intent.putExtra("userPk", updatesDataModel.getUserPk());

                    mContext.startActivity(intent);
                }
            });

            Glide.with(mContext)
                    .load(updatesDataModel.getProfileImage())
                    .apply(new RequestOptions().placeholder(R.drawable.placeholder_profile)
                            .fitCenter()
                            .centerCrop())
                    .into(ivUserProfileImage);

            // For any other item type tvFollow is left exactly as the layout inflated it.
            if (updatesDataModel.getItemType() == ITEM_TYPE_COLLEGE) {

                tvFollow.setVisibility(View.VISIBLE);

                // FollowedItemIdList is static state shared by every row, so the label reflects
                // the local follow list, not a server answer.
                if (FollowedItemIdList.isFollowingCollege(updatesDataModel.getCollegeId())) {
                    tvFollow.setText("Unfollow");
                } else {
                    tvFollow.setText("Follow");
                }

                tvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The local list and label change before the request is sent, and neither
                        // the response nor an error changes them back; notifyDataSetChanged then
                        // rebinds every row so other rows for the same college show the new label.
                        String followValue = "1";

                        if (FollowedItemIdList.isFollowingCollege(updatesDataModel.getCollegeId())) {
                            FollowedItemIdList.removeFollowingCollege(updatesDataModel.getCollegeId());

                            tvFollow.setText("Follow");
                            followValue = "0";
                        } else {
                            FollowedItemIdList.addFollowingCollege(updatesDataModel.getCollegeId());

                            tvFollow.setText("Unfollow");
                            followValue = "1";
                        }

                        // follow=1 asks to follow and follow=0 to unfollow, matching the state
                        // just written locally.
                        followUnFollow("https://app.sparrowfeed.example/followCollege/" + updatesDataModel.getCollegeId() + "?follow=" + followValue);
                        notifyDataSetChanged();
                    }
                });
            }else if (updatesDataModel.getItemType() == ITEM_TYPE_SOCIAL){
                tvFollow.setVisibility(View.VISIBLE);

                if (FollowedItemIdList.isFollowingOrganization(updatesDataModel.getOrganisationId())){
                    tvFollow.setText("Unfollow");
                }else {
                    tvFollow.setText("Follow");
                }

                // This branch works the same way as the college one, but on organisation ids and
                // the joinOrganization endpoint.
                tvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String followValue = "1";

                        if (FollowedItemIdList.isFollowingOrganization(updatesDataModel.getOrganisationId())){
                            FollowedItemIdList.removeFollowingOrganization(updatesDataModel.getOrganisationId());
                            tvFollow.setText("Follow");
                            followValue = "0";
                        }else {
                            FollowedItemIdList.addFollowingOrganization(updatesDataModel.getOrganisationId());
                            tvFollow.setText("Unfollow");
                            followValue = "1";
                        }

                        followUnFollow("https://app.sparrowfeed.example/joinOrganization/" + updatesDataModel.getOrganisationId() + "?follow=" + followValue);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        /**
         * Sends the follow change as a GET with no body; the response is ignored and an error is
         * only logged.
         */
        private void followUnFollow(String url) {
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "testingFollowCollegeError: " + error.getMessage());
                }
            }) {

                // Each request reads the token from PrefManager when Volley builds the headers, so
                // it sends whatever token is stored at that moment.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json");
                        PrefManager prefManager = new PrefManager(mContext);
                        params.put("Authorization", "Token " + prefManager.getAuthenticationToken());
                        return params;
                    } catch (Exception e) {
                        Log.e(TAG, "errorWhileAuthenticatingTheUser");
                    }
                    return super.getParams();
                }
            };

            // The request runs on the shared AppController queue, and its callbacks arrive after
            // this method has returned.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }


        /**
         * Shows exactly one of the four containers by image count: 1, 2 and 3 get their own grids,
         * and four or more use the default grid with a count label. An empty list also reaches the
         * default branch, where get(0) throws, so callers must pass at least one image.
         */
        private void displayImagesAppropriately(ArrayList<UpdateImageDataModel> images) {
            switch (images.size()) {
                case 1: {
                    oneImageContainer.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(images.get(0).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(oneImageContainerFirstImage);
                    break;
                }

                case 2: {
                    twoImageContainer.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(images.get(0).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(twoImageContainerFirstImage);

                    Glide.with(mContext)
                            .load(images.get(1).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(twoImageContainerSecondImage);
                    break;
                }

                case 3: {
                    threeImageContainer.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(images.get(0).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(threeImageContainerFirstImage);

                    Glide.with(mContext)
                            .load(images.get(1).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(threeImageContainerSecondImage);

                    Glide.with(mContext)
                            .load(images.get(2).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(threeImageContainerThirdImage);
                    break;
                }

                default: {
                    moreThanThreeImageContainer.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(images.get(0).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(moreImageContainerFirstImage);

                    Glide.with(mContext)
                            .load(images.get(1).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(moreImageContainerSecondImage);

                    Glide.with(mContext)
                            .load(images.get(2).getImage())
                            .apply(new RequestOptions().placeholder(R.drawable.placeholder)
                                    .centerCrop()
                                    .fitCenter())
                            .into(moreImageContainerThirdImage);

                    // With 7 images the label reads "+4", the images not shown beyond the first
                    // three.
                    numberOfImages.setText("+" + (images.size() - 3));
                    break;
                }
            }
        }

        /**
         * Span that holds an index; a tap shows a long toast with that index, using the
         * application context taken from FacebookSdk.
         */
        class myCLickableSpan extends ClickableSpan {

            int pos;

            public myCLickableSpan(int pos) {
                this.pos = pos;
            }

            @Override
            public void onClick(@NonNull View view) {
                Toast.makeText(FacebookSdk.getApplicationContext(), "Position " + pos + " clicked!", Toast.LENGTH_LONG).show();

                if (pos == 0) {
                    new Intent(mContext, DisplayAlbumPhotosActivity.class);
                }
            }
        }

    }

    /**
     * Implemented by the host of the pending list; each call gets the tapped update and its
     * adapter position at tap time.
     */
    public interface UpdatesRvAdapterListener {
        void onApproveSelected(UpdatesDataModel updatesDataModel, int position);

        void onDisapproveSelected(UpdatesDataModel updatesDataModel, int position);
    }
}
