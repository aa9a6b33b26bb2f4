/*
 * Keeps two process-wide static lists of followed college and organization identifiers, shared by
 * every caller without any instance.
 */
package com.mellano.app.data.network;

import java.util.ArrayList;

public class FollowedItemIdList{

    private static final ArrayList<String> followedCollegeId = new ArrayList<>();
    private static final ArrayList<String> followedOrganization = new ArrayList<>();

    public static boolean isFollowingCollege(String link){
        return followedCollegeId.contains(link);
    }

    public static void addFollowingCollege(String link){
        // Checking first keeps each identifier in the list at most once, at the cost of a linear
        // scan.
        if (!isFollowingCollege(link)) {
            followedCollegeId.add(link);
        }
    }

    public static void removeFollowingCollege(String link){
        // Removes the matching entry if it is present and does nothing otherwise.
        followedCollegeId.remove(link);
    }

    public static boolean isFollowingOrganization(String link){
        return followedOrganization.contains(link);
    }

    public static void addFollowingOrganization(String link){
        if (!isFollowingOrganization(link)) {
            followedOrganization.add(link);
        }
    }

    public static void removeFollowingOrganization(String link){
        followedOrganization.remove(link);
    }
}
