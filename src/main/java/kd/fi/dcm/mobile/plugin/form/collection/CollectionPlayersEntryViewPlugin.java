/*
 * Gives the entry template the "userentry" grid and its four fields e_user, e_position, e_phone
 * and e_email. It adds no event handling of its own, so it only shows or edits those fields
 * through EntryEditTplPlugin.
 */
package kd.fi.dcm.mobile.plugin.form.collection;

import java.util.Arrays;
import java.util.List;

import kd.scmc.msmob.plugin.tpl.basetpl.EntryEditTplPlugin;

public class CollectionPlayersEntryViewPlugin extends EntryEditTplPlugin {
	public static final String E_USER = "e_user";
	public static final String E_POSITION = "e_position";
	public static final String E_PHONE = "e_phone";
	public static final String E_EMAIL = "e_email";

	public String getEntryEntity() {
		return "userentry";
	}

	private static final String[] MODEL_FIELD_KEYS = new String[] { E_USER, E_POSITION, E_PHONE, E_EMAIL };

	public List<String> getFieldKeys() {
		return Arrays.asList(MODEL_FIELD_KEYS);
	}

}
