/*
 * Keeps the game's settings, scores, wrong list and start mode in a JSON store named "dl_memory".
 * The constructor makes sure a created date and the "game", "player" and "wrongs" objects exist,
 * then reads the saved start mode. The restore methods copy stored values into ScoreKeeper,
 * WrongAnswers and FontSettings. The save methods write those values back into the store.
 * GrammarGame.saveProgress then calls save.
 */
package com.obbedex.grammar.store;

import com.badlogic.gdx.utils.JsonValue;
import com.obbedex.core.CoreUtils;
import com.obbedex.grammar.FontSettings;
import com.obbedex.grammar.GrammarGame;
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.grammar.model.ScoreKeeper;
import com.obbedex.grammar.model.WrongAnswers;
import com.obbedex.scene.JsonStore;

import java.util.Date;

public class MemoryStore extends JsonStore {

	private RoundMode mode = null;

	public MemoryStore() {
		super("dl_memory");
		loadDefaults();
	}

	private void loadDefaults() {
		// initial date
		if (!has(null, "created") || getInt(null, "created", 0) < 20000000) {
			setString(null, "created", CoreUtils.formatDate(new Date()));
		}

		// game
		getOrAddObject(null, "game");

		// player
		getOrAddObject(null, "player");

		// wrong list
		getOrAddObject(null, "wrongs");

		// round info; a missing or unknown mode leaves it null
		try {
			mode = RoundMode.valueOf(RoundMode.class, getString(null, "startMode", null));
		} catch (Throwable ex) {
		}
	}

	public MemoryStore setStartMode(GameRound round) {
		setString(null, "startMode", round.getMode().name());
		return this;
	}

	public void restoreScore(ScoreKeeper keeper) {
		JsonValue player = getValue(null, "player");
		// Missing keys give 0, so a fresh store has no records or totals and isFirstRun is true.
		keeper.setMatched(getInt(player, "matched", 0));
		keeper.setMatches(getInt(player, "matches", 0));
		keeper.setNormalRecord(getInt(player, "record", 0));
		keeper.setChallengeRecord(getInt(player, "challengeRecord", 0));
	}

	public void restoreWrongs(WrongAnswers wrongs) {
		JsonValue value=getValue(null, "wrongs");
		// The wrong list is kept as the single serialized string under "items".
		wrongs.load(getString(value, "items", ""));
	}

	public boolean hasPaid() {
		return getBoolean(null, "payed", false);
	}

	public MemoryStore saveSettings(GrammarGame grammarGame) {
		FontSettings settings = grammarGame.getFontSettings();
		JsonValue game = getValue(null, "game");
		setBoolean(game, "sound", !settings.isSoundMuted());
		setBoolean(game, "music", !settings.isMusicMuted());
		setInt(game, "font", settings.getFont()==FontType.FONT_2 ? 2 : 1);
		return this;
	}

	public MemoryStore saveScore(ScoreKeeper keeper) {
		JsonValue player = getValue(null, "player");
		setInt(player, "matched", keeper.getMatched());
		setInt(player, "matches", keeper.getMatches());
		setInt(player, "record", keeper.getNormalRecord());
		setInt(player, "challengeRecord", keeper.getChallengeRecord());
		return this;
	}

	public MemoryStore saveWrongs(WrongAnswers wrongs) {
		JsonValue value=getValue(null, "wrongs");
		setString(value, "items", wrongs.serialize());
		return this;
	}

	public RoundMode getMode() {
		return mode;
	}

	public MemoryStore clearStartMode() {
		// An empty name makes valueOf throw on the next load, so getMode returns null after a
		// restart.
		setString(null, "startMode", "");
		return this;
	}

	public void restoreSettings(GrammarGame grammarGame) {
		FontSettings settings = grammarGame.getFontSettings();
		JsonValue game = getValue(null, "game");

		settings.beginUpdate();

		// The store keeps "on" values, the inverse of muted. The default is the current setting,
		// so a missing key leaves it as it is.
		settings.setSoundMuted(!getBoolean(game, "sound", !settings.isSoundMuted()));
		settings.setMusicMuted(!getBoolean(game, "music", !settings.isMusicMuted()));
		// Any value other than 2, including a missing one, selects FONT_1.
		settings.setFont(getInt(game, "font", 1)==2 ? FontType.FONT_2 : FontType.FONT_1);

		settings.endUpdate(false);
	}

}
