package com.zoho.creator.uibase;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZOHOCreator;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared static state for the audio player dialog, so only one player and one seek bar are tracked
 * at a time. The dismiss listener resets it all.
 */
public class ZCBaseUtil {

    static boolean istouchedSeekbar;
    static int pro = 0;
    static int increasecount = 0;
    static int decreasecount = 0;
    static Handler handler;
    public static float deviceScale;
    static MediaPlayer mPlayer;
    static SeekBarForPlaying seekBarForPlaying;
    static SeekBar.OnSeekBarChangeListener seekBarOnSeekChangeListener;
    static boolean play = false;
    static boolean pausePlaying = false;

    // Distributes the parts of the display address that are not yet in the address fields
    // into address line 1, address line 2 and city.
    static SearchedAddress fillAddressFromDisplayName(SearchedAddress address){
        if(address != null){
            String displayName = address.getDisplayAddress();
            String addressLine2 = "";
            if(address.getAddressLine2().isEmpty()){
            } else {
                addressLine2 = address.getAddressLine2();
            }
            // Taken on the untrimmed display name. The trimming below only cuts the tail, so
            // indexes found later in the shortened string still compare with this one.
            int addressLine2StartingIndex = ZCBaseUtil.getIndexOfAddressLine2(displayName,addressLine2);
            // Cuts the postal code and everything after it, or else the last comma segment. The
            // next cut drops one more segment. For example, "4, Park Road, Old Town, Springfield,
            // State 12345, Country" becomes "4, Park Road, Old Town, Springfield".
            if(!address.getPostalcode().isEmpty() && displayName.contains(address.getPostalcode())){
                displayName = displayName.substring(0,displayName.lastIndexOf(address.getPostalcode()));
            } else if(displayName.contains(",")){
                displayName = displayName.substring(0, displayName.lastIndexOf(","));
            }
            if(displayName.contains(",")){
                displayName = displayName.substring(0, displayName.lastIndexOf(","));
                // Splits only on comma plus space, so parts joined by a bare comma stay one
                // segment.
                String[] addressArray = displayName.split(", ");
                for(int value = 0; value < addressArray.length; value++){
                    if(!ZCBaseUtil.isAvailableInAddress(address,addressArray[value])){
                        if(value == 0) {
                            address.setAddressLine1((addressArray[value]+" "+address.getAddressLine1()).trim());
                        } else if(value == addressArray.length-1){
                            address.setCity(addressArray[value]);
                        } else {
                            // indexOf finds the first occurrence, so text repeated in the name is
                            // placed by its earliest position.
                            if(!addressLine2.isEmpty() && displayName.indexOf(addressArray[value]) < addressLine2StartingIndex){
                                address.setAddressLine1((address.getAddressLine1()+" "+addressArray[value]).trim());
                            } else {
                                address.setAddressLine2((address.getAddressLine2()+" "+addressArray[value]).trim());
                            }
                        }
                    }
                }
            }
        }
        // The same instance is returned after being changed in place, and null passes through.
        return address;
    }
    public static SearchedAddress getLocationFromPointAsSearchedAddress(Context context, double location_lat, double location_lng, int count, double mapview_latitude,
                                                                   double mapview_longitude, String displayAddress, String postalCode, boolean isDisplayAddressFromService){
        // Uses the device locale, so the returned field text follows the device language.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        SearchedAddress searchedAddress = null;
        // Returns null without any lookup when there is no network.
        if(ZCBaseUtil.isNetworkAvailable(context)) {
            try {
                // The platform Geocoder blocks while it resolves the point, so this must not run
                // on the main thread.
                List<Address> geocodedLocation = geocoder.getFromLocation(location_lat, location_lng, count);
                if (geocodedLocation != null && geocodedLocation.size() > 0) {
                    Address address = geocodedLocation.get(0);
                    StringBuilder googleAddressBuilder = new StringBuilder("");
                    // Joins the address lines with ", ". With no lines the max index is -1 and the
                    // result is "".
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i == address.getMaxAddressLineIndex()) {
                            googleAddressBuilder.append(address.getAddressLine(i));
                        } else {
                            googleAddressBuilder.append(address.getAddressLine(i));
                            googleAddressBuilder.append(", ");
                        }
                    }
                    String displayAddressFromUsingGoogleApi = googleAddressBuilder.toString();
                    // A missing coordinate becomes 0.
                    double latitude = address.hasLatitude()?address.getLatitude():0;
                    double longitude = address.hasLongitude()?address.getLongitude():0;
                    String feature_name_raw = address.getFeatureName()!=null?address.getFeatureName():"";
                    String sub_thoruh_fare_raw = address.getSubThoroughfare()!=null?address.getSubThoroughfare():"";
                    String thorough_fare_raw = address.getThoroughfare()!=null?address.getThoroughfare():"";
                    String sub_locality_raw = address.getSubLocality()!=null?address.getSubLocality():"";
                    String city_raw = address.getLocality()!=null?address.getLocality():"";
                    String state_raw = address.getAdminArea()!=null?address.getAdminArea():"";
                    String postalcode_raw = address.getPostalCode()!=null?address.getPostalCode():"";
                    String country_raw = address.getCountryName()!=null?address.getCountryName():"";
                    String addLine1 = "";
                    String addLine2 = "";
                    String city = "";
                    // A differing service address wins, along with its postal code (when
                    // non-empty) and the map view coordinates. The geocoded components are still
                    // used to split it.
                    if(isDisplayAddressFromService && displayAddress != null && !displayAddress.isEmpty() && !displayAddress.equals(displayAddressFromUsingGoogleApi)){
                        displayAddressFromUsingGoogleApi = displayAddress;
                        if(postalCode != null && !postalCode.isEmpty()){
                            postalcode_raw = postalCode;
                        }
                        latitude = mapview_latitude;
                        longitude = mapview_longitude;
                    }
                    // Stores the full display address before it is trimmed below.
                    searchedAddress = new SearchedAddress(latitude,longitude,displayAddressFromUsingGoogleApi,null);
                    // Same trimming as fillAddressFromDisplayName, so components are matched only
                    // against the part up to the city.
                    if(!postalcode_raw.isEmpty() && displayAddressFromUsingGoogleApi.contains(postalcode_raw)){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(postalcode_raw));
                    } else if(displayAddressFromUsingGoogleApi.contains(",")){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(","));
                    }
                    if(displayAddressFromUsingGoogleApi.contains(",")){
                        displayAddressFromUsingGoogleApi = displayAddressFromUsingGoogleApi.substring(0,displayAddressFromUsingGoogleApi.lastIndexOf(","));
                    }

                    if(!feature_name_raw.isEmpty()){
                        if (feature_name_raw.equals(city_raw) || feature_name_raw.equals(state_raw) ||
                                feature_name_raw.equals(postalcode_raw) || feature_name_raw.equals(country_raw)) {
                            feature_name_raw = "";
                        }
                    }
                    if(!feature_name_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,feature_name_raw)){
                        addLine1 = feature_name_raw;
                    }
                    if(!sub_thoruh_fare_raw.isEmpty() && !sub_thoruh_fare_raw.equals(feature_name_raw) && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,feature_name_raw)){
                        if(addLine1.isEmpty()){
                            addLine1 = sub_thoruh_fare_raw;
                        } else {
                            addLine1 = addLine1+" "+sub_thoruh_fare_raw;
                        }
                    }

                    if(!thorough_fare_raw.isEmpty() && !thorough_fare_raw.equals(feature_name_raw) && !thorough_fare_raw.equals(sub_thoruh_fare_raw) && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,thorough_fare_raw)){
                        if(addLine1.isEmpty()){
                            addLine1 = thorough_fare_raw;
                        } else {
                            addLine1 = addLine1+" "+thorough_fare_raw;
                        }
                    }
                    if(!sub_locality_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,sub_locality_raw)){
                        addLine2 = sub_locality_raw;
                    }
                    if(!city_raw.isEmpty() && ZCBaseUtil.isAvailableInDisplayAddress(displayAddressFromUsingGoogleApi,city_raw)){
                        city = city_raw;
                    }
                    searchedAddress.setAddressLine1(addLine1);
                    searchedAddress.setAddressLine2(addLine2);
                    searchedAddress.setCity(city);
                    searchedAddress.setState(state_raw);
                    searchedAddress.setPostalcode(postalcode_raw);
                    searchedAddress.setCountry(country_raw);
                    // Places the display address segments that no component matched.
                    searchedAddress = ZCBaseUtil.fillAddressFromDisplayName(searchedAddress);
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            searchedAddress = null;
        }
        return searchedAddress;
    }
    public static double roundOffValue(double value) {
        // Rounds to 7 decimal places, e.g. 12.345678949 becomes 12.3456789.
        return (double) Math.round(value*1e7)/1e7;
    }
    public static SearchedAddress getAddressFromLatLong(Context context, double location_lat, double location_lng){
        // Asks for one result with no service address, so the geocoded values are used unchanged.
        return ZCBaseUtil.getLocationFromPointAsSearchedAddress(context, location_lat, location_lng,1,0,0,"","",false);
    }

    public static void getCustomAudioPlayer(final String targetAudioFile, final Activity activityContext){
      final LinearLayout camedia_playerlayout = (LinearLayout) activityContext.getLayoutInflater().inflate(R.layout.audioplayer_layout,null);
      final SeekBar playBackSeekBar = camedia_playerlayout.findViewById(R.id.playBackSeekBar);
      final ProximaNovaTextView increasingTimer = camedia_playerlayout.findViewById(R.id.increasingTimer);
      final ProximaNovaTextView decreasingTimer = camedia_playerlayout.findViewById(R.id.decreasingTimer);
      final ProximaNovaTextView playOrPauseImageView = camedia_playerlayout.findViewById(R.id.playOrPauseImageView);
      File file = new File(targetAudioFile);
      mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(file));
      // Shows the duration as m:ss, e.g. 125000 ms gives "2:05".
      decreasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration()),
              TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration()))));
      AlertDialog.Builder alertDialog = new AlertDialog.Builder(activityContext);
      alertDialog.setView(camedia_playerlayout);
      alertDialog.create();
      Dialog d = alertDialog.show();
      seekBarForPlaying = new SeekBarForPlaying(increasingTimer, decreasingTimer, playBackSeekBar, playOrPauseImageView, activityContext);
      seekBarOnSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {

          @Override
          public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              // The player may already have been released, so one is created again from the same
              // file.
              if(mPlayer == null){
                  mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(new File(targetAudioFile)));
              }
              if(mPlayer != null) {
                  // The seek bar max equals the duration in ms, so progress is in ms.
                  if(seekBar.getMax() != mPlayer.getDuration()){
                      playBackSeekBar.setMax(mPlayer.getDuration());
                  }
                  int time;
                  // Progress is cut to whole seconds. With 65400 ms of a 180000 ms track, the
                  // timers read "1:05" and "1:55".
                  if (progress != 0) {
                      time = progress / 1000;
                  } else {
                      time = progress;
                  }
                  increasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(time * 1000), TimeUnit.MILLISECONDS.toSeconds(time * 1000) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time * 1000))));
                  decreasingTimer.setText(String.format("%01d:%02d", TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration() - (time * 1000)), TimeUnit.MILLISECONDS.toSeconds(mPlayer.getDuration() - (time * 1000)) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mPlayer.getDuration() - (time * 1000)))));
              }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
          }
      };
      playBackSeekBar.setOnSeekBarChangeListener(seekBarOnSeekChangeListener);
      LinearLayout playOrPauseButtonLayout = camedia_playerlayout.findViewById(R.id.playOrPauseButtonLayout);
      playOrPauseButtonLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              File file = new File(targetAudioFile);
              // A click does nothing once the file is gone.
              if(file.exists()){
                  istouchedSeekbar = false;
                  if (!play) {
                      play = true;
                      // A new player is created only after a release, with the counters reset so
                      // progress starts from zero.
                      if(mPlayer == null) {
                          increasecount = 0;
                          decreasecount = 0;
                          pro = 0;
                          mPlayer = MediaPlayer.create(activityContext, Uri.fromFile(new File(targetAudioFile)));
                          playBackSeekBar.setMax(mPlayer.getDuration());
                      }
                      handler = new Handler();
                      pausePlaying = false;
                      mPlayer.start();
                      if(seekBarForPlaying != null) {
                          seekBarForPlaying.removeCallBacksAndStart();
                      }
                      playOrPauseImageView.setText(R.string.icon_pause);

                  } else {
                      if (mPlayer != null) {
                          play = false;
                          pausePlaying = true;
                          mPlayer.pause();
                          playOrPauseImageView.setText(R.string.icon_play);
                    }
                  }
              }
          }
      });
          // Dismissing releases the player and clears the static state, so the next dialog starts
          // fresh.
          d.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialogInterface) {
                  if (mPlayer != null) {
                      mPlayer.stop();
                      mPlayer.release();
                      mPlayer = null;
                  }
                  increasecount = 0;
                  decreasecount = 0;
                  pro= 0;
                  istouchedSeekbar = false;
                  seekBarForPlaying = null;
                  seekBarOnSeekChangeListener = null;
                  handler = new Handler();
                  play = false;
              }
          });
      }

   /**
    * deviceScale and previousFontScale must be non-zero. Each text size in px is divided by both,
    * and setTextSize(float) reads the result as sp, so the current font scale is applied again.
    * For example, 42 px at scale 1.0 with deviceScale 3 becomes 14 sp.
    */
   public static void updateFontSize(View parent,float fontScale,float previousFontScale){
        if (parent != null && parent instanceof ViewGroup) {
            // Lists are rebound first so their rows pick up the new size, and their visible
            // children are then scanned as well.
            if(parent instanceof ListView){
                updateListviewWithSameScrollState((ListView) parent);
            } else if(parent instanceof RecyclerView){
                updateRecylerViewWithSameScrollState((RecyclerView)parent);
            }
            try {
                ViewGroup view = (ViewGroup) parent;
                for (int i = 0; i < view.getChildCount(); i++) {
                    View child = view.getChildAt(i);
                    if (child instanceof ProximaNovaTextView) {
                        float textSizeScale = ((ProximaNovaTextView) child).getTextSize();
                        // Views marked fixed size keep their size.
                        if (!((ProximaNovaTextView) child).getIsFixedFontSize()) {
                            ((ProximaNovaTextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof ProximaNovaEditText) {
                        float textSizeScale = ((TextView) child).getTextSize();
                        if (!((ProximaNovaEditText) child).getIsFixedFontSize()) {
                            ((TextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof ProximaNovaButton) {
                        float textSizeScale = ((ProximaNovaButton) child).getTextSize();
                        if (!((ProximaNovaButton) child).getIsFixedFontSize()) {
                            ((TextView) child).setTextSize(textSizeScale / previousFontScale / deviceScale);
                        }
                    } else if (child instanceof WebView) {
                        ((WebView) child).getSettings().setTextZoom((int) (fontScale * 100));
                    }else if(child instanceof ViewGroup){
                        // Nested groups are handled recursively with the same scales. WebViews
                        // take the scale as a percent zoom, e.g. 1.15 gives 115.
                        updateFontSize(child, fontScale,previousFontScale);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    public static void updateRecylerViewWithSameScrollState(final RecyclerView recyclerView){
        if(recyclerView != null) {
            // The layout manager must be a LinearLayoutManager.
            final LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
            final int positionIndex = llm.findFirstVisibleItemPosition();
            // The first child's offset, less the top padding when clipping to padding, lets the
            // restore land on the same pixel.
            final int topViewOffset = recyclerView.getChildAt(0)==null?0:(recyclerView.getChildAt(0).getTop())-(recyclerView.getClipToPadding()?recyclerView.getPaddingTop():0);
            // Setting the same adapter again recreates the rows. The restore is posted because the
            // new layout happens afterwards.
            recyclerView.setAdapter(recyclerView.getAdapter());
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    llm.scrollToPositionWithOffset(positionIndex,topViewOffset);
                }
            });
        }
    }
    public static void updateListviewWithSameScrollState(final ListView listview){
        if(listview != null) {
            final int firstVisiblePosition = listview.getFirstVisiblePosition();
            View v = listview.getChildAt(0);
            final int top = (v == null) ? 0 : v.getTop();
            listview.setAdapter(listview.getAdapter());
            listview.post(new Runnable() {
                @Override
                public void run() {
                    listview.setSelectionFromTop(firstVisiblePosition, top);
                }
            });
        }
    }

    public static int getStatusBarHeight(Context activityContext) {
        int result = 0;
        // Looks up the platform dimension by name and yields 0 when it does not exist.
        int resourceId = activityContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activityContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static void updateRecentSearchedAddressesInMapView(String searchedAddress,int count) {
        final String RECENT_SEARCHES_FILE = "RecentSearchesFile.json";
        File file = new File(ZCFileUtil.INSTANCE.getUserPrivateDirectory(), RECENT_SEARCHES_FILE);
        ZCBaseUtil.updateRecentSearchedAddresses(file,searchedAddress,count);
    }

    /**
     * Puts the new search first and keeps at most count - 1 earlier entries. Old entries sharing
     * its latitude or longitude are dropped, but they still use up an index before the cap is
     * checked. A count of 0 or less keeps all old entries.
     */
    static void updateRecentSearchedAddresses(File file, String searchedAddress, int count) {
        String responseFromFile = null;
        if(file.exists()){
            responseFromFile = ZOHOCreator.INSTANCE.readResponseFromFile(file);
        }
        List<JSONObject> lastSearchList = new ArrayList<>();
        JSONObject lastSelectedLocationJsonObject = null;
        try {
            lastSelectedLocationJsonObject = new JSONObject(searchedAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing or empty file gives an empty list, so only the new entry is written.
        List<JSONObject> lastSelectedLocations = parseLastKnownLocations(responseFromFile);
        JSONObject currentlySelectedJsonObject = lastSelectedLocationJsonObject;
        for(int i=0;i<lastSelectedLocations.size();i++){
            try {
                // Entries sharing the latitude or the longitude of the new location are dropped
                if(Double.parseDouble(lastSelectedLocations.get(i).get("lat").toString()) == Double.parseDouble(currentlySelectedJsonObject.get("lat").toString())
                        || Double.parseDouble(lastSelectedLocations.get(i).get("lon").toString()) == Double.parseDouble(currentlySelectedJsonObject.get("lon").toString())){
                    continue;
                }
                // The cap is checked by position in the old list, not by how many entries were
                // kept.
                if((count-1) == i){
                    break;
                }
                lastSearchList.add(lastSelectedLocations.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        lastSearchList.add(0,currentlySelectedJsonObject);
        writeResponseToFile(getLastKnownLocationJson(lastSearchList).toString(),file);
    }

    static List<JSONObject> parseLastKnownLocations(String responseString){
        List<JSONObject> lastKnownLocations = new ArrayList<>();
        // On malformed JSON, the entries parsed before the error are kept.
        if(responseString != null && !responseString.isEmpty()) {
            try {
                JSONArray lastKnownLocation = new JSONArray(responseString);
                for (int i = 0; lastKnownLocation.length() > i; i++) {
                    // Each element is rebuilt from its string form.
                    lastKnownLocations.add(new JSONObject(lastKnownLocation.get(i).toString()));
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
        return lastKnownLocations;
    }

    static JSONArray getLastKnownLocationJson(List<JSONObject> lastKnownLocations){
        JSONArray lastKnownLocationArray = new JSONArray();
        for(int i=0;lastKnownLocations.size()>i;i++){
            lastKnownLocationArray.put(lastKnownLocations.get(i));
        }
        return lastKnownLocationArray;
    }

    static void writeResponseToFile(String response, File file){
        try {
            if(!file.exists()){
                file.createNewFile();
            }
            // The file is overwritten whole. The trailing newline from println does not stop it
            // from being parsed back as a JSON array.
            PrintWriter out = new PrintWriter(file, "UTF-8");
            out.println(response);
            out.close();
        }catch (IOException exception) {
            exception.printStackTrace();
        }
    }


}
