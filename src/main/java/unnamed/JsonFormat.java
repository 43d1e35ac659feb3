/*
 * Holds the punctuation and escaping choices a JSON writer uses. The int constructor turns bit
 * flags into booleans and picks escapers for names, values and whole strings. The write methods
 * append fixed characters to an Appendable, and writeName quotes a name only when the key escaper
 * reports it needs escaping. The begin and end value hooks do nothing here but can be overridden.
 */
package unnamed;

import java.io.IOException;

public class JsonFormat {
	
	public static final int QUOTE_NAMES = 0x1;
	public static final int QUOTE_VALUES = 0x2;
	public static final int INDENT = 0x4;
	public static final int ESCAPE_ALL = 0x8;
	public static final int PRETTY_PRINT = 0x10;
	public static final JsonFormat DEFAULT = new JsonFormat();

	static {
		new JsonFormat(-1);
		new JsonFormat(QUOTE_VALUES);
	}
	
	public boolean quoteNames, indentEnabled, quoteValues, prettyPrint;
	public Escapers.Escaper keyEscaper, valueEscaper;
	public Escapers.EscapeWriter stringEscaper;

	public JsonFormat() {
		this(0);
	}
	
	public JsonFormat(int settings) {
		// QUOTE_NAMES, INDENT and QUOTE_VALUES are inverted: a clear bit turns the option on. With
		// settings 0, as DEFAULT uses, quoteNames, indentEnabled and quoteValues are true,
		// prettyPrint is false, and the key and value escapers are NO_ESCAPER. With -1 every one
		// flips, and the key and value escapers become ESCAPE_ALL.
		this.quoteNames = (settings & QUOTE_NAMES) == 0;
		this.indentEnabled = (settings & INDENT) == 0;
		this.quoteValues = (settings & QUOTE_VALUES) == 0;
		this.prettyPrint = (settings & PRETTY_PRINT) > 0;
		Escapers.Escaper escaper  = (settings & ESCAPE_ALL) > 0 ? Escapers.ESCAPE_ALL : Escapers.STANDARD_ESCAPER;
		// The QUOTE_NAMES bit decides whether keys get the chosen escaper, and the QUOTE_VALUES bit
		// decides it for values.
		this.keyEscaper = quoteNames ? Escapers.NO_ESCAPER : escaper;
		this.valueEscaper = quoteValues ? Escapers.NO_ESCAPER : escaper;
		// quoteValues picks the QUOTED_STRING_ESCAPER used by writeEscaped, otherwise
		// PLAIN_STRING_ESCAPER.
		this.stringEscaper = quoteValues ? Escapers.QUOTED_STRING_ESCAPER : Escapers.PLAIN_STRING_ESCAPER;
	}

	public void writeElementSeparator(Appendable appendable) throws IOException {
		appendable.append(',');
	}

	public void beginArrayValue(Appendable appendable) throws IOException { }

	public void writeArrayStart(Appendable appendable) throws IOException {
		appendable.append('[');
	}

	public void writeArrayEnd(Appendable appendable) throws IOException {
		appendable.append(']');
	}

	public void endArrayValue(Appendable appendable) throws IOException { }
	
	public void writeEscaped(String string, Appendable appendable) {
		stringEscaper.write(string, appendable);
	}
	
	public boolean isPrettyPrint() {
		return prettyPrint;
	}

	public boolean needsValueEscape(String string) {
		return valueEscaper.needsEscape(string);
	}

	public boolean needsKeyQuoting(String string) {
		return keyEscaper.needsEscape(string);
	}
	
	public void beginObjectValue(Appendable appendable) throws IOException { }
	
	public void writeColon(Appendable appendable) throws IOException {
		appendable.append(':');
	}
	
	public void endObjectValue(Appendable appendable) throws IOException { }
	
	public void writeMemberSeparator(Appendable appendable) throws IOException {
		appendable.append(',');
	}

	public void writeObjectStart(Appendable appendable) throws IOException {
		appendable.append('{');
	}

	public void writeObjectEnd(Appendable appendable) throws IOException {
		appendable.append('}');
	}

	public void writeName(Appendable appendable, String name) throws IOException {
		if (!needsKeyQuoting(name))
			appendable.append(name);
		else {
			appendable.append('"');
			// The name is escaped with this format's settings between the quotes.
			Escaping.escape(name, appendable, this);
			appendable.append('"');
		}
	}
}
