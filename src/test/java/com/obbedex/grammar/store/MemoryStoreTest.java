/*
 * Round-trips the saved state through MemoryStore: one store saves scores, mistake list, start
 * mode and settings in a chain ending in save(), and fresh stores read them back into new objects.
 * It also checks that a cleared mode, or a mode name the store does not know, reads back as null.
 */
package com.obbedex.grammar.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.utils.JsonReader;
import com.obbedex.grammar.GrammarGame;
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.QuestList;
import com.obbedex.grammar.model.RoundController;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.grammar.model.ScoreKeeper;
import com.obbedex.grammar.model.WrongAnswers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryStoreTest {

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		// MemoryStore reaches its file through Gdx.files, which nothing sets when no libgdx app is
		// launched, so each test installs the Android backend's files over Robolectric's
		// application.
		Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, false);
	}

	@Test
	public void savesAndRestoresProgressSettingsAndRoundMode() {
		RoundController controller = new RoundController(new QuestList(0).addQuests(new JsonReader().parse("[{\"s\":\"She x home.\",\"c\":\"goes\",\"w\":\"go\"}]")));
		ScoreKeeper keeper = controller.getScoreKeeper();
		keeper.setNormalRecord(5);
		keeper.setChallengeRecord(7);
		keeper.setMatched(30);
		keeper.setMatches(4);
		controller.getWrongs().add("goes", 2);
		controller.getWrongs().add("has", 1);
		controller.startRound(RoundMode.CHALLENGE);
		GrammarGame game = new GrammarGame(false, null);
		game.getFontSettings().setSoundMuted(true);
		game.getFontSettings().setFont(FontType.FONT_2);

		new MemoryStore().saveScore(keeper).saveWrongs(controller.getWrongs()).setStartMode(controller.getGameRound()).saveSettings(game).save();

		MemoryStore store = new MemoryStore();
		ScoreKeeper restored = new ScoreKeeper();
		store.restoreScore(restored);
		assertEquals(5, restored.getNormalRecord());
		assertEquals(7, restored.getChallengeRecord());
		assertEquals(30, restored.getMatched());
		assertEquals(4, restored.getMatches());
		WrongAnswers wrongs = new WrongAnswers();
		store.restoreWrongs(wrongs);
		// Entries come back in the order they were added, as word,count pairs.
		assertEquals("goes,2,has,1", wrongs.serialize());
		GrammarGame other = new GrammarGame(false, null);
		other.getFontSettings().setMusicMuted(true);
		store.restoreSettings(other);
		assertTrue(other.getFontSettings().isSoundMuted());
		// Restoring replaces settings: music muted beforehand on the other game is turned off by
		// the saved value.
		assertFalse(other.getFontSettings().isMusicMuted());
		assertEquals(FontType.FONT_2, other.getFontSettings().getFont());
		assertEquals(RoundMode.CHALLENGE, store.getMode());
		assertFalse(store.hasPaid());

		store.clearStartMode().save();
		assertNull(new MemoryStore().getMode());
		Gdx.files.local("dl_memory.json").writeString("{\"startMode\":\"LATER\"}", false);
		// The file is overwritten by hand with an unknown mode name, and the store answers null
		// rather than failing.
		assertNull(new MemoryStore().getMode());
	}
}
