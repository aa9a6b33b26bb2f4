/*
 * Builds and queries a lookup table of colleges keyed by id, filled from a JSON response.
 * setCollegeNames must run first, since it creates the map that addCollege, getCollegeName and
 * getCollegeID use. The map is static, so every DataManager instance shares it, and the latest
 * setCollegeNames call replaces it.
 */
package com.mellano.app.data;

import com.mellano.app.data.network.CollegeDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager{

    private final String TAG = this.getClass().getSimpleName();
    private static HashMap<String, CollegeDataModel> sCollegeNames;//<College_ID, CollegeData>
    private static ArrayList<Integer> sDataAvailability;

    /**
     * Starts a fresh map, dropping earlier entries, including ones added by addCollege. An entry
     * missing any of the four keys stops parsing there, leaving only the entries read before it. A
     * repeated id overwrites the earlier entry.
     */
    public void setCollegeNames(JSONObject jsonObject){
        sCollegeNames = new HashMap<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            for (int i=0; i< jsonArray.length(); i++){
                JSONObject jsonObjectInner = jsonArray.getJSONObject(i);
                String id = jsonObjectInner.getString("id");
                String title = jsonObjectInner.getString("collegeName");
                String coverImage = jsonObjectInner.getString("coverImage");
                String city = jsonObjectInner.getString("city");
                CollegeDataModel collegeDataModel = new CollegeDataModel();
                collegeDataModel.setId(id);
                collegeDataModel.setCollegeName(title);
                collegeDataModel.setCoverImage(coverImage);
                collegeDataModel.setCity(city);
                sCollegeNames.put(id, collegeDataModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public HashMap<String, CollegeDataModel> getCollegeNames(){
        return sCollegeNames;
    }

    /**
     * Adds or replaces the entry for id with only its name set, so its city and cover image stay
     * empty strings.
     */
    public void addCollege(String college, String id){
        CollegeDataModel collegeDataModel = new CollegeDataModel();
        collegeDataModel.setId(id);
        collegeDataModel.setCollegeName(college);
        sCollegeNames.put(id, collegeDataModel);
    }

    /**
     * Names come out in HashMap key order, which is unspecified, and a name held by two ids
     * appears twice.
     */
    public ArrayList<String> getCollegeName(){
        ArrayList<String> collegeName = new ArrayList<>();
        HashMap<String, CollegeDataModel> collegeDataModelHashMap = sCollegeNames;
        Set<String> setKeys = collegeDataModelHashMap.keySet();
        ArrayList<String> arrayListSetKeys = new ArrayList<>();
        arrayListSetKeys.addAll(setKeys);
        for (int i=0; i< arrayListSetKeys.size(); i ++){
            collegeName.add(collegeDataModelHashMap.get(arrayListSetKeys.get(i)).getCollegeName());
        }
        return collegeName;
    }

    /**
     * Returns the id of the first entry in key order whose name equals collegeName, otherwise an
     * empty string. For example, with 7 mapped to A and 9 to B, asking for B gives 9 and asking
     * for Z gives an empty string.
     */
    public String getCollegeID(String collegeName){
        String result = "";
        if (getCollegeName().contains(collegeName)){
            HashMap<String, CollegeDataModel> collegeDataModelHashMap = sCollegeNames;
            Set<String> setKeys = collegeDataModelHashMap.keySet();
            ArrayList<String> arrayListSetKeys = new ArrayList<>();
            arrayListSetKeys.addAll(setKeys);
            for (int i=0;i < arrayListSetKeys.size(); i++){
                if (collegeDataModelHashMap.get(arrayListSetKeys.get(i)).getCollegeName().equals(collegeName)){
                    return arrayListSetKeys.get(i);
                }
            }
        }
        return result;
    }
}
