/*
 * Checks the rules behind the profile and settings screens by building activities directly, with
 * no navigation. It covers NormalEditActivity for each edit type, through edit(), and its static
 * email and mobile checks. It also covers SettingActivity, fed responses parsed from literal JSON
 * through notifyHttpFinished. Every response is built and handed over in the test itself, so no
 * test here waits on a server.
 */
package tv.jaltetor.setting;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static tv.jaltetor.TestSession.text;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tv.jaltetor.JaltetorTestRunner;
import tv.jaltetor.TestSession;
import tv.jaltetor.R;
import tv.jaltetor.data.entity.user.User;
import tv.jaltetor.http.response.user.UserSettingResponse;
import tv.jaltetor.http.response.user.VersionResponse;
import tv.jaltetor.manager.GlobalManager;
import tv.jaltetor.ui.activity.NormalEditActivity;
import tv.jaltetor.ui.activity.SettingActivity;

/** Rules and branches the profile and settings jobs rest on. */
@RunWith(JaltetorTestRunner.class)
public class SettingRulesTest {

	@Before
	public void setUp() {
		TestSession.start();
	}

	static NormalEditActivity edit(int type) {
		// The extra_type extra selects the field, title and length limit the screen shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalEditActivity.class).putExtra("extra_type", type);
		return Robolectric.buildActivity(NormalEditActivity.class, intent).setup().get();
	}

	@Test
	public void normalEditFieldsTitlesLimitsAndEmptyNames() {
		// A 12-character signature leaves 18 of the 30 allowed, which is the number the prompt
		// shows.
		GlobalManager.getInstance().getAccount().setIntroduce("twelve chars");
		NormalEditActivity a = edit(NormalEditActivity.TYPE_SIGNATURE);
		assertEquals(a.getString(R.string.normal_edit_signature), text(a, R.id.tv_title));
		assertEquals(a.getString(R.string.normal_edit_prompt, "18"), text(a, R.id.tv_prompt));
		EditText et = (EditText) a.findViewById(R.id.et_normal);
		et.setText("0123456789012345678901234567890123456789");
		// A 40-character text is cut to the 30-character limit.
		assertEquals(30, et.length());

		a = edit(NormalEditActivity.TYPE_REAL_NAME);
		et = (EditText) a.findViewById(R.id.et_normal);
		et.setText("0123456789abc");
		// Real names are limited to 10 characters, so 13 are cut to 10.
		assertEquals(10, et.length());
		// Spaces alone count as an empty name, and saving shows the empty-name toast.
		et.setText("  ");
		a.findViewById(R.id.btn_save).performClick();
		assertEquals(a.getString(R.string.normal_edit_real_name_empty), ShadowToast.getTextOfLatestToast());

		a = edit(NormalEditActivity.TYPE_DISPLAY_NAME);
		assertEquals(a.getString(R.string.normal_edit_display_name), text(a, R.id.tv_title));
		// Nothing typed: the display name is empty.
		a.findViewById(R.id.btn_save).performClick();
		assertEquals(a.getString(R.string.normal_edit_display_name_empty), ShadowToast.getTextOfLatestToast());

		a = edit(NormalEditActivity.TYPE_MOBILE);
		// The mobile type swaps in the phone field and leaves the title blank.
		assertEquals(View.VISIBLE, a.findViewById(R.id.et_phone).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.et_normal).getVisibility());
		assertEquals("", text(a, R.id.tv_title));
	}

	@Test
	public void emailAndMobileForms() {
		assertTrue(NormalEditActivity.isEmail("a.b-c@mail.example.org"));
		assertFalse(NormalEditActivity.isEmail("alice@"));
		assertFalse(NormalEditActivity.isEmail("alice example.org"));
		// A mobile number is accepted as 11 digits beginning with 1; a different first digit, 10
		// digits or a +86 prefix are refused.
		assertTrue(NormalEditActivity.isCellphone("13912345678"));
		assertFalse(NormalEditActivity.isCellphone("23912345678"));
		assertFalse(NormalEditActivity.isCellphone("1391234567"));
		assertFalse(NormalEditActivity.isCellphone("+8613912345678"));
	}

	@Test
	public void settingsShowVersionReminderGenderAndPasswordRow() throws Exception {
		User user = GlobalManager.getInstance().getAccount();
		// A QQ-registered account has no password row, and gender 1 selects the male button.
		user.setRegistedBy("qq");
		user.setGender(1);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.rl_password).getVisibility());
		assertTrue(a.findViewById(R.id.btn_male).isSelected());
		assertFalse(a.findViewById(R.id.btn_female).isSelected());

		// Each row holds major, minor and the text shown. For example, major 1 with minor 120
		// reads 2.2, and empty fields read 1.01.
		String[][] versions = { { "2", "5", "2.05" }, { "2", "10", "2.1" }, { "", "", "1.01" }, { "1", "120", "2.2" } };
		for (String[] v : versions) {
			VersionResponse response = new VersionResponse(a);
			response.parseResponse("{\"status\":0,\"data\":{\"major\":\"" + v[0] + "\",\"minor\":\"" + v[1] + "\"}}");
			a.notifyHttpFinished(response);
			assertEquals(a.getString(R.string.setting_version_value, v[2]), text(a, R.id.tv_version));
		}

		// Lead times 1, 5 and 30 show their own labels; 7, which is not offered, shows the
		// 15-minute label.
		int[][] reminders = { { 1, R.string.setting_reminder1 }, { 5, R.string.setting_reminder5 }, { 30, R.string.setting_reminder30 }, { 7, R.string.setting_reminder15 } };
		for (int[] r : reminders) {
			UserSettingResponse response = new UserSettingResponse(a, false);
			response.parseResponse("{\"status\":0,\"data\":{\"reminder_timer\":" + r[0] + "}}");
			a.notifyHttpFinished(response);
			assertEquals(a.getString(r[1]), text(a, R.id.tv_reminder_change));
		}
	}
}
