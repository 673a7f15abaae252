/*
 * Builds a list of Reminder objects from the "data" array of a JSON response. Each element's text
 * goes to Reminder.parseJsonString, which also parses the element's nested schedule.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

public class ReminderList extends BaseEntity implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    private List<Reminder> mReminderList = new ArrayList<Reminder>();
    
    private static final String JSON_KEY_DATA = "data";
    
    public List<Reminder> getReminderList()
    {
        return mReminderList;
    }
    
    public void setReminderList(List<Reminder> reminderList)
    {
        this.mReminderList = reminderList;
    }
    
    @Override
    public void parseJsonString(String jsonString)
        throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // leaves the list unchanged. A value that is not an array makes getJSONArray throw.
        if (!jsonObject.isNull(JSON_KEY_DATA))
        {
            JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_DATA);
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject reminderJSONObject = jsonArray.getJSONObject(i);
                Reminder reminder = new Reminder();
                reminder.parseJsonString(reminderJSONObject.toString());
                // Appends without clearing, so repeated parses accumulate reminders.
                mReminderList.add(reminder);
            }
        }
        
    }
}
