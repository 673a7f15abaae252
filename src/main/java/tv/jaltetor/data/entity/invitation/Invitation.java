/*
 * Holds one invitation record with an id, an inviter id and a sponsor id, filled either through
 * the setters or by parseJsonString from a JSON object string. Parsing reads each of the three
 * keys only when it is present and not null, so missing keys keep whatever the fields held before.
 */
package tv.jaltetor.data.entity.invitation;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class Invitation extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_ID = "id";
    private static final String JSON_KEY_INVITER_ID = "inviter_id";
    private static final String JSON_KEY_SPONSOR_ID = "sponsor_id";
    
    /**
     * All three ids default to 0 until set or parsed, and a reused instance keeps earlier values
     * for keys absent from later JSON.
     */
    private long mId;
    private int mInviterId;
    private int mSponsorId;
    public long getId()
    {
        return mId;
    }
    public void setId(long id)
    {
        mId = id;
    }
    public int getInviterId()
    {
        return mInviterId;
    }
    public void setInviterId(int inviterId)
    {
        mInviterId = inviterId;
    }
    public int getSponsorId()
    {
        return mSponsorId;
    }
    public void setSponsorId(int sponsorId)
    {
        mSponsorId = sponsorId;
    }
    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_ID))
        {
            mId = jsonObject.getLong(JSON_KEY_ID);
        }
        if (!jsonObject.isNull(JSON_KEY_INVITER_ID))
        {
            mInviterId = jsonObject.getInt(JSON_KEY_INVITER_ID);
        }
        if (!jsonObject.isNull(JSON_KEY_SPONSOR_ID))
        {
            mSponsorId = jsonObject.getInt(JSON_KEY_SPONSOR_ID);
        }
    }
    
}
