/*
 * Stand-in for the framework's text content. Markup tags such as {i:shuzi2:0:4} (an image font)
 * are dropped; the plain text is drawn in the element's box.
 */
package com.hlgames.lib.ui;

public class TextComponent {
	private String text = "";

	public TextComponent(String markup) {
		setText(markup);
	}

	public void setText(String markup) {
		text = markup == null ? "" : markup.replaceAll("\\{[^}]*\\}", "");
	}

	public String getText() {
		return text;
	}
}
