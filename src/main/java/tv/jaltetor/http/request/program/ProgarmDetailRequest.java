/*
 * Builds a GET request for one schedule's detail, sending the schedule id as sched and the
 * caller's token.
 */
package tv.jaltetor.http.request.program;

import tv.jaltetor.http.request.BaseHttpRequest;

/**
 * 节目详情.
 * */
public class ProgarmDetailRequest extends BaseHttpRequest {

    private static final String URL_PROGRAM_DETAIL = "/epg/scheduledetail";

    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_SCHED = "sched";

    public ProgarmDetailRequest(String token, long schedule_id) {
        this.mUrl = URL_PROGRAM_DETAIL;

        this.mParams.put(KEY_SCHED, String.valueOf(schedule_id));
        // Unlike the GlobalManager-based requests, the token comes from the caller and is put
        // without string conversion.
        this.mParams.put(KEY_TOKEN, token);
        this.mRequestMethod = REQUEST_METHOD_GET;
    }
}
