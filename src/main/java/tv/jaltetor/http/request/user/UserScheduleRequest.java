/*
 * Builds a paged GET for one user's status list. The id fills the path, and page and per_page
 * select the slice, with the current user's token.
 */
package tv.jaltetor.http.request.user;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UserScheduleRequest extends BaseHttpRequest {
    private static final String URL = "/users/:id/status";
    private static final String KEY_PAGE = "page";
    private static final String KEY_PER_PAGE = "per_page";
    private static final String KEY_TOKEN = "user_credentials";
    
    public UserScheduleRequest(long id, int page, int perpage) {
        GlobalManager globalManager = GlobalManager.getInstance();
        
        // String.replace swaps the literal ":id", so id 9 gives "/users/9/status".
        mUrl = URL.replace(":id", String.valueOf(id));
        mParams.put(KEY_PAGE, String.valueOf(page));
        mParams.put(KEY_PER_PAGE, String.valueOf(perpage));
        mParams.put(KEY_TOKEN, globalManager.getUserToken());
        mRequestMethod = REQUEST_METHOD_GET;
    }
}
