/*
 * Turns parsed HelpContent into rows of this table. The constructor maps type strings to
 * ItemFactory instances, and buildItems creates one actor per item, followed by a spacer.
 * buildItems also records labels, buttons and images so layoutItems can fit them to the panel
 * width later. A type with no factory adds nothing.
 */
package com.obbedex.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.obbedex.core.CoreUtils;
import com.obbedex.scene.help.ButtonItem;
import com.obbedex.scene.help.HeadingItem;
import com.obbedex.scene.help.HelpContent;
import com.obbedex.scene.help.IconItem;
import com.obbedex.scene.help.ImageItem;
import com.obbedex.scene.help.SectionItem;
import com.obbedex.scene.help.TextItem;

import java.util.HashMap;
import java.util.Map;

public class HelpSection extends ImageTable {
	
	/** Creates the actor for one item of help content. */
	public static abstract class ItemFactory {
	
		public abstract Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets,
				Skin skin);
	
		protected Texture loadTexture(AssetBank assets, String file) {
			return assets.getTexture(file);
		}		
	}
	
	private float spacing = 6, indent;
	private String iconName;
	private Map<String, ItemFactory> itemFactories = new HashMap<String, ItemFactory>();
	private Array<Label> labels = new Array<Label>();
	private Array<Image> images = new Array<Image>();
	private Array<Button> buttons = new Array<Button>();

	public HelpSection(float paddingTop, float indent, String iconName) {
		itemFactories.put("text", new TextItem(this));
		// imageN items get a scale of N, which layoutItems uses to cap their width.
		itemFactories.put("image", new ImageItem(this, 1f));
		itemFactories.put("image2", new ImageItem(this, 2f));
		itemFactories.put("image3", new ImageItem(this, 3f));
		itemFactories.put("image4", new ImageItem(this, 4f));
		itemFactories.put("image5", new ImageItem(this, 5f));
		
		ItemFactory icon = new IconItem(this);
		// i1 to i10 share one IconItem instance, and s1 to s20 below share one SectionItem.
		String prefix = "i";
		for (int i = 1; i <= 10; i++) {
			String id = prefix + i;
			itemFactories.put(id, icon);
		}

		ItemFactory heading = new HeadingItem(this);
		itemFactories.put("h1", heading);
		itemFactories.put("h2", heading);
		itemFactories.put("h3", heading);
		itemFactories.put("a", new ButtonItem(this));
		
		prefix = "s";
		ItemFactory section = new SectionItem(this);
		for (int i = 1; i <= 20; i++) {
			String id = prefix + i;
			itemFactories.put(id, section);
		}
		
		this.indent = indent;
		this.iconName = iconName;

		padTop(paddingTop);
	}

	private Actor createItem(AssetBank assets, Skin skin, HelpContent.ItemSpec itemData) {
		// An unknown type returns null, which buildItems skips.
		ItemFactory factory = itemFactories.get(itemData.type);
		if (factory != null) {
			return factory.createActor(itemData, assets, skin);
		}
		return null;
	}

	public float getSpacing() {
		return spacing;
	}
	
	public void buildItems(AssetBank assets, Skin skin, HelpContent data) {
		final float spacing = getSpacing();
		// Reset so layoutItems fits only the actors from this build.
		labels.clear();
		images.clear();
		buttons.clear();
		for (int i = 0; i < data.getItemCount(); i++) {
			HelpContent.ItemSpec itemData = data.getItem(i);
			Actor actor = createItem(assets, skin, itemData);
			
			// Section content becomes a spacer of its own spacing, not a row.
			if (actor instanceof SectionItem.SectionContent) {
				addSpacer(((SectionItem.SectionContent)actor).spacing);
			} else if (actor != null) {
				Cell<Actor> cell = add(actor);
				// A Label is tested first, so it is tracked as a label even if it also matches a
				// later type.
				if (actor instanceof Label) {
					cell.align(Align.left);
					labels.add((Label) actor);
				} else if (actor instanceof Button) {
					cell.align(Align.left);
					buttons.add((Button) actor);
				} else if (actor instanceof IconItem.IconItemActor) {
					cell.align(Align.left);					
				} else if (actor instanceof AspectImage) {
					images.add((AspectImage) actor);
				}

				// Each added actor is followed by a spacer, 6 by default.
				addSpacer(spacing);
			}
		}
	}

	public void populate(AssetBank assets, HelpContent data) {
		Skin skin = assets.getSkin();

		buildItems(assets, skin, data);

		// Leaves 50 units of empty room below the last item.
		addSpacer(50);
	}

	void layoutItems(HelpPanel<?> help, final float panelWidth) {
		for (Label label : labels) {
			getCell(label).width(panelWidth);
			// Only labels whose user object has a non-empty string form get the highlight color.
			if (label.getUserObject() != null
					&& CoreUtils.isNotEmpty(label.getUserObject().toString())) {
				label.setColor(help.getHighlightColor());
			}
			label.pack();
		}

		for (Button button : buttons) {
			getCell(button).width(panelWidth);
		}

		for (Image image : images) {
			float width = image.getPrefWidth();
			float height = image.getPrefHeight();
			
			float scale = 1f;
			if (image instanceof ImageItem.ScaledImage) {
				scale = ((ImageItem.ScaledImage)image).scale;
			}
			
			float border = 20;
			// Images are shrunk, never enlarged. Example with panelWidth 300: scale 1 caps the
			// width at 280, so a 400x200 image becomes 280x140; scale 2 caps it at 150 and scale 4
			// at 225.
			float maxWidth = panelWidth - (scale > 1 ? panelWidth / scale : border);
			if (width > maxWidth) {
				height *= maxWidth / width;
				width = maxWidth;

				Cell<?> cell = getCell(image);
				cell.size(width, height);
			}
		}
	}

	public float getIndent() {
		return indent;
	}
	
	public String getIconName() {
		return iconName;
	}

}
