/*
 * Builds a multipart POST that uploads the file at path as the user_info[headimage] part. Because
 * the body is the multipart entity rather than mParams, the token travels in the URL query
 * instead.
 */
package tv.jaltetor.http.request.user;

import java.io.File;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import tv.jaltetor.http.request.BaseHttpRequest;
import tv.jaltetor.manager.GlobalManager;

public class UpdateAvatarRequest extends BaseHttpRequest {
    private static final String URL_UPDATE_AVATAR = "/users/update_avatar?";
    private static final String KEY_TOKEN = "user_credentials";
    private static final String KEY_AVATAR = "user_info[headimage]";

    public UpdateAvatarRequest(String path) {
        MultipartEntity multipartEntity = new MultipartEntity();
        FileBody fileBody = new FileBody(new File(path));
        multipartEntity.addPart(KEY_AVATAR, fileBody);

        GlobalManager globalManager = GlobalManager.getInstance();

        // URL_UPDATE_AVATAR already ends in "?", so this yields
        // "/users/update_avatar?user_credentials=" followed by the token, concatenated as is. A
        // null token gives "null".
        mUrl = URL_UPDATE_AVATAR + KEY_TOKEN + "=" + globalManager.getUserToken();

        mMultipartEntity = multipartEntity;

        mRequestMethod = REQUEST_METHOD_POST;
    }

}
