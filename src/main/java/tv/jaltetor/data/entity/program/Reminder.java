/*
 * Holds one reminder: its id, the Program it refers to, and three flags that parsing never
 * touches. parseJsonString takes the id from "id" and hands the nested "schedule" object, as text,
 * to the Program already held. Either key, when absent or JSON null, leaves its field as it was.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 预约节目实体
 * 
 * 
 */
public class Reminder extends BaseEntity implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private static final String JSON_KEY_ID = "id";
    
    private static final String JSON_KEY_SCHEDULE = "schedule";
    
    // 提醒的唯一id
    private long mId;
    
    // 提醒的节目信息
    private Program mProgram = new Program();
    
    // 是否过期
    private boolean mIsOverDue;
    
    // 是否未过期
    private boolean mIsNotOverDue;
    
    /**
     * Plain flag read and written only through isCheck and setCheck; parsing leaves it false.
     */
    private boolean mCheck;
    
    public long getId()
    {
        return mId;
    }
    
    public void setId(long id)
    {
        mId = id;
    }
    
    public Program getProgram()
    {
        return mProgram;
    }
    
    public void setProgram(Program program)
    {
        this.mProgram = program;
    }
    
    public boolean isOverDue()
    {
        return mIsOverDue;
    }
    
    public void setOverDue(boolean isOverDue)
    {
        this.mIsOverDue = isOverDue;
    }
    
    public boolean isNotOverDue()
    {
        return mIsNotOverDue;
    }
    
    public void setNotOverDue(boolean notOverDue)
    {
        this.mIsNotOverDue = notOverDue;
    }
    
    public boolean isCheck()
    {
        return mCheck;
    }
    
    public void setCheck(boolean check)
    {
        this.mCheck = check;
    }
    
    @Override
    public void parseJsonString(String jsonString)
        throws JSONException
    {
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_ID))
        {
            // getLong throws JSONException when the value cannot be read as a number.
            mId = jsonObject.getLong(JSON_KEY_ID);
        }
        if (!jsonObject.isNull(JSON_KEY_SCHEDULE))
        {
            JSONObject jsonObjectProgram = jsonObject.getJSONObject(JSON_KEY_SCHEDULE);
            // Parses into the existing Program, so a Program set through setProgram before parsing
            // is the one that receives the schedule data.
            mProgram.parseJsonString(jsonObjectProgram.toString());
        }
        
    }
}
