/*
 * Checks four text rules by assertion: StringUtils.split trims each piece and takes its separator
 * as literal text, replaceAll replaces each match once, TextUtil.splitTitleBody splits an answer
 * into status and body, and the localisation loader keeps only the key-value lines of a bundle.
 */
package org.qualelio.exceed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.qualelio.exceed.localisation.LocalisationLoader;
import org.qualelio.exceed.util.StringUtils;
import org.qualelio.exceed.util.TextUtil;

/** Splitting and replacing text, server answers into title and body, and the bundle's line format. */
class TextRulesTest extends AppTestSupport {
	@Test
	void splitGivesTrimmedPieces() {
		// Spaces around the separators and the trailing space are dropped, but the inner ;; stays
		// part of each piece.
		assertArrayEquals(new String[] { "c1;;Cash sales", "c2;;Till", "c3" }, StringUtils.split("c1;;Cash sales || c2;;Till||c3 ", "||"));
		assertArrayEquals(new String[] { "a", "b|c" }, StringUtils.split("a&&b|c", "&&"));
		assertArrayEquals(new String[0], StringUtils.split("", "|"));
		assertNull(StringUtils.split(null, "|"));
	}

	@Test
	void replaceAllReplacesEveryOccurrence() {
		// aaXa becomes aaaaXaa because each of the three a's turns into aa once, so the inserted
		// text is not searched again.
		assertEquals("aaaaXaa", StringUtils.replaceAll("aaXa", "a", "aa"));
		assertEquals("a%20b%20%20c", StringUtils.replaceAll("a b  c", " ", "%20"));
		assertEquals("1\u20AC 2\u20AC", StringUtils.replaceAll("1\\u20AC 2\\u20AC", "\\u20AC", "\u20AC"));
		assertEquals("x must y", StringUtils.replaceAll("x~ must y~", "~", ""));
	}

	@Test
	void splitTitleBodyJoinsTheRestByLines() {
		assertArrayEquals(new String[] { "1", "Saved" }, TextUtil.splitTitleBody("1|Saved"));
		// The status and each later piece are trimmed. The pieces after the first are joined by
		// newlines into the body.
		assertArrayEquals(new String[] { "0", "refused:\nline one\nline two" }, TextUtil.splitTitleBody(" 0 | refused:|line one|line two "));
		// Without a pipe, the body is the empty string rather than null.
		assertArrayEquals(new String[] { "1", "" }, TextUtil.splitTitleBody("1"));
	}

	@Test
	void bundleKeepsOnlyKeyValueLines() {
		store.put("language", "zz");
		assertEquals(Map.of("a", "1", "c", "\u20AC5 \u00A3", "d", "last"), LocalisationLoader.INSTANCE.getBundle());
	}
}
