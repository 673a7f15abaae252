/*
 * Holds fixed strings shared across the app: the package name and a service class name built from
 * it, the avatar upload folder and file names, the password-recovery page with its app-scheme
 * callback, and the API and image server addresses, where the API addresses are derived from one
 * domain.
 */
package tv.jaltetor.constants;

public class Constants {
	public static final String PACKAGE_NAME = "tv.jaltetor";

	public static final String UPLOAD_AVATAR_PATH = "Jaltetor/avatar";

	public static final String UPLOAD_AVATAR_NAME = "jaltetor_avatar_name.png";
	
	public static final String UPLOAD_AVATAR_CROPPED_NAME = "jaltetor_avatar_name2.png";

	public static final String REMINDER_SERVICE_NAME = PACKAGE_NAME
		+ ".service.MyService";

	public static final String DATA = "data";

	public static final String URL_RETRIEVE_CALLBACK = "jaltetor://login/forget/passwd?user_credentials=";

	public static final String URL_RETRIEVE_PASSWORD = "http://watchsite.example/wmobile/forgot_password?webview=true";

	public static final String DOMAIN = "http://watchsite.example";

	public static final String HOST_ADDRESS = DOMAIN + "/api/v1";

	public static final String HOST_ADDRESS_V2 = DOMAIN + "/api/v2";

	public static final String IMAGE_SERVER_ADDRESS = "http://snap.watchsite.example";
}
