/*
 * Help panel for the match screen, built from a "Help" title, close button and background
 * textures, a color and two numbers, with the first help text as its one section.
 */
package com.obbedex.grammar.dialogs;

import com.badlogic.gdx.graphics.Color;
import com.obbedex.grammar.GameAssets;
import com.obbedex.grammar.MatchScreen;
import com.obbedex.scene.HelpPanel;

public class HelpDialog extends HelpPanel<MatchScreen> {

	private final static String TAG = "HelpDialog";

	public HelpDialog(MatchScreen screen, GameAssets resources) {
		super(screen, "Help", resources.getHelpCloseTexture(), resources.getHelpCloseDownTexture(), new Color(0x1b4f72ff), resources.getHelpBackgroundTexture(), 22, 25);
		addSection(resources, resources.getHelpText(0));
	}
}
