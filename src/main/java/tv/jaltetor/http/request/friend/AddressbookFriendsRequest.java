/*
 * Builds a POST to the address-book lookup. The constructor reads every phone number in the device
 * contacts, keeps those that match the mobile format, and sends them comma-joined together with
 * the stored user token. The contacts query runs inside the constructor, so creating the request
 * needs the contacts read permission and blocks the calling thread until all rows are read.
 */
package tv.jaltetor.http.request.friend;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

/**
 * 根据通讯录中的手机号,查找好友
 * 
 */
public class AddressbookFriendsRequest extends BaseHttpRequest {

    private static final String URL_ADDRESSBOOK_FRIENDS = "/users/addressbook";
    private static final String KEY_MOBILES = "mobiles"; // 逗号分隔的手机号
    private static final String KEY_TOKEN = "user_credentials"; // 字符 用户的token

    public AddressbookFriendsRequest(Context context) {
        GlobalManager globalManager = GlobalManager.getInstance();

        mUrl = URL_ADDRESSBOOK_FRIENDS;
        // With no contacts, or none that pass the length check, "mobiles" is still sent, as an
        // empty string.
        mParams.put(KEY_MOBILES, readMobiles(context));
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_POST;
    }

    /**
     * The contacts' numbers as AddFriendActivity reads them: "+86" dropped from 14-character
     * numbers, and only 11-character numbers kept.
     */
    private String readMobiles(Context context) {
        String mobiles = "";
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                // For example, "+86" followed by 11 digits becomes those 11 digits. Only length is
                // checked, so numbers stored with spaces or dashes fail the 11-character test and
                // are dropped. Duplicates are kept as they appear.
                if (number.length() == 14 && number.startsWith("+86")) {
                    number = number.substring(3, number.length());
                }
                // Any 11-character value is accepted without checking that it is all digits.
                if (number.length() == 11) {
                    if (mobiles.length() > 0) {
                        // The comma goes before every number except the first, so the result has
                        // no leading or trailing comma.
                        mobiles += ",";
                    }
                    mobiles += number;
                }
            }
            cursor.close();
        }
        return mobiles;
    }
}
