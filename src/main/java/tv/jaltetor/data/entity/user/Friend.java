/*
 * Extends User with a relation code, an is-new flag and a checked flag. Its parser runs User's
 * parser first and then reads "is_new" and "relation" from the same text.
 */
package tv.jaltetor.data.entity.user;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体
 * 
 */
public class Friend extends User implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String JSON_KEY_RELATION = "relation";
    private static final String JSON_KEY_IS_NEW = "is_new";
    public static final int RELATION_ALL = 0;
    public static final int RELATION_FANS = 1;
    public static final int RELATION_FOLLOW = 2;
    public static final int RELATION_NONE = 3;

    /**
     * getRelation and setRelation are overridden to use only this field, so User's own parsed
     * relation value is not reachable through them on a Friend.
     */
    private int mRelation;
    private boolean mIsNew;
    /**
     * Not read from JSON; it changes only through setChecked.
     */
    private boolean mChecked;
    public boolean isNew() {
        return mIsNew;
    }

    public void setNew(boolean isNew) {
        this.mIsNew = isNew;
    }

    @Override
    public int getRelation() {
        return mRelation;
    }

    @Override
    public void setRelation(int relation) {
        this.mRelation = relation;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean isChecked) {
        this.mChecked = isChecked;
    }
    
    @Override
    public void parseJsonString(String jsonString) throws JSONException {
        super.parseJsonString(jsonString);
        // Unlike User's parser, this reads the top-level object and does not unwrap a "data"
        // envelope.
        JSONObject jsonObject = new JSONObject(jsonString);
        if (!jsonObject.isNull(JSON_KEY_IS_NEW)) {
            mIsNew = jsonObject.getBoolean(JSON_KEY_IS_NEW);
        }
        if (!jsonObject.isNull(JSON_KEY_RELATION)) {
            mRelation = jsonObject.getInt(JSON_KEY_RELATION);
        }
    }
}
