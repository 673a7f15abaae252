/*
 * Builds a list of Program entities from a JSON response whose "data" key holds an array of
 * objects. Each element is turned back into text with toString and handed to
 * Program.parseJsonString. When "data" is absent or JSON null, nothing is added and the list stays
 * as it was.
 */
package tv.jaltetor.data.entity.program;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.jaltetor.data.entity.BaseEntity;

/**
 * 节目列表实体
 *
 */
public class ProgramList extends BaseEntity implements Serializable
{
    
    private static final long serialVersionUID = 1L;
    
    private static final String JSON_KEY_DATA = "data";
    
    // 节目列表
    private List<Program> mProgramList = new ArrayList<Program>();
    
    
    public List<Program> getProgramList()
    {
        return mProgramList;
    }
    
    public void setProgramList(List<Program> programList)
    {
        this.mProgramList = programList;
    }
    
    @Override
    public void parseJsonString(String jsonString)
        throws JSONException
    {
        
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_DATA))
        {
            JSONArray jsonArrayProgram = jsonObject.getJSONArray(JSON_KEY_DATA);
            for (int i = 0; i < jsonArrayProgram.length(); i++)
            {
                // getJSONObject throws JSONException if an element is not an object, which stops
                // the loop with the earlier items already added.
                JSONObject jsonObjectProgram = jsonArrayProgram.getJSONObject(i);
                Program program = new Program();
                program.parseJsonString(jsonObjectProgram.toString());
                // The list is not cleared first, so repeated parses accumulate programs.
                mProgramList.add(program);
            }
        }
        
    }
    
}
