/*
 * Sets up the grammar game on top of BaseGame. initModel creates the MemoryStore and restores
 * saved sound, music and font settings into the FontSettings gate. createFirstScreen loads quests,
 * builds a RoundController, copies the saved wrong list and scores into it, and opens a
 * MatchScreen with that controller. The memory field is assigned only in initModel, so isBlocked,
 * saveProgress and createController all need initModel to have run first.
 */
package com.obbedex.grammar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.obbedex.grammar.store.MemoryStore;
import com.obbedex.grammar.model.QuestList;
import com.obbedex.grammar.model.RoundController;
import com.obbedex.scene.AssetBank;
import com.obbedex.scene.BaseGame;
import com.obbedex.scene.Playable;
import com.obbedex.scene.UpdateGate;

public class GrammarGame extends BaseGame{
	private static final String logTag="GrammarGame";
	private MemoryStore memory;

	public GrammarGame(boolean fullversion, Playable platform) {
		super(fullversion, platform);
	}
	
	/**
	 * The controller is built with a fresh WrongAnswers and ScoreKeeper. Restoring into those same
	 * objects afterwards makes the saved state the one every deck and rule of the controller
	 * shares.
	 */
	private RoundController createController() {
		RoundController controller=new RoundController(loadQuests());
		memory.restoreWrongs(controller.getWrongs());
		memory.restoreScore(controller.getScoreKeeper());
		
		return controller;
	}

	private QuestList loadQuests() {
		// Ids start at 0 and keep counting across all files in load order, because one QuestList
		// receives every file.
		QuestList quests = new QuestList(0);
		
		// %02d pads the number to two digits, so i=7 reads "stage/quests-07.json" and the loop
		// tries quests-00 through quests-19. A file that does not exist is skipped.
		for (int i = 0; i < 20; i++) {
			loadQuestFile(quests, i);
		}

		System.out.println("############## " + quests.getCount() + " Items Loaded.");
		return quests;
	}
	
	private void loadQuestFile(QuestList quests, int i) {
		String path;
		FileHandle f;
		path = "stage/quests-" + String.format("%02d", i) + ".json";
		f = Gdx.files.internal(path);
		if (f.exists()) {
			quests.addQuests(new JsonReader().parse(f));
		}
	}

	@Override
	public boolean isBlocked() {
		return memory.hasPaid();
	}
	
	@Override
	public UpdateGate getGate() {
		return getFontSettings();
	}

	@Override
	protected AssetBank createModel() {
		return newAssets();
	}

	@Override
	protected Screen createFirstScreen() {
		RoundController controller=createController();
		return new MatchScreen(this, controller);
	}

	@Override
	protected String getStoreUrl() {
		return "https://play.google.com/store/apps/details?id=com.obbedex.grammar";
	}
	
	@Override
	protected UpdateGate createGate() {
		return new FontSettings(this);
	}

	@Override
	protected void prepareRefresh() {
	}

	@Override
	protected void disposeModel() {
		super.disposeModel();
	}

	/**
	 * restoreSettings reads the gate through getFontSettings, so the gate must already be available
	 * when this runs.
	 */
	@Override
	public void initModel() {
		super.initModel();
		this.memory = new MemoryStore();
		memory.restoreSettings(this);
	}

	protected GameAssets newAssets() {
		return new GameAssets();
	}

	public MemoryStore getMemory() {
		return memory;
	}
	
	public void saveProgress() {
		memory.save();
	}

	public FontSettings getFontSettings() {
		// createGate here returns a FontSettings, which is the type this cast expects.
		return (FontSettings) super.getGate();
	}
}
