/*
 * Wraps a feed of invitation entries: parseJsonString reads the data array and turns each element
 * into an InvitationDetail by re-serializing it and calling that entity's own parser.
 */
package tv.jaltetor.data.entity.invitation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class InvitationList extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    private static final String JSON_KEY_DATA = "data";

    /**
     * Entries keep the order of the data array and are appended, so parsing twice into one
     * instance doubles them up; a missing or null data key leaves the list as it was.
     */
    private List<InvitationDetail> mInvitationList = new ArrayList<InvitationDetail>();

    public List<InvitationDetail> getInvitationList()
    {
        return mInvitationList;
    }

    public void setInvitationList(List<InvitationDetail> invitationList)
    {
        mInvitationList = invitationList;
    }

    @Override
    public void parseJsonString(String jsonString) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_DATA))
        {
            JSONArray jsonArrayInvitation = jsonObject.getJSONArray(JSON_KEY_DATA);
            for (int i = 0; i < jsonArrayInvitation.length(); i++)
            {
                JSONObject jsonObjectInvitation = jsonArrayInvitation.getJSONObject(i);
                InvitationDetail invitation = new InvitationDetail();
                invitation.parseJsonString(jsonObjectInvitation.toString());
                mInvitationList.add(invitation);
            }
        }
    }
}
