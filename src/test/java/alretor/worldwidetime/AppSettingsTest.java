/*
 * Round-trips every AppSettings field through the "worldwidetime" SharedPreferences file. Fields
 * are found by reflection on the public set methods and their matching get methods, so a new
 * setter is covered automatically but also changes the expected count of 15. The test checks that
 * each stored value is Base64 of the UTF-8 text, that loading restores every field, and that
 * clearPreferences empties the file.
 */
package alretor.worldwidetime;

import static alretor.worldwidetime.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import alretor.worldwidetime.model.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

	/** Every field is stored Base64-encoded and read back unchanged; a null field reads back as "". */
	@Test
	public void everyFieldIsStoredEncodedAndReadBack() throws Exception {
		SharedPreferences prefs = app().getSharedPreferences("worldwidetime", Context.MODE_PRIVATE);
		AppSettings saved = new AppSettings();
		Set<String> values = new HashSet<>();
		for (Method setter : setters()) {
			// An empty test value means the setter is skipped, so layout stays null.
			if (!value(setter).isEmpty()) {
				setter.invoke(saved, value(setter));
			}
			// "" is still expected among the stored values: null is saved as "", and decoding ""
			// gives "".
			values.add(value(setter));
		}
		assertEquals(15, setters().size());
		assertTrue(saved.saveToPreferences(prefs));

		// A strict Base64 decoder refuses the plain values (they hold a space, a comma and an accent).
		Set<String> stored = new HashSet<>();
		for (Object value : prefs.getAll().values()) {
			// Decoding every stored entry and comparing the results as sets proves that each value
			// went in encoded, but not under which key.
			stored.add(new String(Base64.getDecoder().decode((String) value), StandardCharsets.UTF_8));
		}
		assertEquals(15, prefs.getAll().size());
		assertEquals(values, stored);

		AppSettings loaded = new AppSettings();
		assertTrue(loaded.loadDefaultPreferences(prefs));
		for (Method setter : setters()) {
			// Derives the getter from the setter name. For example, setCustomCountry drops "set"
			// and becomes getCustomCountry.
			Method getter = AppSettings.class.getMethod("get" + setter.getName().substring(3));
			// The setter name is the assertion message, so a failure names the field.
			assertEquals(setter.getName(), value(setter), getter.invoke(loaded));
		}

		assertTrue(loaded.clearPreferences(prefs));
		assertTrue(prefs.getAll().isEmpty());
	}

	private static List<Method> setters() {
		List<Method> setters = new ArrayList<>();
		for (Method method : AppSettings.class.getMethods()) {
			if (method.getName().startsWith("set")) {
				setters.add(method);
			}
		}
		return setters;
	}

	/** The value given to a field: layout is left null, which is stored and read back as "". */
	private static String value(Method setter) {
		// For example, setTip gets "Tip é,1", which holds a space, an accent and a comma.
		return setter.getName().equals("setLayout") ? "" : setter.getName().substring(3) + " é,1";
	}
}
