/*
 * Response for a friend list request; a fresh FriendList is created and installed as the base
 * class's mBaseEntity, and getFriendList exposes that shared instance.
 */
package tv.jaltetor.http.response.user;

import android.content.Context;

import java.io.Serializable;

import tv.jaltetor.data.entity.user.FriendList;
import tv.jaltetor.http.response.BaseHttpResponse;

public class FriendsResponse extends BaseHttpResponse implements Serializable {

	
	private static final long serialVersionUID = 1L;
	private FriendList mFriendList;
	
	public FriendsResponse(Context context) {
		super(context);
		this.mFriendList = new FriendList();
		super.mBaseEntity = this.mFriendList;
	}

	public FriendList getFriendList() {
		return this.mFriendList;
	}
}
