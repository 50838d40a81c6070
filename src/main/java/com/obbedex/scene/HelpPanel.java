/*
 * Builds a modal view with three parts: a title stack, a toggle button, and an ImageTable content
 * area wrapping a ScrollPane that scrolls only vertically. addSection parses a help file into a
 * HelpSection. The first section added becomes the scroll pane's actor and may replace the title.
 * onPrepareLayout places the title band at the top and passes the scroll width to that section's
 * layoutItems. A click goes to the HelpListener, or calls requestBack when none is set.
 */
package com.obbedex.scene;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.obbedex.core.CoreUtils;
import com.obbedex.scene.help.HelpContent;

import java.lang.ref.WeakReference;

/** Displays a titled panel with a button and vertically scrolling help content. */
public abstract class HelpPanel<T extends BaseScreen> extends ViewActor<T> {
	public static interface HelpListener {
		public void onHelpClicked(HelpPanel<?> help);
	}

	/**
	 * highlightColor is read by HelpSection.layoutItems for labels that carry a non-empty user
	 * object.
	 */
	private Color backgroundColor, fontColor, highlightColor = Color.BLUE;
	private Stack stack;
	private AspectImageButton toggleButton;
	private ImageTable content;
	private ScrollPane scrollPane;
	private float titleHeight = 28, buttonSize = 24, paddingTop = 15, paddingBottom = 15, 
			titleWidth = 16, titlePadding = 16, buttonPadding = 10, buttonMargin = 10,
			labelLeft = 16, contentRight = 16, contentPaddingTop = 10, indent = 0;
	private Label titleLabel = null;
	private Array<HelpSection> sections = new Array<HelpSection>();
	private String iconFileName = "help-link-down.png";
	/**
	 * Weak, so a listener that is collected elsewhere makes clicks fall back to requestBack.
	 */
	private WeakReference<HelpListener> listener;

	public HelpListener getHelpListener() {
		return listener != null ? listener.get() : null;
	}
	
	public HelpPanel(T screen, String title, Texture up, Texture down, Color backgroundColor,
			Texture background, float indent, float buttonSize) {
		this(screen, title, DrawUtils.toDrawableOrNull(up), DrawUtils.toDrawableOrNull(down), 
				backgroundColor, DrawUtils.toDrawableOrNull(background), indent, buttonSize);
	}

	public HelpPanel(T screen, String title, Drawable up, Drawable down, Color backgroundColor,
			Drawable background, float indent, float buttonSize) {
		super(screen);

		this.backgroundColor = backgroundColor;
		this.indent = indent;
		
		// A size of 0 or less keeps the default of 24.
		if (buttonSize > 0) this.buttonSize = buttonSize;

		stack = new Stack();
		addActor(stack);

		titleLabel = new Label(title, screen.getSkin(), "help");

		// The skin's "help" style is copied so setTitleColor changes only this label, not other
		// labels sharing that style.
		Label.LabelStyle o = titleLabel.getStyle();
		Label.LabelStyle n = new Label.LabelStyle(o);
		titleLabel.setStyle(n);

		setTitleColor(Color.WHITE);

		BitmapFont font = titleLabel.getStyle().font;
		// Scales the font so one line is titleHeight tall; a font with line height 56 gets scale
		// 0.5.
		titleLabel.setFontScale(titleHeight / font.getLineHeight());
		titleLabel.setHeight(titleHeight);
		stack.add(titleLabel);

		toggleButton = new AspectImageButton(up, down, this.buttonSize);
		toggleButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				HelpListener listener = getHelpListener();
				if (listener != null) {
					listener.onHelpClicked(HelpPanel.this);
				} else {
					requestBack();
				}
			}
		});
		addActor(toggleButton);

		content = new ImageTable();
		if (background != null) {
			content.setBackgroundImage(background);
		}
		addActor(content);

		// Created empty; addSection supplies the actor.
		scrollPane = new ScrollPane(null);
		scrollPane.setScrollingDisabled(true, false);

		content.add(scrollPane).align(Align.top).grow();

		setModal(true);
	}

	@Override
	protected void onPrepareLayout(float w, float h) {
		// Example: button 24, label 28 gives a band of 28 + 15 + 15 = 58. With h = 600 the content
		// is 542 high, the button sits 17 in from the band's right and bottom, and the stack sits
		// at y 557.
		final float buttonSize = toggleButton.getHeight();
		float titleHeight = Math.max(titleLabel.getHeight(), buttonSize) + paddingTop + paddingBottom;
		float firstSectionHeight = h - titleHeight;

		stack.pack();
		stack.setPosition(labelLeft, firstSectionHeight + paddingBottom);

		toggleButton.setSize(buttonSize, buttonSize);
		toggleButton.setPosition(w - titleHeight + (titleHeight - buttonSize) / 2, firstSectionHeight + (titleHeight - buttonSize) / 2);

		content.setBounds(0, 0, w, firstSectionHeight);

		scrollPane.setBounds(labelLeft, 0, content.getWidth() - labelLeft - contentRight, content.getHeight());

		// Requires at least one addSection before layout, since the cast result is used without a
		// null check.
		HelpSection section = (HelpSection) scrollPane.getActor();
		section.layoutItems(this, scrollPane.getWidth());
	}

	public void setTitleColor(Color color) {
		// Compared by reference, so a different Color object with equal values still updates the
		// style.
		if (color != fontColor) {
			fontColor = color;
			Label.LabelStyle s = titleLabel.getStyle();
			s.fontColor = fontColor;
			titleLabel.setStyle(s);
		}
	}

	/**
	 * A file name rejected by CoreUtils.isNotEmpty adds nothing. Every section is kept in
	 * sections, but only the first one is shown.
	 */
	public void addSection(AssetBank assets, String file) {
		if (CoreUtils.isNotEmpty(file)) {
			HelpSection section = new HelpSection(contentPaddingTop, indent, iconFileName);

			HelpContent data = new HelpContent(file);
			section.populate(assets, data);

			sections.add(section);

			if (scrollPane.getActor() == null) {
				scrollPane.setActor(section);

				if (CoreUtils.isNotEmpty(data.getTitle())) {
					titleLabel.setText(data.getTitle());
				}
			}
		}

	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	@Override
	protected Color getBackgroundColor() {
		return backgroundColor;
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	protected void onHide() {
		super.onHide();
	}

}
