package com.mellano.app.ui.messages;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mellano.app.R;
import com.mellano.app.data.network.UserDetailsDataModel;
import com.mellano.app.data.preferences.PrefManager;
import com.mellano.app.data.preferences.PrefUserDetails;
import com.mellano.app.ui.college.CollegePage;
import com.mellano.app.ui.college.MaterialSearchView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search bar with a list of results below it: users found by name. Tapping one opens a chat with
 * that user. SearchUserActivity is the same search on a screen of its own.
 */
public class SearchFragment extends Fragment {

    private static final String TAG = SearchFragment.class.getSimpleName();

    private static final String ENDPOINT_SEARCH_USER = "https://api.example/searchUser/";

    @BindView(R.id.search_view) MaterialSearchView mSearchView;
    @BindView(R.id.lv_search_results) ListView mListView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        ButterKnife.bind(this, view);
        setUp(getActivity(), mSearchView, mListView);
        return view;
    }

    /**
     * Opens the search bar over the list and fills the list from what is typed: a search runs on
     * submit and, as on the main screen, on every change once the text is longer than 3 characters.
     */
    static void setUp(final Context context, MaterialSearchView searchView, ListView listView) {
        final ArrayList<UserDetailsDataModel> users = new ArrayList<>();
        final UserSearchAdapter adapter = new UserSearchAdapter(context, users);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openChat(context, users.get(position)));
        searchView.setHint("Search users...");
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchUsers(context, query, users, adapter);
                // Handled here, so the bar stays open above the results.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText.length() > 3) {
                    searchUsers(context, newText, users, adapter);
                }
                return false;
            }
        });
        searchView.showSearch();
    }

    private static void searchUsers(final Context context, String query, final ArrayList<UserDetailsDataModel> users,
                                    final UserSearchAdapter adapter) {
        CollegePage.get(context, ENDPOINT_SEARCH_USER + Uri.encode(query.trim()), response -> {
            try {
                // The whole answer is parsed before the list changes, so a bad hit keeps the old list.
                ArrayList<UserDetailsDataModel> found = new ArrayList<>();
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject hit = results.getJSONObject(i);
                    UserDetailsDataModel user = new UserDetailsDataModel();
                    user.setName(hit.getString("name"));
                    user.setUserPk(hit.getString("url").split("/")[4]);
                    user.setProfileImage(hit.isNull("profileImage") ? null : hit.getString("profileImage"));
                    JSONObject college = hit.getJSONObject("college");
                    user.setCollegeName(college.isNull("collegeName") ? null : college.getString("collegeName"));
                    found.add(user);
                }
                users.clear();
                users.addAll(found);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                Log.e(TAG, "Json Exception: " + e.getMessage());
            }
        });
    }

    private static void openChat(Context context, UserDetailsDataModel user) {
        Intent intent = new Intent(context, ChatBoxActivity.class);
        intent.putExtra("fromUserName", new PrefUserDetails(context).getUserName());
        intent.putExtra("fromUserPk", new PrefManager(context).getUserPk());
        intent.putExtra("toUserName", user.getName());
        intent.putExtra("toUserPk", user.getUserPk());
        context.startActivity(intent);
    }
}
