/*
 * Holds one channel's id, name, p_name, image and ctype and fills them from JSON. The JSON can be
 * an object wrapped under a non-null "data" key or, when that key is absent or null, the top-level
 * object itself. The second form lets ChannelList and Program pass a bare channel object.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 频道
 * 
 */
public class Channel extends BaseEntity implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_NAME = "name";
	private static final String JSON_KEY_P_NAME = "p_name";
	private static final String JSON_KEY_IMG = "image";
	private static final String JSON_KEY_DATA = "data";
	private static final String JSON_KEY_CTYPE = "ctype";
	
	private long mId;
	private String mName;
	private String mPName;
	private String mImage;
	private int mCtype;

	public int getCtype() {
		return mCtype;
	}

	public void setCtype(int mCtype) {
		this.mCtype = mCtype;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPName() {
		return mPName;
	}

	public void setPName(String pName) {
		this.mPName = pName;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String img) {
		this.mImage = img;
	}

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			jsonObject = jsonObject.getJSONObject(JSON_KEY_DATA);
		}
		// Each field is assigned only when its key is present and non-null, so missing keys keep
		// earlier values (0 and null by default). A present value of the wrong type, such as a
		// non-numeric ctype, makes the get call throw JSONException and leaves the later fields
		// unread.
		if (!jsonObject.isNull(JSON_KEY_ID)) {
			mId = jsonObject.getLong(JSON_KEY_ID);
		}
		if (!jsonObject.isNull(JSON_KEY_NAME)) {
			mName = jsonObject.getString(JSON_KEY_NAME);
		}
		if (!jsonObject.isNull(JSON_KEY_P_NAME)) {
			mPName = jsonObject.getString(JSON_KEY_P_NAME);
		}
		if (!jsonObject.isNull(JSON_KEY_IMG)) {
			mImage = jsonObject.getString(JSON_KEY_IMG);
		}
		if (!jsonObject.isNull(JSON_KEY_CTYPE)) {
			mCtype = jsonObject.getInt(JSON_KEY_CTYPE);
		}
	}

}
