package com.fennovel.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.fennovel.android.text.style.EmbedSpan;
import com.fennovel.android.text.style.IconExpanderSpan;
import com.fennovel.android.text.style.RmImageSpan;
import com.fennovel.android.text.style.TwitterSpan;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeTraversor;
import org.jsoup.select.NodeVisitor;
import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Converts between post body HTML and the editor's spans, like android.text.Html. fromHtml passes
 * the tags it does not know, with their attributes, to a handler (the editor's embeds). toHtml
 * writes bold, italic, underline, strikethrough and links as tags, images as img tags with their
 * local (android-src) and remote (web-src) sources, and embeds and tweets as their shortcodes.
 */
public class RMHtml {

	/**
	 * Gets each tag fromHtml does not handle itself, once opening and once closing. The HTML is
	 * parsed with jsoup, so xmlReader is always null.
	 */
	public interface TagWithAttributesHandler {
		void handleTag(boolean opening, String tag, Attributes attributes, Editable output, XMLReader xmlReader);
	}

	private static final Set<String> BLOCK_TAGS = new HashSet<String>(Arrays.asList("p", "div", "li",
			"blockquote", "h1", "h2", "h3", "h4", "h5", "h6"));
	/** Tags handled here (the rest go to the tag handler); plain containers like span just keep their text. */
	private static final Set<String> KNOWN_TAGS = new HashSet<String>(Arrays.asList("br", "img", "a", "b",
			"strong", "i", "em", "cite", "dfn", "u", "s", "strike", "del", "span", "font", "ul", "ol", "small",
			"big", "sub", "sup"));

	/**
	 * Parses the HTML into styled text. Images come from imageGetter if given, else as an
	 * RmImageSpan on a grey placeholder that keeps the image's address as its remote source.
	 */
	public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, TagWithAttributesHandler tagHandler,
			Context context) {
		SpannableStringBuilder out = new SpannableStringBuilder();
		NodeTraversor traversor = new NodeTraversor(new SpanBuilder(out, imageGetter, tagHandler, context));
		for (Node node : Jsoup.parse(source == null ? "" : source).body().childNodes()) {
			traversor.traverse(node);
		}
		return out;
	}

	/**
	 * Walks the parsed HTML, appending text and marking where each element starts so its span
	 * can be set when the element ends.
	 */
	private static final class SpanBuilder implements NodeVisitor {
		private final SpannableStringBuilder out;
		private final Html.ImageGetter imageGetter;
		private final TagWithAttributesHandler tagHandler;
		private final Context context;
		private final ArrayDeque<Integer> starts = new ArrayDeque<Integer>();

		SpanBuilder(SpannableStringBuilder out, Html.ImageGetter imageGetter, TagWithAttributesHandler tagHandler,
				Context context) {
			this.out = out;
			this.imageGetter = imageGetter;
			this.tagHandler = tagHandler;
			this.context = context;
		}

		@Override
		public void head(Node node, int depth) {
			if (node instanceof TextNode) {
				appendText(((TextNode) node).text());
			} else if (node instanceof Element) {
				String tag = ((Element) node).tagName();
				starts.push(out.length());
				if (tag.equals("br")) {
					out.append('\n');
				} else if (tag.equals("img")) {
					appendImage((Element) node);
				} else if (BLOCK_TAGS.contains(tag)) {
					paragraphBreak();
				} else if (isHandlerTag(tag)) {
					tagHandler.handleTag(true, tag, toSaxAttributes((Element) node), out, null);
				}
			}
		}

		@Override
		public void tail(Node node, int depth) {
			if (!(node instanceof Element)) {
				return;
			}
			Element element = (Element) node;
			String tag = element.tagName();
			int start = starts.pop();
			Object span = inlineSpan(element);
			if (span != null) {
				if (out.length() > start) {
					out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if (BLOCK_TAGS.contains(tag)) {
				paragraphBreak();
			} else if (isHandlerTag(tag)) {
				tagHandler.handleTag(false, tag, toSaxAttributes(element), out, null);
			}
		}

		private boolean isHandlerTag(String tag) {
			return tagHandler != null && !KNOWN_TAGS.contains(tag) && !BLOCK_TAGS.contains(tag);
		}

		private Object inlineSpan(Element element) {
			if (element.tagName().equals("a")) {
				return element.hasAttr("href") ? new URLSpan(element.attr("href")) : null;
			}
			return inlineSpanFor(element.tagName());
		}

		/**
		 * Collapsed whitespace: a leading space is dropped after a space or line break.
		 */
		private void appendText(String text) {
			int length = out.length();
			if (text.startsWith(" ") && (length == 0 || out.charAt(length - 1) == ' ' || out.charAt(length - 1) == '\n')) {
				text = text.substring(1);
			}
			out.append(text);
		}

		/**
		 * Ends the current text with a blank line, unless the text is empty or already ends so.
		 */
		private void paragraphBreak() {
			int length = out.length();
			if (length == 0 || (length >= 2 && out.charAt(length - 1) == '\n' && out.charAt(length - 2) == '\n')) {
				return;
			}
			out.append(out.charAt(length - 1) == '\n' ? "\n" : "\n\n");
		}

		private void appendImage(Element img) {
			String src = img.attr("src");
			int start = out.length();
			Drawable drawable = imageGetter != null ? imageGetter.getDrawable(src) : null;
			Object span;
			if (drawable != null) {
				span = new ImageSpan(drawable, src);
			} else {
				Bitmap placeholder = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_4444);
				placeholder.eraseColor(Color.LTGRAY);
				RmImageSpan imageSpan = new RmImageSpan(context, placeholder, (Uri) null);
				imageSpan.setRemoteSource(src);
				span = imageSpan;
			}
			out.append('\ufffc');
			out.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * The span for a formatting tag, or null if the tag is not one.
	 */
	private static Object inlineSpanFor(String tag) {
		if (tag.equals("b") || tag.equals("strong")) {
			return new StyleSpan(Typeface.BOLD);
		} else if (tag.equals("i") || tag.equals("em") || tag.equals("cite") || tag.equals("dfn")) {
			return new StyleSpan(Typeface.ITALIC);
		} else if (tag.equals("u")) {
			return new UnderlineSpan();
		} else if (tag.equals("s") || tag.equals("strike") || tag.equals("del")) {
			return new StrikethroughSpan();
		}
		return null;
	}

	private static Attributes toSaxAttributes(Element element) {
		AttributesImpl attributes = new AttributesImpl();
		for (Attribute attribute : element.attributes()) {
			attributes.addAttribute("", attribute.getKey(), attribute.getKey(), "CDATA", attribute.getValue());
		}
		return attributes;
	}

	/**
	 * Writes the text as HTML. The text is cut where any style starts or ends; each piece is
	 * wrapped in the tags of the styles covering it, and a piece under an image, embed or tweet
	 * span is replaced by that span's HTML. Line breaks become br tags.
	 */
	public static String toHtml(Spanned text) {
		StringBuilder out = new StringBuilder();
		int end = text.length();
		int next;
		for (int i = 0; i < end; i = next) {
			next = text.nextSpanTransition(i, end, CharacterStyle.class);
			CharacterStyle[] styles = text.getSpans(i, next, CharacterStyle.class);
			String replacement = null;
			for (CharacterStyle style : styles) {
				if (style instanceof ImageSpan) {
					replacement = imageHtml((ImageSpan) style);
				}
			}
			for (CharacterStyle style : styles) {
				out.append(tag(style, true));
			}
			if (replacement != null) {
				out.append(replacement);
			} else {
				appendEscaped(out, text, i, next);
			}
			for (int j = styles.length - 1; j >= 0; j--) {
				out.append(tag(styles[j], false));
			}
		}
		return out.toString();
	}

	private static String tag(CharacterStyle style, boolean open) {
		String close = open ? "" : "/";
		if (style instanceof StyleSpan) {
			int textStyle = ((StyleSpan) style).getStyle();
			if (textStyle == Typeface.BOLD_ITALIC) {
				return open ? "<b><i>" : "</i></b>";
			} else if (textStyle == Typeface.BOLD) {
				return "<" + close + "b>";
			} else if (textStyle == Typeface.ITALIC) {
				return "<" + close + "i>";
			}
		} else if (style instanceof UnderlineSpan) {
			return "<" + close + "u>";
		} else if (style instanceof StrikethroughSpan) {
			return "<" + close + "strike>";
		} else if (style instanceof URLSpan) {
			return open ? "<a href=\"" + escapeAttribute(((URLSpan) style).getURL()) + "\">" : "</a>";
		}
		return "";
	}

	/**
	 * Images keep their local source in src and android-src and their uploaded address in
	 * web-src, which NewPostIntentService reads. Embeds and tweets become their shortcodes, and the
	 * link icon of the editor is dropped.
	 */
	private static String imageHtml(ImageSpan span) {
		if (span instanceof IconExpanderSpan) {
			return "";
		} else if (span instanceof EmbedSpan) {
			EmbedSpan embed = (EmbedSpan) span;
			return !Utils.isEmpty(embed.shortcode) ? embed.shortcode : String.valueOf(embed.media_html);
		} else if (span instanceof TwitterSpan) {
			return String.valueOf(((TwitterSpan) span).shortcode);
		} else if (span instanceof RmImageSpan) {
			RmImageSpan image = (RmImageSpan) span;
			String local = escapeAttribute(String.valueOf(image.getImageSource()));
			String src = image.getImageSource() == null && !Utils.isEmpty(image.getRemoteSource())
					? escapeAttribute(image.getRemoteSource()) : local;
			return "<img src=\"" + src + "\" android-src=\"" + local + "\" web-src=\""
					+ escapeAttribute(image.getRemoteSource()) + "\">";
		}
		return "<img src=\"" + escapeAttribute(span.getSource()) + "\">";
	}

	private static void appendEscaped(StringBuilder out, CharSequence text, int start, int end) {
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else if (c == '&') {
				out.append("&amp;");
			} else if (c == '\n') {
				out.append("<br>");
			} else if (c == ' ' && i > 0 && text.charAt(i - 1) == ' ') {
				// HTML collapses repeated spaces, so the second one is kept as a non-breaking space.
				out.append("&nbsp;");
			} else if (c != '\ufffc') {
				out.append(c);
			}
		}
	}

	private static String escapeAttribute(String value) {
		return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
}
