/*
 * Models one entry of an invitation feed: a type string, an unread count, a latest time, plus a
 * nested program, user, invitation and list of friends. parseJsonString reads the top-level fields
 * directly. It then turns each nested JSON object back into a string and hands it to the matching
 * entity's own parseJsonString, and it builds a User for every element of the friends array. Keys
 * that are absent or null leave their fields as they were.
 */
package tv.jaltetor.data.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;
import tv.jaltetor.data.entity.program.Program;
import tv.jaltetor.data.entity.user.User;

public class InvitationDetail extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Two known values for the type field; the parser copies whatever string arrives and does not
     * check it against these.
     */
    public static final String TYPE_SCHEULE_JALTETOR = "Jaltetor";
    public static final String TYPE_SCHEULE_INVITATION = "ScheduleInvitation";
    
    private static final String JSON_KEY_TYPE = "type";
    private static final String JSON_KEY_UNREAD = "unread";
    private static final String JSON_KEY_LATEST_TIME = "latest_time";
    private static final String JSON_KEY_SCHEDULE = "schedule";
    private static final String JSON_KEY_USER = "user";
    private static final String JSON_KEY_INVITATION = "invitation";
    private static final String JSON_KEY_FRIENDS = "friends";
    
    private String mType = "";
    private int mUnread;
    private long mLatestTime;
    /**
     * The nested entities start as empty instances because parsing fills them in place; if a
     * setter replaces one with null, a later parse that meets the matching key throws
     * NullPointerException.
     */
    private Program mProgram = new Program();
    private User mUser = new User();
    private Invitation mInvitation = new Invitation();
    private List<User> mFriendsList = new ArrayList<User>();
    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        mType = type;
    }

    public int getUnread()
    {
        return mUnread;
    }

    public void setUnread(int unread)
    {
        mUnread = unread;
    }

    public long getLatestTime()
    {
        return mLatestTime;
    }

    public void setLatestTime(long latestTime)
    {
        mLatestTime = latestTime;
    }

    public Program getProgram()
    {
        return mProgram;
    }

    public void setProgram(Program program)
    {
        mProgram = program;
    }

    public User getUser()
    {
        return mUser;
    }

    public void setUser(User user)
    {
        mUser = user;
    }
    public Invitation getInvitation()
    {
        return mInvitation;
    }

    public void setInvitation(Invitation invitation)
    {
        mInvitation = invitation;
    }
    
    public List<User> getFriendsList()
    {
        return mFriendsList;
    }

    public void setFriendsList(List<User> friendsList)
    {
        mFriendsList = friendsList;
    }


    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        // Parsing stops at the first failing step and propagates JSONException, so fields set
        // before that step keep their new values.
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_TYPE))
        {
            mType = jsonObject.getString(JSON_KEY_TYPE);
        }
        if (!jsonObject.isNull(JSON_KEY_UNREAD))
        {
            mUnread = jsonObject.getInt(JSON_KEY_UNREAD);
        }
        if (!jsonObject.isNull(JSON_KEY_LATEST_TIME))
        {
            mLatestTime = jsonObject.getLong(JSON_KEY_LATEST_TIME);
        }
        if (!jsonObject.isNull(JSON_KEY_SCHEDULE))
        {
            JSONObject jsonObjectProgram = jsonObject.getJSONObject(JSON_KEY_SCHEDULE);
            // The schedule key feeds the Program entity, so the JSON name and the Java type differ
            // here.
            mProgram.parseJsonString(jsonObjectProgram.toString());
        }
        if (!jsonObject.isNull(JSON_KEY_USER))
        {
            JSONObject jsonObjectUser = jsonObject.getJSONObject(JSON_KEY_USER);
            mUser.parseJsonString(jsonObjectUser.toString());
        }
        if (!jsonObject.isNull(JSON_KEY_INVITATION))
        {
            JSONObject jsonObjectInvitation = jsonObject.getJSONObject(JSON_KEY_INVITATION);
            mInvitation.parseJsonString(jsonObjectInvitation.toString());
        }
        // Friends are appended to the existing list without clearing it, so parsing twice into one
        // instance keeps entries from both calls; an element that is not a JSON object makes
        // getJSONObject throw JSONException.
        if (!jsonObject.isNull(JSON_KEY_FRIENDS))
        {
            JSONArray jsonArrayFriends = jsonObject.getJSONArray(JSON_KEY_FRIENDS);
            for (int i = 0; i < jsonArrayFriends.length(); i++)
            {
                JSONObject jsonObjectFriend = jsonArrayFriends.getJSONObject(i);
                User user = new User();
                user.parseJsonString(jsonObjectFriend.toString());
                mFriendsList.add(user);
            }
        }
    }
    
}
