/*
 * Holds one panel's display settings as values fixed at construction, plus one mutable AudioInfo
 * handler that can be attached later through setHandler. Callers read the values through getters,
 * and copy builds a new instance carrying the same values and the same handler reference.
 */
package com.ixtavik.feo.gui.main;

import audio.codec.AudioFormat2;
import audio.codec.AudioInfo;
import audio.codec.BitDepth;
import audio.codec.BitDepth2;
import audio.codec.CutFilterMode;

public class PanelState {

	private final CutFilterMode theme;
	private final boolean compact;
	private final boolean animated;
	private final AudioFormat2 model;
	private final BitDepth2 bitDepth;

	private final BitDepth layout;
	private final int columnCount;
	private final SampleRate sampleRate;
	private final String title;
	private final String subtitle;

	/**
	 * The only field that is not final; it stays null until setHandler is called, so getHandler
	 * may return null.
	 */
	private AudioInfo handler;

	public PanelState(boolean compact, boolean animated, int columnCount, BitDepth layout,
                      CutFilterMode theme, AudioFormat2 model, BitDepth2 bitDepth,
                      SampleRate sampleRate, String title, String subtitle) {
		super();
		this.compact = compact;
		this.animated = animated;
		this.columnCount = columnCount;
		this.layout = layout;
		this.theme = theme;
		this.model = model;
		this.bitDepth = bitDepth;
		this.sampleRate = sampleRate;
		this.title = title;
		this.subtitle = subtitle;
	}

	public boolean isCompact() {
		return compact;
	}

	public boolean isAnimated() {
		return animated;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public BitDepth getLayout() {
		return layout;
	}

	public CutFilterMode getTheme() {
		return theme;
	}

	public AudioFormat2 getModel() {
		return model;
	}

	public String getTitle() {
		return title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public AudioInfo getHandler() {
		return handler;
	}

	public void setHandler(AudioInfo handler) {
		this.handler = handler;
	}

	public PanelState copy() {
		PanelState copy = new PanelState(compact, animated, columnCount,
				layout, theme, model, bitDepth, sampleRate, title, subtitle);
		// The constructor leaves the handler unset, so it is carried over here; the copy holds the
		// same object references rather than duplicates of them.
		copy.setHandler(handler);
		return copy;
	}

}
