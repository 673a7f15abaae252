package tv.jaltetor.data.entity;

import java.io.Serializable;

import org.json.JSONException;

/**
 * Root Data Entity class will other Data Entity class extend from it
 * 
 */
abstract public class BaseEntity implements Serializable {

    /**
     * Subclasses each declare their own serialVersionUID. This one covers only the base class,
     * which has no fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * method for parse Json String to entity data
     * 
     * @param jsonString
     *            json string
     * @throws JSONException
     */
    public abstract void parseJsonString(String jsonString) throws JSONException;
}
