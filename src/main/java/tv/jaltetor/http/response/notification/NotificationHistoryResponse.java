/*
 * Response carrying a NotificationHistoryList. The list is assigned to the inherited mBaseEntity
 * in the constructor, and a setter can swap it afterwards.
 */
package tv.jaltetor.http.response.notification;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.notification.NotificationHistoryList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class NotificationHistoryResponse extends BaseHttpResponse implements Serializable
{
    private static final long serialVersionUID = 1L;

    private NotificationHistoryList mNotificationHistoryList = new NotificationHistoryList();

    public NotificationHistoryResponse(Context context)
    {
        super(context);
        // Links the initial list to mBaseEntity by reference. Until the setter is called, both
        // names refer to one object.
        this.mBaseEntity = mNotificationHistoryList;
    }

    public NotificationHistoryList getNotificationHistoryList()
    {
        return mNotificationHistoryList;
    }

    public void setNotificationHistoryList(NotificationHistoryList notificationHistoryList)
    {
        // Only mNotificationHistoryList changes here. mBaseEntity keeps the list assigned in the
        // constructor, so after this call the two refer to different objects.
        this.mNotificationHistoryList = notificationHistoryList;
    }
}
