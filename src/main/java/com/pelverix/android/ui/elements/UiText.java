package com.pelverix.android.ui.elements;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for styling and coloring ui text.
 */
public final class UiText {

	/**
	 * One run of text with the color and style in effect where it appears.
	 */
	protected static final class StyledSegment {
		String color;
		String text;
		boolean bold;
		boolean italic;
	}
	
	private enum MarkupTag {
		COLOR_OPEN("{{{{"),
		COLOR_CLOSE("}}}}"),
		BOLD("****"),
		ITALIC("_");

		private final String marker;

		/**
		 * Constructor.
		 *
		 * @param marker The markup marker for the markup tag.
		 */
		private MarkupTag(String marker) {
			this.marker = marker;
		}

		public static MarkupTag fromMarker(String marker) {
			for (MarkupTag tag : values()) {
				// The regex in format only matches the four markers, so this lookup does not reach
				// the throw for matched text.
				if (tag.marker.equalsIgnoreCase(marker)) {
					return tag;
				}
			}

			throw new IllegalArgumentException();
		}

		@Override
		public String toString() {
			return marker;
		}
	}
	
	/**
	 * Formats input text with colors, styles.
	 * The markup codes are:
	 * <ul>
     * <li>{{{{color| - start color segment.</li>
     * <li>}}}} - end color segment.</li>
     * <li>**** - start / end bold.</li>
     * <li>_ - start / end italic.</li>
     * </ul>
	 *
	 * @param content      Input text.
	 * @return Formatted text.
	 */
	public final static CharSequence format(String content) {
		List<StyledSegment> segments = new ArrayList<StyledSegment>();

		// Matches exactly four asterisks, four opening braces, four closing braces, or one
		// underscore.
		Matcher matcher = Pattern.compile("\\*{4}|\\{{4}|\\}{4}|\\_").matcher(content);
		Stack<String> colors = new Stack<String>(); 
		// Bottom sentinel: segments with this color get no color span.
		colors.push("DEFAULT_COLOR");
		
		int skipped = 0, start = 0, end = 0;
		String marker = null;
		boolean bold = false, italic = false;
		
		while (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			
			marker = content.substring(start, end);
			// Text after the marker, used to read a color name up to the first '|'.
			String tail = content.substring(end);
			
			// The text between the previous marker and this one becomes a segment with the styles
			// in effect before this marker, and may be empty.
			addSegment(segments, bold, italic, colors, content.substring(skipped, start));
			
			switch(MarkupTag.fromMarker(marker)) {
				case COLOR_OPEN:
					int len = tail.indexOf("|");
					// For "{{{{#FF0000|hi}}}}", end is 4 and len is 7, so skipped becomes 4 + 7 +
					// 1 = 12 and the next segment starts at "hi". When nothing precedes a '|', no
					// color is pushed.
					if (len > 0) {
						String color = tail.substring(0, len);
						colors.push(color);
						skipped = end + color.length() + 1;
					} else {
						skipped = end;
					}
					break;
				case COLOR_CLOSE:
					colors.pop();
					skipped = end;
					break;
				case BOLD:
					bold = !bold;
					skipped = end;
					break;
				case ITALIC:
					italic = !italic;
					skipped = end;
					break;
			}
		}

		// Trailing text after the last marker, or the whole string when there are none.
		addSegment(segments, bold, italic, colors, content.substring(skipped));
		return buildSpannable(segments);
	}
	
	/**
	 * Build and return spannable. We add here the needed spans for stylings like "color, bold, italic"
	 * 
	 * @param segments List of the parsed segments
	 * @return Spannable with all spans applied for segments
	 */
	private static CharSequence buildSpannable(List<StyledSegment> segments) {
		SpannableStringBuilder spannable = new SpannableStringBuilder();
		
		for (StyledSegment segment : segments) {
			// Spans cover the whole segment, so a segment's color, bold and italic apply to all of
			// it.
			Spannable s = new SpannableString(segment.text);
			
			if (!segment.color.equals("DEFAULT_COLOR")) {
				// Color.parseColor throws IllegalArgumentException for a name or hex value it does
				// not recognise.
				s.setSpan(new ForegroundColorSpan(Color.parseColor(segment.color)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (segment.bold) {
				s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			if (segment.italic) {
				s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			spannable.append(s);
		}
		
		return spannable;
	}
	
	/**
	 * Create and add text segment to segments list
	 * 
	 * @param segments List of segments
	 * @param bold Bold state flag
	 * @param italic Italic state flag
	 * @param colors Stack of open colors; the top one is the current color
	 * @param text Current segment text
	 */
	private static void addSegment(List<StyledSegment> segments, boolean bold, boolean italic, Stack<String> colors, String text) {
		StyledSegment segment = new StyledSegment();
		segment.color = colors.peek();
		segment.text = text;
		segment.bold = bold;
		segment.italic = italic;
		
		segments.add(segment);
	}
}
