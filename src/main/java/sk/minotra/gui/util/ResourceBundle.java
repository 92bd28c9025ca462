/*
 * Loads the resource once, at construction, into a table keyed by Integer id. getHashedString
 * returns null for any id that was not read.
 */
package sk.minotra.gui.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Reads a strings resource of UTF-8 lines "number=text". A resource that is missing or unreadable
 * gives no strings.
 */
public class ResourceBundle {
	private Hashtable strings = new Hashtable();

	public ResourceBundle(MIDlet midlet, String path) {
		try {
			// A missing resource gives a null stream. The read below then throws into the catch,
			// which leaves the table empty.
			InputStream in = midlet.getClass().getResourceAsStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}
			in.close();
			// The whole resource is buffered and decoded in one go, so no multi-byte UTF-8
			// character is cut apart.
			String text = new String(out.toByteArray(), "UTF-8");
			int start = 0;
			while (start < text.length()) {
				int end = text.indexOf('\n', start);
				if (end < 0) {
					end = text.length();
				}
				String line = text.substring(start, end);
				int eq = line.indexOf('=');
				// eq > 0 skips blank lines, lines without '=' and lines that start with '='. The
				// trim also drops a trailing carriage return from the text.
				if (eq > 0) {
					// A key that is not a decimal number throws and ends the reading, keeping only
					// the lines before it. A repeated id keeps the later text.
					strings.put(new Integer(Integer.parseInt(line.substring(0,
							eq).trim())), line.substring(eq + 1).trim());
				}
				// The last line needs no trailing newline, because end is then the text length.
				start = end + 1;
			}
		} catch (Exception e) {
			// no strings
		}
	}

	public String getHashedString(int id) {
		return (String) strings.get(new Integer(id));
	}
}
