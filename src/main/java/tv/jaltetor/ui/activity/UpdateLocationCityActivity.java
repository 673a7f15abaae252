/*
 * Lists the cities of one province and saves the one the user taps. The province id and name
 * arrive as intent extras from UpdateLocationActivity; the id drives the city request, whose
 * response fills the list in notifyHttpFinished. A tap compares the ids with the stored ones and
 * writes province and city to shared preferences only on a change. It then always broadcasts
 * ACTION_UPDATE_LOCATION with whether anything changed, and finishes.
 */
package tv.jaltetor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.jaltetor.R;
import tv.jaltetor.asynctask.BaseHttpAsyncTask;
import tv.jaltetor.data.entity.location.Cities;
import tv.jaltetor.http.request.location.getCitiesByProvinceIdHttpRequest;
import tv.jaltetor.http.response.BaseHttpResponse;
import tv.jaltetor.http.response.location.GetCitiesByProvinceIdHttpResponse;
import tv.jaltetor.manager.BroadcastReceiveManager;
import tv.jaltetor.manager.SharePreferenceManager;
import tv.jaltetor.ui.activity.base.BaseActivity;
import tv.jaltetor.util.AndroidViewUtil;

public class UpdateLocationCityActivity extends BaseActivity {
	private final String TAG = "UpdateLocationCityActivity";
	/**
	 * Extra keys read in initList from the intent's extras, so the activity must be started with
	 * both; UpdateLocationActivity supplies them as strings.
	 */
	public static final String PARAM_PROVINCE_ID = "provinceId";
    public static final String PARAM_PROVINCE_NAME = "provinceName";
    private SimpleAdapter mAdapter;
    /**
     * City maps from the server; the list shows their "name" entry and the click handler also
     * reads "id".
     */
    private List<Map<String, Object>> mData;
	/** 
	 * onCreate
	 *
	 * @param savedInstanceState
	 * @see tv.jaltetor.ui.activity.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_location_city);
		initTitleBar();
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
	
	private void initList() {
	    ListView list = (ListView) findViewById(R.id.update_location_city_list);
	    
	    mData = new ArrayList<Map<String, Object>>();
	    mAdapter = new SimpleAdapter(this, mData, R.layout.update_location_list_item,
        	        new String[] {"name"},
        	        new int[] {R.id.update_location_list_item_text});
	    
	    list.setAdapter(mAdapter);
	    // Declared final so the anonymous click listener can capture them for the save.
	    final String provinceId = getIntent().getExtras().getString(PARAM_PROVINCE_ID);
	    final String provinceName = getIntent().getExtras().getString(PARAM_PROVINCE_NAME);
	    getCities(provinceId);
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	// There is no header view here, so the position indexes mData directly, unlike the
            	// province list.
            	Map<String, Object> item = mData.get(position);
            	String cityId = (String)item.get("id");
            	String cityName = (String)item.get("name");
            	boolean changed = false;
            	// Only a changed province or city id writes the four values, but the broadcast
            	// below is sent either way. For example, with stored ids "5" and "51", tapping
            	// city "51" of province "5" sends changed as false.
            	if (!provinceId.equals(SharePreferenceManager.getCurrentProvinceId(mBaseActivity)) 
        				|| !cityId.equals(SharePreferenceManager.getCurrentCityId(mBaseActivity))) {
            		SharePreferenceManager.setCurrentProvinceId(mBaseActivity, provinceId);
            		SharePreferenceManager.setCurrentCityId(mBaseActivity, cityId);
            		SharePreferenceManager.setCurrentProvince(mBaseActivity, provinceName);
            		SharePreferenceManager.setCurrentCity(mBaseActivity, cityName);
            		Log.i(TAG, provinceId + "-" + provinceName + ":" + cityId + "-" + cityName);
            		changed = true;
            	}
		        Intent intent = new Intent(BroadcastReceiveManager.ACTION_UPDATE_LOCATION);
		        intent.putExtra(BroadcastReceiveManager.EXTRA_NEW_LOCATION, changed);
		        sendBroadcast(intent);
            	finish();
            }
        });
	}
	
	/**
	 * Shows the loading dialog and starts the city request for the given province;
	 * notifyHttpFinished fills the list.
	 */
	private void getCities(String provinceId) {        
        showProgressDialog(getResources().getString(R.string.dialog_loading));  
        getCitiesByProvinceIdHttpRequest request = new getCitiesByProvinceIdHttpRequest(provinceId);
        GetCitiesByProvinceIdHttpResponse response = new GetCitiesByProvinceIdHttpResponse(mBaseActivity);
        BaseHttpAsyncTask task = new BaseHttpAsyncTask(mBaseActivity, request,
                response);
        task.start();
    }
	
	@Override
    public void notifyHttpFinished(BaseHttpResponse rsp) {
        super.notifyHttpFinished(rsp);
        if (rsp instanceof GetCitiesByProvinceIdHttpResponse) {
        	if (rsp.getErrorId() == 0) {
        		GetCitiesByProvinceIdHttpResponse response = (GetCitiesByProvinceIdHttpResponse) rsp;
        		Cities result = response.getCities();
        		// On success the cities are appended to the adapter's list; on error the list
        		// stays empty and a toast shows the message. The dialog closes in both cases.
        		mData.addAll(result.getCities());
        		mAdapter.notifyDataSetChanged();
        	} else {
        		AndroidViewUtil.showToast(this, rsp.getErrorMessage());
        	}
        	dismissProgressDialog();
        }
    }	
}
