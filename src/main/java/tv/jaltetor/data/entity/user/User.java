/*
 * Holds a user profile parsed from JSON: identity and contact strings, activity counters, gender,
 * an access token, the registration source and a list of linked Provider accounts. parseJsonString
 * unwraps an optional "data" envelope, copies each key that is present and not null into its
 * field, and parses each entry of "providers" with Provider.parseJsonString. addProvider,
 * updateProvider and the two lookup methods all match providers by their name string. Friend
 * extends this class and runs this parser before reading its own keys.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class User extends BaseEntity implements Serializable {
	
	/**
	 * A possible "registed_by" value; nothing in this class compares mRegistedBy against it.
	 */
	public static final String REGESTED_BY_MOBILE = "mobile";

	private static final long serialVersionUID = 1L;

	private static final String JSON_KEY_DATA = "data";
	
	/**
	 * The access token arrives under this key and is stored in mToken.
	 */
	private static final String JSON_KEY_TOKEN = "user_credentials";

	private static final String JSON_KEY_ID = "id";
	private static final String JSON_KEY_LOGIN = "login";
	private static final String JSON_KEY_TALENT_INTRO = "talent_intro";
	private static final String JSON_KEY_REGISTED_BY = "registed_by";
	private static final String JSON_KEY_RELATION = "relation";
	private static final String JSON_KEY_DIAPLAY_NAME = "name";
	private static final String JSON_KEY_REAL_NAME = "personal_name";
	private static final String JSON_KEY_EMAIL = "email";
	private static final String JSON_KEY_MOBILE = "mobile";
	private static final String JSON_KEY_IS_EMAIL_VALID = "is_email_valid";
	private static final String JSON_KEY_IS_MOBILE_VALID = "is_mobile_valid";
	private static final String JSON_KEY_CHECKINS_COUNT = "checkinsCount";
	private static final String JSON_KEY_REMINDERS_COUNT = "remindersCount";
	private static final String JSON_KEY_FRIENDS_COUNT = "friendsCount";
	private static final String JSON_KEY_FOLLOWS_COUNT = "followsCount";
	private static final String JSON_KEY_FANS_COUNT = "fansCount";
	private static final String JSON_KEY_POST_COUNT = "postCount";
	private static final String JSON_KEY_DIGGS_COUNT = "diggsCount";
	private static final String JSON_KEY_BIRTHDAY = "birthday";
	private static final String JSON_KEY_AVATAR = "avatar";
	private static final String JSON_KEY_AVATAR_BIG = "avatar_big";
	private static final String JSON_KEY_PROVINCE = "province";
	private static final String JSON_KEY_CITY = "city";
	private static final String JSON_KEY_INTRODUCE = "introduce";
	private static final String JSON_KEY_GENDER = "gender";
	private static final String JSON_KEY_PROVIDER_LIST = "providers";
	private static final String JSON_KEY_PLAN = "plan";

	/**
	 * mGender stays 0 when "gender" is absent or null, which matches neither constant.
	 */
	public static final int GENDER_FEMALE = -1;
	public static final int GENDER_MALE = 1;

	private long mId;
	private String mLogin = "";
	private String mDisplayName = "";
	private String mRealName = "";
	private String mEmail = "";
	private boolean mIsEmailValid = false;
	private String mMobile = "";
	private boolean mIsMobileValid = false;
	private int mCheckinsCount;
	private int mRemindersCount;
	private int mFriendsCount;
	private int mFollowsCount;
	private int mFansCount;
	private int mPostCount;
	private int mDiggsCount;
	private String mBirthday = "";
	private String mAvatar = "";
	private String mAvatarBig = "";
	private String mProvince = "";
	private String mCity = "";
	private String mIntroduce = "";
	private int mGender;
	private boolean mPlan;
	private String mToken = "";
	private String mRegistedBy = "";
	
	/**
	 * Starts empty; getProviderList hands out this same list, so a caller's changes to it show
	 * here.
	 */
	private List<Provider> mProviderList = new ArrayList<Provider>();

	private String mTalentIntro = "";

	/**
	 * Friend overrides getRelation and setRelation with its own field, so on a Friend this value
	 * is set by parsing but not returned.
	 */
	private int mRelation;

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		this.mToken = token;
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		this.mId = id;
	}

	public String getLogin() {
		return mLogin;
	}

	public void setLogin(String login) {
		this.mLogin = login;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String name) {
		this.mDisplayName = name;
	}

	public String getRealName() {
		return mRealName;
	}

	public void setRealName(String name) {
		this.mRealName = name;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public boolean isEmailValid() {
		return mIsEmailValid;
	}

	public void setIsEmailValid(boolean valid) {
		this.mIsEmailValid = valid;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

	public boolean isMobileValid() {
		return mIsMobileValid;
	}

	public void setIsMobileValid(boolean valid) {
		this.mIsMobileValid = valid;
	}

	public int getCheckinsCount() {
		return mCheckinsCount;
	}

	public void setCheckinsCount(int checkinsCount) {
		this.mCheckinsCount = checkinsCount;
	}

	public int getRemindersCount() {
		return mRemindersCount;
	}

	public void setRemindersCount(int remindersCount) {
		this.mRemindersCount = remindersCount;
	}

	public int getFriendsCount() {
		return mFriendsCount;
	}

	public void setFriendsCount(int friendsCount) {
		this.mFriendsCount = friendsCount;
	}

	public int getFollowsCount() {
		return mFollowsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.mFollowsCount = followsCount;
	}

	public int getFansCount() {
		return mFansCount;
	}

	public void setFansCount(int fansCount) {
		this.mFansCount = fansCount;
	}

	public int getPostCount() {
		return mPostCount;
	}

	public void setPostCount(int postCount) {
		this.mPostCount = postCount;
	}

	public int getDiggsCount() {
		return mDiggsCount;
	}

	public void setDiggsCount(int diggsCount) {
		this.mDiggsCount = diggsCount;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public void setBirthday(String birthday) {
		this.mBirthday = birthday;
	}

	public String getAvatar() {
		return mAvatar;
	}

	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}

	public String getAvatarBig() {
		return mAvatarBig;
	}

	public void setAvatarBig(String avatarBig) {
		this.mAvatarBig = avatarBig;
	}

	public String getProvince() {
		return mProvince;
	}

	public void setProvince(String province) {
		this.mProvince = province;
	}

	public String getCity() {
		return mCity;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public String getIntroduce() {
		return mIntroduce;
	}

	public void setIntroduce(String introduce) {
		this.mIntroduce = introduce;
	}

	public int getGender() {
		return mGender;
	}

	public void setGender(int gender) {
		this.mGender = gender;
	}

	public boolean isPlan() {
		return mPlan;
	}

	public void setPlan(boolean isPlan) {
		this.mPlan = isPlan;
	}

	public List<Provider> getProviderList() {
		return mProviderList;
	}

	/**
	 * Replaces the list reference itself; later addProvider, updateProvider and parsing all act on
	 * the caller's list.
	 */
	public void setProviderList(List<Provider> providerList) {
		this.mProviderList = providerList;
	}
	
	public String getTalentIntro() {
		return mTalentIntro;
	}

	public void setTalentIntro(String talentIntro) {
		mTalentIntro = talentIntro;
	}
	
	/**
	 * Linear scan by provider name; if an entry with the same name exists, the existing one is
	 * kept and the argument is dropped. Example: with a "qq" entry present, adding another "qq"
	 * leaves the list unchanged, while adding "tsina" appends it. Each stored entry's
	 * getProvider() must be non-null for equals to run.
	 */
	public void addProvider(Provider provider) {
		for(int i = 0; i < mProviderList.size(); i++) {
			Provider p = mProviderList.get(i);
			if (p.getProvider().equals(provider.getProvider())) {
				return;
			}
		}
		mProviderList.add(provider);
	}

	/**
	 * Replaces a same-named entry by removing it and appending the argument, so the replacement
	 * moves to the end: [qq A, tsina B] updated with qq N becomes [tsina B, qq N]. If no name
	 * matches, the list is left as it was and the argument is not added.
	 */
	public void updateProvider(Provider provider) {
		for(int i = 0; i < mProviderList.size(); i++) {
			Provider p = mProviderList.get(i);
			if (p.getProvider().equals(provider.getProvider())) {
				// The loop keeps going after this: the appended argument is reached again at the
				// end and matches itself, so it is removed and re-added once more, leaving the
				// same contents.
				mProviderList.remove(p);
				mProviderList.add(provider);
			}
		}
	}
	
	/**
	 * Returns the first entry named "tsina", or null when there is none, so callers need a null
	 * check.
	 */
	public Provider getSinaProvider() {
		for(int i = 0; i < mProviderList.size(); i++) {
			Provider provider = mProviderList.get(i);
			if (provider.getProvider().equals(Provider.SINA_PROVIDER_NAME)) {
				return provider;
			}
		}
		return null;
	}
	
	/**
	 * Same scan for the "qq" entry; null when absent.
	 */
	public Provider getTencentProvider() {
		for(int i = 0; i < mProviderList.size(); i++) {
			Provider provider = mProviderList.get(i);
			if (provider.getProvider().equals(Provider.TENCENT_PROVIDER_NAME)) {
				return provider;
			}
		}
		return null;
	}
	
	public int getRelation() {
		return mRelation;
	}

	public void setRelation(int relation) {
		this.mRelation = relation;
	}
	
	public String getRegistedBy() {
        return mRegistedBy;
    }

    public void setRegistedBy(String registedBy) {
        this.mRegistedBy = registedBy;
    }

	@Override
	public void parseJsonString(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		// With a "data" key the fields are read from inside it; without one, from the top level,
		// so both payload shapes parse.
		if (!jsonObject.isNull(JSON_KEY_DATA)) {
			jsonObject = jsonObject.getJSONObject(JSON_KEY_DATA);
		}
		// Each key below is copied only when present and not JSON null; otherwise the field keeps
		// its current value, for strings the initial empty string and for counts and flags zero or
		// false.
		if (!jsonObject.isNull(JSON_KEY_ID)) {
			mId = jsonObject.getLong(JSON_KEY_ID);
		}
		if (!jsonObject.isNull(JSON_KEY_LOGIN)) {
			mLogin = jsonObject.getString(JSON_KEY_LOGIN);
		}
		if (!jsonObject.isNull(JSON_KEY_TALENT_INTRO)) {
			mTalentIntro = jsonObject.getString(JSON_KEY_TALENT_INTRO);
		}
		if (!jsonObject.isNull(JSON_KEY_DIAPLAY_NAME)) {
			mDisplayName = jsonObject.getString(JSON_KEY_DIAPLAY_NAME);
		}
		if (!jsonObject.isNull(JSON_KEY_REAL_NAME)) {
			mRealName = jsonObject.getString(JSON_KEY_REAL_NAME);
		}
		if (!jsonObject.isNull(JSON_KEY_EMAIL)) {
			mEmail = jsonObject.getString(JSON_KEY_EMAIL);
		}
		if (!jsonObject.isNull(JSON_KEY_IS_EMAIL_VALID)) {
			// Validity flags are read as JSON booleans and stay false unless the payload sets
			// them.
			mIsEmailValid = jsonObject.getBoolean(JSON_KEY_IS_EMAIL_VALID);
		}
		if (!jsonObject.isNull(JSON_KEY_MOBILE)) {
			mMobile = jsonObject.getString(JSON_KEY_MOBILE);
		}
		if (!jsonObject.isNull(JSON_KEY_IS_MOBILE_VALID)) {
			mIsMobileValid = jsonObject.getBoolean(JSON_KEY_IS_MOBILE_VALID);
		}
		// Counters are read with getInt; a missing counter stays 0, indistinguishable from a real
		// zero.
		if (!jsonObject.isNull(JSON_KEY_CHECKINS_COUNT)) {
			mCheckinsCount = jsonObject.getInt(JSON_KEY_CHECKINS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_REMINDERS_COUNT)) {
			mRemindersCount = jsonObject.getInt(JSON_KEY_REMINDERS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_FRIENDS_COUNT)) {
			mFriendsCount = jsonObject.getInt(JSON_KEY_FRIENDS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_FOLLOWS_COUNT)) {
			mFollowsCount = jsonObject.getInt(JSON_KEY_FOLLOWS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_FANS_COUNT)) {
			mFansCount = jsonObject.getInt(JSON_KEY_FANS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_POST_COUNT)) {
			mPostCount = jsonObject.getInt(JSON_KEY_POST_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_DIGGS_COUNT)) {
			mDiggsCount = jsonObject.getInt(JSON_KEY_DIGGS_COUNT);
		}
		if (!jsonObject.isNull(JSON_KEY_BIRTHDAY)) {
			mBirthday = jsonObject.getString(JSON_KEY_BIRTHDAY);
		}
		if (!jsonObject.isNull(JSON_KEY_AVATAR)) {
			mAvatar = jsonObject.getString(JSON_KEY_AVATAR);
		}
		if (!jsonObject.isNull(JSON_KEY_AVATAR_BIG)) {
			mAvatarBig = jsonObject.getString(JSON_KEY_AVATAR_BIG);
		}
		if (!jsonObject.isNull(JSON_KEY_PROVINCE)) {
			mProvince = jsonObject.getString(JSON_KEY_PROVINCE);
		}
		if (!jsonObject.isNull(JSON_KEY_CITY)) {
			mCity = jsonObject.getString(JSON_KEY_CITY);
		}
		if (!jsonObject.isNull(JSON_KEY_INTRODUCE)) {
			mIntroduce = jsonObject.getString(JSON_KEY_INTRODUCE);
		}
		// Gender is stored as the raw integer; no check keeps it to GENDER_FEMALE or GENDER_MALE.
		if (!jsonObject.isNull(JSON_KEY_GENDER)) {
			mGender = jsonObject.getInt(JSON_KEY_GENDER);
		}
		if (!jsonObject.isNull(JSON_KEY_PLAN)) {
			mPlan = jsonObject.getBoolean(JSON_KEY_PLAN);
		}
		// The token is read from the same object as the profile fields, so it too sits inside
		// "data" when that wrapper is used.
		if (!jsonObject.isNull(JSON_KEY_TOKEN)) {
			mToken = jsonObject.getString(JSON_KEY_TOKEN);
		}
		// Entries are appended without clearing or de-duplicating, so parsing into an instance
		// that already has providers, or parsing twice, keeps the old entries alongside the new
		// ones. Each element is turned back into text, and Provider.parseJsonString accepts it in
		// flat or nested shape.
		if (!jsonObject.isNull(JSON_KEY_PROVIDER_LIST)) {
			JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_PROVIDER_LIST);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject providerJSONObject = jsonArray.getJSONObject(i);
				Provider provider = new Provider();
				provider.parseJsonString(providerJSONObject.toString());
				mProviderList.add(provider);
			}
		}
		// Stored in User's own field; Friend's parser reads "relation" again into its separate
		// field.
		if (!jsonObject.isNull(JSON_KEY_RELATION)) {
			mRelation = jsonObject.getInt(JSON_KEY_RELATION);
		}
		if (!jsonObject.isNull(JSON_KEY_REGISTED_BY)) {
		    mRegistedBy = jsonObject.getString(JSON_KEY_REGISTED_BY);
        }
	}
}
