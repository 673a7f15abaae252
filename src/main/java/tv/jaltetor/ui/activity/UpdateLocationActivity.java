/*
 * Lets the user set the current province and city, either by picking a province from a
 * server-supplied list or by locating the device. The automatic path runs as a chain. It takes a
 * last known location from LocationManager, reverse geocodes it through the Aliyun request with
 * the Google request as a fallback, then looks up the province id and, for provinces not marked
 * direct, the city id. Each network step is an asynchronous task whose response is handled in
 * notifyHttpFinished, which starts the next step, so the coordinate, name and id fields carry
 * state between calls. Both paths end in saveLocationAndExit, which stores the choice and
 * broadcasts a change, while non-direct list picks are handed to UpdateLocationCityActivity.
 */
package tv.jaltetor.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.location.AddressFromAliyun;
import tv.jaltetor.data.entity.location.AddressFromGoogle;
import tv.jaltetor.data.entity.location.CityId;
import tv.jaltetor.data.entity.location.ProvinceId;
import tv.jaltetor.data.entity.location.Provinces;
import tv.jaltetor.http.request.location.AddressFromAliyunHttpRequest;
import tv.jaltetor.http.request.location.AddressFromGoogleHttpRequest;
import tv.jaltetor.http.request.location.GetCityIdByNameHttpRequest;
import tv.jaltetor.http.request.location.GetProvinceIdByNameHttpRequest;
import tv.jaltetor.http.request.location.GetProvincesHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.location.AddressFromAliyunHttpResponse;
import tv.jaltetor.http.response.location.AddressFromGoogleHttpResponse;
import tv.jaltetor.http.response.location.GetCityIdByNameHttpResponse;
import tv.jaltetor.http.response.location.GetProvinceIdByNameHttpResponse;
import tv.jaltetor.http.response.location.GetProvincesHttpResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;

public class UpdateLocationActivity extends BaseActivity  implements View.OnClickListener  {
	private final String TAG = "UpdateLocationActivity";
	private Button mUpdateLoc;
	private Button mAutoLoc;
	private TextView mCity;
	private SimpleAdapter mAdapter;
	private List<Map<String, Object>> mData;
	private LocationManager mLocationManager;
	/**
	 * Provider picked by getBestLocation; getLocationInfor checks whether it was GPS to decide
	 * whether to fall back to the network provider.
	 */
	private String mProvider;
	/**
	 * Coordinates of the last fix found; the geocoding requests read them, so getCurrentAddress
	 * sets them before starting the Aliyun request.
	 */
	private double mLatitude;
	private double mLongitude;
	/**
	 * Set after the GPS provider gave no cached fix, so the next empty result goes straight to the
	 * network provider; that branch clears it again, so the two cases alternate.
	 */
	private boolean mGpsFailed = false;
	/**
	 * Names of the chosen province and city, loaded from preferences in initHead and then
	 * overwritten by list picks or geocoding results before being shown and saved.
	 */
	private String mProvinceStr = null;
	private String mCityStr = null;
	/**
	 * Server ids for the chosen province and city; an empty city id marks a province saved without
	 * a city.
	 */
	private String mProvinceId = null;
	private String mCityId = null;
	/** 
	 * onCreate
	 *
	 * @param savedInstanceState
	 * @see tv.jaltetor.ui.activity.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_location_province);
		initTitleBar();
		initHead();
		initList();
	}
	
	private void initTitleBar() {      
	    Button back = (Button)findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();               
            }
        });	    
	}
	
	private void initHead() {
		mProvinceStr = SharePreferenceManager.getCurrentProvince(this);
		mCityStr = SharePreferenceManager.getCurrentCity(this);
		
		mCity = (TextView) findViewById(R.id.update_location_text);
		mUpdateLoc = (Button) findViewById(R.id.update_location_btn_update);
		mAutoLoc = (Button) findViewById(R.id.update_location_btn_auto);
		mAutoLoc.setOnClickListener(this);
		mUpdateLoc.setOnClickListener(this);
		
		// With nothing stored, only the auto-locate button shows; otherwise the stored names are
		// shown with the update button, and trim drops the separating space when the city is
		// empty, e.g. province "X" and city "" show as "X".
		if (mProvinceStr.equals("")
		        && mCityStr.equals("")) {
			mUpdateLoc.setVisibility(View.GONE);
			mCity.setVisibility(View.GONE);
		} else {
			mAutoLoc.setVisibility(View.GONE);
			mCity.setText((mProvinceStr + " " + mCityStr).trim());
		}
	}
	
	private void initList() {
	    ListView list = (ListView) findViewById(R.id.update_location_province_list);
	    
	    // A blank header of size80 height pads the top of the list; because it takes position 0,
	    // every item position is one more than its index in mData.
	    int height = getResources().getDimensionPixelOffset(R.dimen.size80);
	    TextView head = new TextView(mBaseActivity);
	    head.setText("");
	    head.setHeight(height);
	    list.addHeaderView(head);
	    list.setHeaderDividersEnabled(false);
	    
	    // mData starts empty and the adapter shows each map's "name" entry; getProvinces fills it
	    // when its response arrives.
	    mData = new ArrayList<Map<String, Object>>();
	    mAdapter = new SimpleAdapter(this, mData, R.layout.update_location_list_item,
        	        new String[] {"name"},
        	        new int[] {R.id.update_location_list_item_text});
	    
	    list.setAdapter(mAdapter);
	    getProvinces();
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// position 0 is the header view
            	if (position > 0) {
            		// Position 1 is the first province, mData index 0. A province flagged
            		// "directly" is saved at once with an empty city id and name; any other opens
            		// the city list, passing its id and name as strings.
            		boolean directly = (Boolean)mData.get(position - 1).get("directly");
            		if (directly) {
            			Map<String, Object> item = mData.get(position - 1);
    	            	mProvinceId = (String)item.get("id");
    	            	mProvinceStr = (String)item.get("name");
    	            	mCityId = "";
    	            	mCityStr = "";
    	            	saveLocationAndExit(mProvinceId, "", mProvinceStr, "");
            		} else {
    		            Intent intent = new Intent(UpdateLocationActivity.this, UpdateLocationCityActivity.class);
    		            intent.putExtra(UpdateLocationCityActivity.PARAM_PROVINCE_ID, String.valueOf(mData.get(position - 1).get("id")));
    		            intent.putExtra(UpdateLocationCityActivity.PARAM_PROVINCE_NAME, String.valueOf(mData.get(position - 1).get("name")));
    		            startActivity(intent);
            		}
            	}
            }	        
        });
	}

	/** 
	 * onClick
	 *
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Both buttons run the same automatic lookup; the update button is the one visible once a
		// location is stored.
		switch (v.getId()) {
            case R.id.update_location_btn_auto:
            case R.id.update_location_btn_update:
	            getCurrentAddress();
	            break;
		}
	}
	
	/**
	 * Switches the header to the located state and persists the names; the ids are saved
	 * separately by saveLocationAndExit.
	 */
	private void hideAutoBtn() {
		mAutoLoc.setVisibility(View.GONE);
		mUpdateLoc.setVisibility(View.VISIBLE);
		mCity.setVisibility(View.VISIBLE);
		mCity.setText((mProvinceStr + " " + mCityStr).trim());
		SharePreferenceManager.setCurrentProvince(this, mProvinceStr);
		SharePreferenceManager.setCurrentCity(this, mCityStr);
	}
	
	private void getCurrentAddress() {
		// The dialog may already be open from an earlier step, so it is only shown when hidden.
		if (!mProgressDialog.isShowing()) {
			showProgressDialog(getResources().getString(R.string.dialog_loading));			
		}
		// A null location ends the attempt here, after any alert; otherwise reverse geocoding
		// starts with the Aliyun request.
		Location location = getLocationInfor();
		if (null != location) {
		    mLatitude = location.getLatitude();
		    mLongitude = location.getLongitude();
		    getAddressFromAliyun();
		}	
	}
	
	private Location getLocationInfor() {
		Location loc = null;
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network providers off, the user is offered the system location
		// settings and null is returned.
		if (!mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !mLocationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			showLocationAlert(getResources().getString(R.string.location_enable));
		} else {
			loc = getBestLocation();
			if (null == loc) {
				// On a first empty result from GPS, the failure is remembered and the network
				// provider's cached fix is tried if that provider is on; otherwise a GPS failure
				// alert is shown. An empty result from any other provider leaves loc null with no
				// alert. On the next empty result the flag is cleared and the network provider is
				// tried without checking the provider.
				if (!mGpsFailed) {
					if (mProvider.equalsIgnoreCase(LocationManager.GPS_PROVIDER)) {
					    mGpsFailed = true;
					    if (!mLocationManager
							.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					    	dismissProgressDialog();
						    showLocationAlert(getResources().getString(R.string.location_gps_fail));
					    } else {
					    	loc = getLocationByNetwork();
					    }
					}
				} else {
					mGpsFailed = false;
					loc = getLocationByNetwork();
				}				
			}
		}	
		// Closed on every path; getAddressFromAliyun reopens it when a location was found.
		dismissProgressDialog();
		
		return loc;
	}
	
	/**
	 * Confirming opens the system location settings; the negative button just closes the dialog.
	 */
	private void showLocationAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg)
				.setPositiveButton(
						getResources()
								.getString(R.string.dialog_comfirm),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent i = new Intent(
										android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivityForResult(i, 0);
							}
						})
				.setNegativeButton(
						getResources()
								.getString(R.string.dialog_cancel),
						null).show();
	}
	
	/**
	 * Returns the network provider's last known fix and alerts the user when there is none.
	 */
	private Location getLocationByNetwork() {
		Location loc = mLocationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (null == loc) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(getResources().getString(R.string.location_fail)).setPositiveButton(
					getResources().getString(R.string.dialog_comfirm), null)
					.show();
		}

		return loc;
	}
	
	/**
	 * Picks the enabled provider that best matches fine accuracy at low power, with cost allowed
	 * and no altitude or bearing. It returns only that provider's cached fix and requests no new
	 * one.
	 */
	private Location getBestLocation() {
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		crit.setAltitudeRequired(false);
		crit.setBearingRequired(false);
		crit.setCostAllowed(true);
		crit.setPowerRequirement(Criteria.POWER_LOW);

		mProvider = mLocationManager.getBestProvider(crit, true);
		
		return mLocationManager.getLastKnownLocation(mProvider);
	}
	
	/**
	 * Each request method below shows the loading dialog, pairs a request with its response type
	 * and starts a BaseHttpAsyncTask; the matching branch of notifyHttpFinished handles the
	 * result.
	 */
	private void getProvinces() {
        showProgressDialog(getResources().getString(R.string.dialog_loading));  
        GetProvincesHttpRequest request = new GetProvincesHttpRequest();
        GetProvincesHttpResponse response = new GetProvincesHttpResponse(mBaseActivity);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
                response);
        task.start();
    }
	
	private void getAddressFromAliyun() {
		showProgressDialog(getResources().getString(R.string.dialog_loading));
		AddressFromAliyunHttpRequest request = new AddressFromAliyunHttpRequest(mLatitude, mLongitude);
		AddressFromAliyunHttpResponse response = new AddressFromAliyunHttpResponse(mBaseActivity);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
				response);
		task.start();
	}
	
	private void getAddressFromGoogle() {
		showProgressDialog(getResources().getString(R.string.dialog_loading));		
		AddressFromGoogleHttpRequest request = new AddressFromGoogleHttpRequest(mLatitude, mLongitude);
		AddressFromGoogleHttpResponse response = new AddressFromGoogleHttpResponse(mBaseActivity);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
				response);
		task.start();
	}
	private void getProvinceIdByName(String name) {
		showProgressDialog(getResources().getString(R.string.dialog_loading));		
		GetProvinceIdByNameHttpRequest request = new GetProvinceIdByNameHttpRequest(name);
		GetProvinceIdByNameHttpResponse response = new GetProvinceIdByNameHttpResponse(mBaseActivity);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
				response);
		task.start();
	}
	
	private void getCityIdByName(String name) {
		showProgressDialog(getResources().getString(R.string.dialog_loading));		
		GetCityIdByNameHttpRequest request = new GetCityIdByNameHttpRequest(name);
		GetCityIdByNameHttpResponse response = new GetCityIdByNameHttpResponse(mBaseActivity);
		BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
				response);
		task.start();
	}
	
	/**
	 * Dispatches on the response type. The automatic lookup runs Aliyun, then Google on error,
	 * then the province id, then the city id. The loading dialog stays open between steps and is
	 * closed when the chain ends or fails.
	 */
	@Override
    public void notifyHttpFinished(BaseHttpResponse rsp) {
        super.notifyHttpFinished(rsp);
        if (rsp instanceof GetProvincesHttpResponse) {
        	if (rsp.getErrorId() == 0) {
        		GetProvincesHttpResponse response = (GetProvincesHttpResponse) rsp;
        		Provinces result = response.getProvinces();
        		// Appends the provinces; the click handler expects each map to carry "id", "name"
        		// and "directly" entries.
        		mData.addAll(result.getProvinces());
        		mAdapter.notifyDataSetChanged();
        	} else {
        		AndroidViewUtil.showToast(this, rsp.getErrorMessage());
        	}
        	dismissProgressDialog();
        } else if (rsp instanceof AddressFromAliyunHttpResponse) {
        	if (rsp.getErrorId() == 0) {
        		AddressFromAliyunHttpResponse response = (AddressFromAliyunHttpResponse) rsp;
            	AddressFromAliyun result = response.getAddress();
            	mProvinceStr = result.getProvince();
            	mCityStr = result.getCity();

            	// The Aliyun names are used as given, and the dialog stays open for the province
            	// id request.
            	getProvinceIdByName(mProvinceStr);
    		} else {
    			// fall back to the Google geocoder
    			getAddressFromGoogle();
    		}
		} else if (rsp instanceof AddressFromGoogleHttpResponse) {
        	if (rsp.getErrorId() == 0) {
        		AddressFromGoogleHttpResponse response = (AddressFromGoogleHttpResponse) rsp;
            	AddressFromGoogle result = response.getAddress();
            	mProvinceStr = result.getProvince();
            	// Unlike the Aliyun result, the Google city name gets the location_city string
            	// appended before it is used for the city lookup by name.
            	mCityStr = result.getCity() + getResources().getString(R.string.location_city);            	

            	getProvinceIdByName(mProvinceStr);
    		} else {
    			dismissProgressDialog();
    			AndroidViewUtil.showToast(this, rsp.getErrorMessage());
    		}
		} else if (rsp instanceof GetProvinceIdByNameHttpResponse) {
			if (rsp.getErrorId() == 0) {
				GetProvinceIdByNameHttpResponse response = (GetProvinceIdByNameHttpResponse) rsp;
				ProvinceId result = response.getId();
				// Direct provinces finish here with an empty city id; others need the city id,
				// looked up by the city name kept from geocoding.
				if (result.isDirect()) {
					// A province without cities keeps no city name, as when it is picked from the list.
					mCityStr = "";
					// hideAutoBtn stores the names even when saveLocationAndExit finds the ids
					// unchanged and skips its own writes.
					hideAutoBtn();
					dismissProgressDialog();
					mProvinceId = result.getId();
					mCityId = "";
					saveLocationAndExit(mProvinceId, "", mProvinceStr, "");
				} else {
					getCityIdByName(mCityStr);
				}
			} else {
				dismissProgressDialog();
				AndroidViewUtil.showToast(this, rsp.getErrorMessage());
			}
		} else if (rsp instanceof GetCityIdByNameHttpResponse) {
			if (rsp.getErrorId() == 0) {
				GetCityIdByNameHttpResponse response = (GetCityIdByNameHttpResponse) rsp;
				CityId result = response.getId();
				// The province id is taken from the city lookup result along with the city id.
				hideAutoBtn();
				mProvinceId = result.getProvinceId();
				mCityId = result.getCityId();
				saveLocationAndExit(mProvinceId, mCityId, mProvinceStr, mCityStr);
			} else {
				AndroidViewUtil.showToast(this, rsp.getErrorMessage());
			}
			// Closed on both outcomes, ending the automatic chain.
			dismissProgressDialog();
		}
    }
	
	@Override
    public void notifyLocationUpdated(boolean update) {
        this.finish();
    }
	
	/**
	 * The ids decide whether anything changed. All four values are written and
	 * ACTION_UPDATE_LOCATION is broadcast with EXTRA_NEW_LOCATION true only when the province or
	 * city id differs from the stored one, and the screen finishes either way. For example, stored
	 * ids "5" and "" plus a direct pick of province "5" give no write and no broadcast.
	 */
	private void saveLocationAndExit(String provinceId, String cityId, String province, String city) {
		Log.i(TAG, provinceId + "-" + province + ":" + cityId + "-" + city);
		
		if (!provinceId.equals(SharePreferenceManager.getCurrentProvinceId(mBaseActivity)) 
				|| !cityId.equals(SharePreferenceManager.getCurrentCityId(mBaseActivity))) {
			SharePreferenceManager.setCurrentProvinceId(mBaseActivity, provinceId);
			SharePreferenceManager.setCurrentCityId(mBaseActivity, cityId);
			SharePreferenceManager.setCurrentProvince(mBaseActivity, province);
			SharePreferenceManager.setCurrentCity(mBaseActivity, city);
			
			Intent intent = new Intent(BroadcastReceiveManager.ACTION_UPDATE_LOCATION);
			intent.putExtra(BroadcastReceiveManager.EXTRA_NEW_LOCATION, true);
			this.sendBroadcast(intent);
		}
		finish();
	}

}
