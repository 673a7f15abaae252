package backend;

/** Backend replacement server (stubs/backend): (being written). */
final class SocialApi {
	private SocialApi() {
	}

	static void register() {
	}
}
