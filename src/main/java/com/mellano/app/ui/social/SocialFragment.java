/*
 * Shows the social tab: eight category cards that open a sub-category screen, up to three of the
 * user's memberships fetched from the server, a link to MyAssociationsActivity, a contact button,
 * and a label that opens a web page through LinksHandler. onCreate starts the membership request,
 * and onViewCreated builds the views, the two lists and the adapter. The adapter's list is
 * mMembershipsListFiltered, so the response fills that list and notifies the adapter. When no
 * network is present at view creation, the content is hidden behind an error panel whose retry
 * button fetches again and wires the cards. Tapping a membership opens its organization page.
 */
package com.mellano.app.ui.social;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mellano.app.R;
import com.mellano.app.data.network.MembershipDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.ui.ContactUsActivity;
import com.mellano.app.utils.AppController;
import com.mellano.app.utils.LinksHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialFragment extends Fragment implements View.OnClickListener, MyMembershipsRvAdapter.MyMembershipsAdapterListener {
  private final String TAG = getClass().getSimpleName();
  /**
   * Request code shared by every category card when it opens the sub-category screen.
   */
  private static final int RC_OPEN_SOCIAL_FRAGMENT = 3;
  private static final String ENDPOINT_GET_ALL_SOCIAL_ORGANIZATIONS
      = "https://app.civicportal.example/socialOrganizations/";
  private static final String ENDPOINT_GET_MY_ORGANIZATIONS ="https://app.civicportal.example/myMemberships/";

  /**
   * One card per category. The listeners that open the sub-category screen are attached in
   * setClickListeners.
   */
  private CardView mSkillOriented;
  private CardView mFocusOnKnowledge;
  private CardView mSharingOfKnowledge;
  private CardView mBeingCivilised;
  private CardView mKnowingLaw;
  private CardView mNatureAndEnvironment;
  private CardView mSocialWellBeing;
  private CardView mBeingLawAbiding;
  private TextView mTv8PELabel;
  private RecyclerView mRecyclerView;
  private ArrayList<MembershipDataModel> mMembershipsList;
  private MyMembershipsRvAdapter mAdapter;
  private Context mContext;
  private ProgressBar mProgressBar;
  private TextView mTvMoreSocialOrganizations;

  private Button mBtnNetworkTryAgainSocial;
  private FrameLayout mFlNetworkErrorSocial;
  private LinearLayout mLLSocialFragmentContainer;

  private Button mBtnGetNgoAdded;

  private ImageView mIvNoAssociationsFound;
  /**
   * Receives up to three memberships per successful fetch and is the list object the adapter
   * displays.
   */
  private List<MembershipDataModel> mMembershipsListFiltered;

  /**
   * Indexed by the socialCategory value each card sends, from 0 to 7, so the order here must match
   * setClickListeners.
   */
  private String[] mCategoryDescriptions = {"Imparting skills to make individuals employable","Promoting research in all fields of study",
      "Platforms for sharing your knowledge with others who require, mainly basic education","Platforms working for Civilizing Society",
      "Platforms working for Law abidance by citizens","Platforms working for educating about privileges offered by the Government, the rights and the Law",
      "Platforms working for nature and environment","Platforms working for helping individuals for their well being, mainly mental and physical health"
  };


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Kept for intents, toasts and the auth token lookup. It is the host activity at this point.
    mContext = getActivity();
    super.onCreate(savedInstanceState);
    // The callbacks of this request use mRecyclerView, mProgressBar, mIvNoAssociationsFound and
    // mAdapter, all set in onViewCreated, so the response must be delivered after the view is
    // created.
    fetchMyOrganizations();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated without attaching to the container, since the fragment manager attaches the
    // returned view.
    return inflater.inflate(R.layout.fragment_social,container,false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    mTv8PELabel = view.findViewById(R.id.text_8PELabel);
    mTv8PELabel.setOnClickListener(this);
    SpannableString ss = new SpannableString(mTv8PELabel.getText());
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(@NonNull View view) {
        Uri uri = Uri.parse("https://civicportal.example/eight-point-education-introduction/");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(mContext, LinksHandler.class);
        startActivity(intent);
      }
    };
    // The span covers the first three characters of the label, indexes 0 to 2 with an exclusive
    // end. The whole label also has a click listener that opens the same page through onClick.
    ss.setSpan(clickableSpan,0,3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    mTv8PELabel.setText(ss);
    mFlNetworkErrorSocial = view.findViewById(R.id.fl_noNetworkSocial);
    mLLSocialFragmentContainer = view.findViewById(R.id.ll_socialFragmentContainer);
    mIvNoAssociationsFound = view.findViewById(R.id.image_noAssociations);
    mBtnNetworkTryAgainSocial = view.findViewById(R.id.btn_tryAgainSocial);
    mRecyclerView = view.findViewById(R.id.rv_myAssociations);
    mProgressBar = view.findViewById(R.id.progressbar_socialFragment);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext,
        LinearLayoutManager.VERTICAL,false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    // Fresh lists are made each time a view is created. The adapter keeps a reference to
    // mMembershipsListFiltered, which the fetch later appends to.
    mMembershipsList = new ArrayList<>();
    mMembershipsListFiltered = new ArrayList<>();
    // A view made again for this fragment fetches again, since the fetch from onCreate filled the
    // lists of the earlier view.
    if (mAdapter != null) {
      fetchMyOrganizations();
    }
    mAdapter = new MyMembershipsRvAdapter(mContext,mMembershipsListFiltered,this);
    mRecyclerView.setAdapter(mAdapter);

    mBtnGetNgoAdded = view.findViewById(R.id.btn_getNgoAdded);
    mBtnGetNgoAdded.setOnClickListener(this);
    mSkillOriented = view.findViewById(R.id.card_skillOriented);
    mFocusOnKnowledge = view.findViewById(R.id.card_knowledgeBased);
    mSharingOfKnowledge = view.findViewById(R.id.card_sharingOfKnowledge);
    mBeingCivilised = view.findViewById(R.id.card_beingCivilised);
    mKnowingLaw = view.findViewById(R.id.card_knowingLawAndPrivileges);
    mNatureAndEnvironment = view.findViewById(R.id.card_natureAndEnvironment);
    mSocialWellBeing = view.findViewById(R.id.card_socialWellBeing);
    mBeingLawAbiding = view.findViewById(R.id.card_beingLawAbidingCitizens);

    mTvMoreSocialOrganizations  = view.findViewById(R.id.text_moreSocialOrganizations);
    mTvMoreSocialOrganizations.setOnClickListener(this);
    // The cards get listeners only when a network is present. Otherwise they stay unwired until a
    // retry succeeds.
    if(isNetworkConnected()){
      setClickListeners();
      mFlNetworkErrorSocial.setVisibility(View.GONE);
      mLLSocialFragmentContainer.setVisibility(View.VISIBLE);
    }
    else{
      mFlNetworkErrorSocial.setVisibility(View.VISIBLE);
      // The spinner is hidden because the list waits for a retry.
      mProgressBar.setVisibility(View.GONE);
      mLLSocialFragmentContainer.setVisibility(View.GONE);
      mBtnNetworkTryAgainSocial.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(isNetworkConnected()){
            mLLSocialFragmentContainer.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            // Fetches again and shows the spinner, which the response or error callback hides.
            fetchMyOrganizations();
            setClickListeners();
            mFlNetworkErrorSocial.setVisibility(View.GONE);
          }
          else{
            // Still offline: the panel stays visible and only a short toast is shown.
            Toast.makeText(getActivity(),"No active internet connection",Toast.LENGTH_SHORT).show();
          }
        }
      });
    }
  }

  @Override
  public void onMembershipSelected(MembershipDataModel membershipDataModel) {
    String organizationPk = membershipDataModel.getOrganization().getUrl().split("/")[4];
    Intent intent = new Intent(mContext, SocialOrganizationPageActivity.class);
    intent.putExtra("organizationName", membershipDataModel.getOrganization().getOrganizationName());
    intent.putExtra("organizationPk", organizationPk);
    startActivity(intent);  }

  private void fetchMyOrganizations() {
    // A new list on each call, so earlier responses are not kept here. mMembershipsListFiltered is
    // not cleared, and the new rows are appended to it.
    mMembershipsList =new ArrayList<>();
    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
        ENDPOINT_GET_MY_ORGANIZATIONS, null, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        // The list and spinner are switched before parsing, so a malformed body still hides the
        // spinner.
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        try {
          JSONArray jsonArray = response.getJSONArray("myMemberships");
          Gson gson = new Gson();
          // Gson maps each JSON object in the myMemberships array to a MembershipDataModel, using
          // the type token to describe the generic list.
          List<MembershipDataModel> membershipDataModelList = gson.fromJson(jsonArray.toString()
              , new TypeToken<List<MembershipDataModel>>() {
              }.getType());
          mMembershipsList.clear();
          mMembershipsList.addAll(membershipDataModelList);
          // An empty array hides the list and shows the no-associations image. The branches below
          // then add nothing.
          if(mMembershipsList.size()==0){
            mRecyclerView.setVisibility(View.GONE);
            mIvNoAssociationsFound.setVisibility(View.VISIBLE);
          }
          // show at most three memberships here
          if(mMembershipsList.size()<=3){
            // Example: five memberships take the else branch, where subList(0,3) adds the first
            // three. Two memberships are added whole here.
            mMembershipsListFiltered.addAll(mMembershipsList);
            mAdapter.notifyDataSetChanged();
          }else{
            mMembershipsListFiltered.addAll(mMembershipsList.subList(0,3));
            mAdapter.notifyDataSetChanged();
          }
        } catch (JSONException jsonException) {
          // A body without a myMemberships array lands here and leaves both lists as they were.
          jsonException.printStackTrace();
          Log.e(TAG, "Json Exception");
        }
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        // Only the spinner is hidden. The list and its visibility stay as they were before the
        // request.
        mProgressBar.setVisibility(View.GONE);
        Toast.makeText(mContext,"Some error. Please try again later.",Toast.LENGTH_SHORT).show();
      }
    }
    ) {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        try{
          // Each request sends a JSON content type and the saved auth token in the form "Token
          // <value>".
          Map<String, String> headers = new HashMap<>();
          headers.put("Content-Type", "application/json");
          headers.put("Authorization", "Token " + new PrefManager(mContext).getAuthenticationToken());
          return headers;
        }catch (Exception e){
          Log.e(TAG, "errorWhileAuthenticatingTheUser");
          return super.getParams();
        }
      }
    };
    // Queued on the shared Volley queue through the AppController singleton. Volley delivers the
    // callbacks above on the main thread.
    AppController.getInstance().addToRequestQueue(jsonObjectRequest);
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id for the three views that registered this fragment as their listener:
    // the add-organization button, the more-organizations text and the label.
    switch (v.getId()){
      case R.id.btn_getNgoAdded:{
        Intent intent = new Intent(mContext, ContactUsActivity.class);
        startActivity(intent);
        break;
      }
      case R.id.text_moreSocialOrganizations:{
        startActivity(new Intent(mContext,MyAssociationsActivity.class));
        break;
      }
      case R.id.text_8PELabel:{
        Uri uri = Uri.parse("https://civicportal.example/eight-point-education-introduction/");
        // The URI goes along as data, while setClass routes the intent to LinksHandler rather than
        // to any outside app.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(mContext, LinksHandler.class);
        startActivity(intent);
        break;
      }
    }

  }

  /**
   * Each card opens the sub-category screen with its category index, a display title and the
   * description at that same index. The mapping of cards to indexes is fixed here.
   */
  private void setClickListeners() {
    mSkillOriented.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("socialCategory",0);
        intent.putExtra("categoryName","Skills and Employment");
        intent.putExtra("categoryDescription",mCategoryDescriptions[0]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);

      }
    });
    mFocusOnKnowledge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Research Promotion");
        intent.putExtra("socialCategory",1);
        intent.putExtra("categoryDescription",mCategoryDescriptions[1]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);

      }
    });
    mSharingOfKnowledge.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Basic Education");
        intent.putExtra("socialCategory",2);
        intent.putExtra("categoryDescription",mCategoryDescriptions[2]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);
      }
    });
    mBeingCivilised.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Civilized Society");
        intent.putExtra("socialCategory",3);
        intent.putExtra("categoryDescription",mCategoryDescriptions[3]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);

      }
    });
    mBeingLawAbiding.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Duties and Rules");
        intent.putExtra("socialCategory",4);
        intent.putExtra("categoryDescription",mCategoryDescriptions[4]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);
      }
    });
    mKnowingLaw.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Rights and Privileges");
        intent.putExtra("socialCategory",5);
        intent.putExtra("categoryDescription",mCategoryDescriptions[5]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);
      }
    });
    mNatureAndEnvironment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Nature and Environment");
        intent.putExtra("socialCategory",6);
        intent.putExtra("categoryDescription",mCategoryDescriptions[6]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);
      }
    });
    mSocialWellBeing.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), SocialSubCategoriesActivity.class);
        intent.putExtra("categoryName","Self well being");
        intent.putExtra("socialCategory",7);
        intent.putExtra("categoryDescription",mCategoryDescriptions[7]);
        startActivityForResult(intent,RC_OPEN_SOCIAL_FRAGMENT);
      }
    });

  }

  /**
   * Reports true when an active network exists and is connected or connecting. The fragment must
   * be attached, since getActivity supplies the system service.
   */
  private boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    return ni != null && ni.isConnectedOrConnecting();
  }
}
