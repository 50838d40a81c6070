package com.obbedex.scene.help;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import com.obbedex.scene.AspectImage;
import com.obbedex.scene.AssetBank;
import com.obbedex.scene.HelpSection;

/** An icon from help/ with wrapped words beside it. */
public class IconItem extends HelpSection.ItemFactory {
	private static final float iconSize = 48;

	/**
	 * A row as wide as the section holding it, so the words wrap at the panel's width: the
	 * section's cell only aligns it left and gives it its preferred width.
	 */
	public static class IconItemActor extends Table {

		@Override
		public float getPrefWidth() {
			return getParent() != null ? getParent().getWidth() : super.getPrefWidth();
		}
	}

	private final HelpSection section;

	public IconItem(HelpSection section) {
		this.section = section;
	}

	@Override
	public Actor createActor(HelpContent.ItemSpec itemData, AssetBank assets, Skin skin) {
		IconItemActor row = new IconItemActor();
		row.add(new AspectImage(loadTexture(assets, itemData.value), iconSize)).top();

		Label label = new Label(itemData.label != null ? itemData.label : "", skin, "help");
		label.setWrap(true);
		label.setAlignment(Align.left);
		row.add(label).padLeft(section.getSpacing() * 2).expandX().fillX();
		return row;
	}

}
