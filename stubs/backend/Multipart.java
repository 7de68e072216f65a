package backend;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a multipart/form-data body (the SDK's uploads: the request JSON in the part "name" and a
 * file part) into its parts, by name.
 */
final class Multipart {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

	private Multipart() {
	}

	/** The parts of the body, or null when the content type is not multipart. */
	static Map<String, byte[]> parts(String contentType, byte[] body) {
		final Matcher boundary = contentType == null || !contentType.startsWith("multipart/")
				? null : BOUNDARY.matcher(contentType);
		if (boundary == null || !boundary.find()) {
			return null;
		}
		final byte[] delimiter = ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		final byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		final Map<String, byte[]> parts = new HashMap<String, byte[]>();
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			final int start = at + delimiter.length;
			final int next = indexOf(body, delimiter, start);
			final int headers = indexOf(body, headerEnd, start);
			if (next < 0 || headers < 0 || headers > next) {
				break;
			}
			final Matcher name = NAME.matcher(new String(body, start, headers - start, StandardCharsets.ISO_8859_1));
			if (name.find()) {
				// The part's content ends with the CRLF before the next delimiter.
				parts.put(name.group(1), Arrays.copyOfRange(body, headers + headerEnd.length, next - 2));
			}
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
