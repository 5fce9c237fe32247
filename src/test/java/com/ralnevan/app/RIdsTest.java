/*
 * Checks every id in the aapt-generated R.java under target/aapt/gen against the value of the same
 * field in the compiled R classes, for every resource type except styleable.
 */
package com.ralnevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** aapt must give every resource in res/ the id that the first commit's R.java holds. */
public class RIdsTest {

	@Test
	public void aaptIdsMatchR() throws Exception {
		String gen = new String(Files.readAllBytes(Paths.get("target/aapt/gen/com/ralnevan/app/R.java")), "UTF-8");
		// Each class body is taken up to a closing brace indented by four spaces, so the regex
		// relies on that layout of the generated file.
		Matcher type = Pattern.compile("static final class (\\w+) \\{(.*?)\\n    \\}", Pattern.DOTALL).matcher(gen);
		int checked = 0;
		while (type.find()) {
			if (type.group(1).equals("styleable")) continue;
			Class<?> c = Class.forName("com.ralnevan.app.R$" + type.group(1));
			Matcher m = Pattern.compile("int (\\w+)=(0x[0-9a-f]+);").matcher(type.group(2));
			while (m.find()) {
				Field f = c.getField(m.group(1));
				assertEquals(type.group(1) + "." + m.group(1), Integer.decode(m.group(2)).intValue(), f.getInt(null));
				checked++;
			}
		}
		// Fails if the regexes matched almost nothing, which would otherwise pass with no checks.
		assertTrue(checked > 100);
	}
}
