/*
 * Builds a GET request for the schedule playing on a channel at a given show time.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 正在播放 - 视听快照.
 * */
public class ProgramShotsRequest extends BaseHttpRequest {

    private static final String KEY_ID = ":id";
    private static final String KEY_SHOW_TIME = "show_time";

    private static final String URL_PROGRAM_SHOTS_DETAIL = "/epg/channel/:id/schedule_for_channel_playing";

    public ProgramShotsRequest(long id, long show_time) {
        // KEY_ID is the path placeholder, not a parameter name: id 12 gives
        // /epg/channel/12/schedule_for_channel_playing.
        this.mUrl = URL_PROGRAM_SHOTS_DETAIL.replaceAll(KEY_ID, String.valueOf(id));
        this.mParams.put(KEY_SHOW_TIME, String.valueOf(show_time));
        this.mRequestMethod = REQUEST_METHOD_GET;
    }
}
