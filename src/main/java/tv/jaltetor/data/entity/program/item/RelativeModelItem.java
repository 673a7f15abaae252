/*
 * Serializable bean for one related-episode entry, with four fields and matching accessors and no
 * validation. The strings stay null and the id stays 0 until they are set.
 */
package tv.jaltetor.data.entity.program.item;

import java.io.Serializable;

/**
 * A related episode of a programme.
 */
public class RelativeModelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mId; // schedule id
	private String mName;
	private String mTime;
	private String mImgUrl;

	public long getId() {
		return mId;
	}
	public void setId(long id) {
		mId = id;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		mName = name;
	}
	public String getTime() {
		return mTime;
	}
	public void setTime(String time) {
		mTime = time;
	}
	public String getImgUrl() {
		return mImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		mImgUrl = imgUrl;
	}
}
