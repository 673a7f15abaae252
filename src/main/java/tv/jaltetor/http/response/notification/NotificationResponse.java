/*
 * Response carrying a NotificationList. It is assigned to the inherited mBaseEntity in the
 * constructor, and a setter can replace it later.
 */
package tv.jaltetor.http.response.notification;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.notification.NotificationList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class NotificationResponse extends BaseHttpResponse implements Serializable
{

    private static final long serialVersionUID = 1L;

    private NotificationList mNotificationList = new NotificationList();

    public NotificationResponse(Context context)
    {
        super(context);
        // Shares the initial list with mBaseEntity. The two names point to the same object until
        // setNotificationList runs.
        this.mBaseEntity = mNotificationList;
    }

    public NotificationList getNotificationList()
    {
        return mNotificationList;
    }

    public void setNotificationList(NotificationList notificationList)
    {
        // This replaces only the field. mBaseEntity still refers to the list created in the
        // constructor.
        this.mNotificationList = notificationList;
    }

}
