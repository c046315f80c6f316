import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
	static {
		("\u010d\u010c\u017e\u017d\u016f\u016e\u0159\u0158"
			+ "\u00e9\u00c9\u00e0\u00c0\u00f3\u00d3\u00e7\u00c7"
			+ "\u00e3\u00c3\u00e1\u00c1\u00fa\u00da\u00ed\u00cd"
			+ "\u00f1\u00d1\u00e2\u00c2\u00ea\u00ca\u00ee\u00ce"
			+ "\u00f4\u00d4\u00fb\u00db\u00f6\u00d6\u00e8\u00c8"
			+ "\u00f2\u00d2\u00fc\u00dc\u00e4\u00c4\u00f5\u00d5" + "\u00f9\u00d9\u00ec\u00cc").toCharArray();
	}

	private short[] glyphOffsetX;
	private short[] glyphOffsetY;

	private byte[] glyphWidth;
	private byte[] glyphHeight;
	private byte[] glyphLeft;
	private byte[] glyphTop;
	private byte[] glyphAdvance;

	private byte[] extraFlags;
	private byte[] extraWidths;

	private SpriteImage glyphs;
	private int glyphCount;

	private int[] charCodes;
	private int[] charIndex;

	private int height;
	private int baseline;
	private int ascent;
	private int spacing;
	private int color;
	private Font font;
	private boolean shadow;
	public BitmapFont(long param) {
		final byte FONT_FACE_MASK = 0x60;
		final byte FONT_STYLE_MASK = 0x07;
		final byte FONT_SIZE_MASK = 0x18;
		final long COLOR_MASK = 0xFFFFFF0000L;
		final int ASCENT_MASK = 0xF000;
		final int HEIGHTADD_MASK = 0xF00;
		// top 24 bits all set: a system font described by the low bits
		if ((param & ~0xFFFFFFFFFFL) == ~0xFFFFFFFFFFL) {
			{
				final Font font;
				final int color;
				final int ascent;
				final boolean shadow;

				font = Font.getFont((int) param & FONT_FACE_MASK,
						(int) param & FONT_STYLE_MASK,
						(int) param & FONT_SIZE_MASK);
				color = (int) ((param & COLOR_MASK) >> 16);

				ascent = (int) ((param & ASCENT_MASK) >> 12);

				shadow = (param & 0x80) != 0;

				this.font = font;
				this.color = color;
				this.ascent = ascent;
				this.shadow = shadow;
			}
			this.height = this.font.getHeight() + (int) ((param & HEIGHTADD_MASK) >> 8) + this.ascent;
			this.baseline = this.font.getBaselinePosition() + this.ascent;

			font.charWidth('W');
		} else {
			loadFromResources((int) (param >>> 32), (int) param);
		}
	}

	private void loadFromResources(int glyphsId, int metricsId) {
		try {
			glyphs = new SpriteImage(GameScreen.getResourceBytes(glyphsId));
			final DataInputStream is = new DataInputStream( GameScreen.openResourceStream(metricsId) );

			is.readUnsignedByte();
			is.readUnsignedByte();
			is.readUnsignedByte();
			is.readUnsignedByte();

			baseline = is.readUnsignedByte();
			height = is.readUnsignedByte();

			spacing = is.readByte();
			is.readByte();

			final int glyphCount = is.readUnsignedShort();
			final int extraCount = is.readUnsignedShort();
			this.glyphCount = glyphCount + extraCount;

			charCodes = new int[ this.glyphCount ];
			charIndex = new int[ this.glyphCount ];

			glyphOffsetX = new short[ glyphCount ];
			glyphOffsetY = new short[ glyphCount ];

			glyphWidth = new byte[ glyphCount ];
			glyphHeight = new byte[ glyphCount ];
			glyphLeft = new byte[ glyphCount ];
			glyphTop = new byte[ glyphCount ];
			glyphAdvance = new byte[ glyphCount ];

			extraFlags = new byte[ extraCount ];
			extraWidths = new byte[ extraCount ];

			final char[] keys = is.readUTF().toCharArray();

			for ( int i = 0 ; i < glyphCount ; ++i ) {
				glyphOffsetX[ i ] = is.readShort();
				glyphOffsetY[ i ] = is.readShort();
				glyphWidth[ i ] = is.readByte();
				glyphHeight[ i ] = is.readByte();
				glyphLeft[ i ] = is.readByte();
				glyphTop[ i ] = is.readByte();
				glyphAdvance[ i ] = is.readByte();
				is.readByte();
			}

			final char[] extras = is.readUTF().toCharArray();

			for ( int i = 0 ; i < extraCount ; ++i ) {
				extraFlags[ i ] = is.readByte();
				extraWidths[ i ] = is.readByte();
			}

			is.close();

			// merge both sorted key lists; positive index for glyphs, negative for extras
			for ( int i = 0, a = 0, b = 0 ; i < this.glyphCount ; ) {
				if ( ( a != extraCount ) && ( ( b >= glyphCount ) || ( keys[ b ] >= extras[ a ] ) ) ) {
					charIndex[ i ] = -a - 1;
					charCodes[ i++ ] = extras[ a++ ];
				} else {
					charIndex[ i ] = b + 1;
					charCodes[ i++ ] = keys[ b++ ];
				}
			}
		} catch ( Exception e ) {}
	}

	private int indexOf(char c) {
		int index;

		if ((index = GameScreen.binarySearch(charCodes, c, -1, glyphCount - 1)) >= 0)
			return charIndex[index];
		else
			return 0;
	}

	public final int getHeight() {
		return height;
	}

	public final int stringWidth(String text) {
		final int len = text.length();
		if (font != null)
			return font.substringWidth(text, 0, len);
		else
			{
				int w = 0;

				if (text != null) {
					for (int j = 0; j < len; ++j)
						w += charWidth(text.charAt(j));
				}

				return w;
			}
	}

	public final int charWidth(char c) {
		if (font != null)
			return font.charWidth(c);
		else
		{
			if (c == '\u0001')
				return 0;
			else if (c == '\u0002')
				return 1;

			int w = 0;
			int index;

			if ((index = indexOf(c)) > 0)
				w = glyphAdvance[index - 1] + spacing;
			else if (index < 0)
				w = extraWidths[-1 - index];

			return w;
		}
	}

	public final int charsWidth(char[] text, int offset, int len) {
		int totalWidth = 0;

		for (int i = offset, j = offset + len; i < j; ++i)
			totalWidth += charWidth(text[i]);

		return totalWidth;
	}

	public final int charsWidth(char[] text) {
		return charsWidth(text, 0, text.length);
	}

	public final void drawString(Graphics graphics, String string, int x,
			int y, int anchor) {
		drawClipped( graphics, string.toCharArray(), 0, string.length(), x, y, graphics.getClipX(), graphics.getClipY(),
				graphics.getClipWidth(), graphics.getClipHeight(), anchor);

	}

	public final void drawChars(Graphics graphics, char[] text, int x, int y) {
		drawClipped( graphics, text, 0, text.length, x, y, graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(),
				graphics.getClipHeight(), Graphics.TOP | Graphics.LEFT);

	}

	public final void drawClipped(Graphics graphics, char[] string, int offset, int len,
			int X, int y, int clipX, int clipY, int clipWidth, int clipHeight, int anchor) {
		GameScreen.pushClip(graphics);
		try {
			{

				y += ascent;

				if (font != null) {
					final int strWidth = charsWidth(string, offset, len);

					if ((anchor & Graphics.HCENTER) > 0)
						X -= strWidth >> 1;
					else if ((anchor & Graphics.RIGHT) > 0)
						X -= strWidth;

					if ((anchor & Graphics.BOTTOM) > 0)
						y -= height;

					if ((anchor & Graphics.BASELINE) > 0)
						y -= baseline;
					else if ((anchor & Graphics.VCENTER) > 0)
						y -= height >> 1;

					graphics.setFont(font);

					if (shadow) {
						final int prevColor = graphics.getColor();

						graphics.setColor(0);
						graphics.drawChars(string, offset, len, X + 1, y + 1,
								Graphics.TOP | Graphics.LEFT);
						graphics.setColor(prevColor);
					} else if (color != 0xfffffe)
						graphics.setColor(color);

					graphics.drawChars(string, offset, len, X, y,
							Graphics.TOP | Graphics.LEFT);
				} else
				{
					final int strWidth = charsWidth(string, offset, len);

					if ((anchor & Graphics.HCENTER) != 0)
						X -= strWidth >> 1;
					else if ((anchor & Graphics.RIGHT) != 0)
						X -= strWidth;

					if ((anchor & Graphics.BOTTOM) != 0)
						y -= height;
					else if ((anchor & Graphics.BASELINE) != 0)
						y -= baseline;
					else if ((anchor & Graphics.VCENTER) > 0)
						y -= height >> 1;

					for (int i = offset, j = offset + len; i < j; ++i) {
						if (string[i] == '\u0001')
							continue;
						else if (string[i] == '\u0002') {
							X++;
							continue;
						}

						int index;
						if ((index = indexOf(string[i])) > 0) {
							index--;

							final byte w = glyphWidth[index];
							final byte h = glyphHeight[index];
							final byte l = glyphLeft[index];
							final byte t = glyphTop[index];

							final byte advance = glyphAdvance[index];

							final int widget_x = X + l;
							final int widget_y = y + t;
							final int widget_x2 = widget_x + w;
							final int widget_y2 = widget_y + h;

							final int dst_x1 = Math.max(widget_x, clipX);
							final int dst_y1 = Math.max(widget_y, clipY);
							final int dst_x2 = (clipWidth < 0) ? widget_x2 : Math.min(widget_x2, clipX + clipWidth);
							final int dst_y2 = (clipHeight < 0) ? widget_y2 : Math.min(widget_y2, clipY + clipHeight);

							final int dst_w = dst_x2 - dst_x1;
							final int dst_h = dst_y2 - dst_y1;

							if ((dst_w > 0) && (dst_h > 0)) {
								graphics.setClip(dst_x1, dst_y1, dst_w, dst_h);

								glyphs.draw(graphics, X + l - glyphOffsetX[index], y + t - glyphOffsetY[index]);
							}

							X += advance + spacing;
						} else if (index < 0)
							X += extraWidths[-1 - index];
					}

				}

			}
		}
		catch (Exception e) {
		}
		GameScreen.popClip(graphics);
	}

	public final char[][] wrapText(String text, int lineWidth) {
		final char ch_space = ' ';
		final char ch_newline = '\n';
		final char ch_lineBreak = (char) 0x0b;
		final char ch_pageBreak = (char) 0x0c;
		final char ch_rbrace = (char) 0x03;

		int startCur = 0;
		int width = 0;
		int width_cur = 0;
		int lastSpace = 0;
		final int MAX_LINES = 200;

		final int numCh = text.length();
		final StringBuffer b_st = new StringBuffer(MAX_LINES);
		final StringBuffer b_len = new StringBuffer(MAX_LINES);
		final StringBuffer b_wi = new StringBuffer(MAX_LINES);

		final char[] str = text.toCharArray();

		for (; startCur < numCh; startCur++) {
			switch (str[startCur]) {
				case ch_rbrace:
				case ch_lineBreak:
				case ch_pageBreak:
				{
					// skipped at the start of a line, otherwise a break point like a space
					if (width == 0) {
						continue;
					}
				}
				case ch_space: {
					lastSpace = startCur;
					break;
				}
				case ch_newline: {
					b_st.append((char) width_cur);
					b_len.append((char) (startCur - width_cur));
					b_wi.append((char) width);
					width = 0;
					width_cur = startCur + 1;
					lastSpace = width_cur;
					continue;
				}
			}
			int width_old = width;
			width += charWidth(str[startCur]);
			if (width < lineWidth)
				continue;

			b_st.append((char) width_cur);

			b_wi.append((char) (width_cur == lastSpace ? width_old : charsWidth(str, width_cur, lastSpace - width_cur)));
			if (width_cur == lastSpace) {
				b_len.append((char) (startCur - width_cur));
				lastSpace = startCur;
				width = charWidth(str[startCur]);

			} else {
				b_len.append((char) (lastSpace - width_cur));
				if (str[lastSpace] == ch_space)
					lastSpace++;
				width = charsWidth(str, lastSpace, startCur + 1 - lastSpace);

			}
			width_cur = lastSpace;
		}
		if (numCh - width_cur > 0) {
			b_st.append((char) width_cur);
			b_len.append((char) (numCh - width_cur));
			b_wi.append((char) (charsWidth(str, width_cur, numCh - width_cur)));
		}
		final char[][] wrappedText = new char[4][];
		wrappedText[0] = str;
		wrappedText[1] = b_st.toString().toCharArray();
		wrappedText[2] = b_len.toString().toCharArray();
		wrappedText[3] = b_wi.toString().toCharArray();

		return wrappedText;
	}

}
