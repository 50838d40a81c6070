/*
 * Plays the game end to end on a Robolectric-run Device: each test launches to the menu, taps
 * images or answer words, advances time with wait, and checks the screen, popup, sounds in events,
 * on-screen labels and the GameRound read from the MatchScreen. The answer helper reads the
 * question from the model before tapping, so a test knows the right word and cell even after the
 * tap reshuffles them. Every test closes its device in finally.
 */
package com.obbedex.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.obbedex.core.MatchResult;
import com.obbedex.device.Device;
import com.obbedex.grammar.dialogs.ChoiceDialog;
import com.obbedex.grammar.dialogs.PauseDialog;
import com.obbedex.grammar.dialogs.MenuPanel;
import com.obbedex.grammar.dialogs.PlayScreen;
import com.obbedex.grammar.dialogs.ResultDialog;
import com.obbedex.grammar.dialogs.ScoreDialog;
import com.obbedex.grammar.dialogs.SentenceView;
import com.obbedex.grammar.model.GameRound;
import com.obbedex.grammar.model.Question;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.grammar.model.WrongAnswers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The round jobs played through the device. */
@RunWith(RobolectricTestRunner.class)
public class RoundJobsTest {

	/**
	 * Valid only while a MatchScreen is the libgdx screen; on the menu the cast fails.
	 */
	static GameRound round(Device d) {
		return ((MatchScreen) d.gdxScreen()).getMatch().getGameRound();
	}

	/**
	 * The launch's events are read and dropped here, as the tests do before steps whose sounds
	 * they check.
	 */
	static Device menu() {
		Device d = Device.launch();
		d.wait(3.0);
		assertTrue(d.screen() instanceof MenuPanel);
		d.events();
		return d;
	}

	/**
	 * The appended newline makes the name match only where it ends an entry of that text, not
	 * where it is just the start of a longer one.
	 */
	static boolean shows(Device d, String name) {
		return LaunchTest.shown(d).contains(name + "\n");
	}

	/** Taps the answer cell of choice index (cells are laid out in choice order). */
	static void tapCell(Device d, int index) {
		List<Device.Item> cells = new ArrayList<>();
		// Off-screen cells are left out, and the rest are taken in the order items() lists them.
		for (Device.Item i : d.items()) if (i.onScreen() && i.note.equals(" (AnswerCell.background)")) cells.add(i);
		Device.Item c = cells.get(index);
		d.tap(c.x + c.w / 2, c.y + c.h / 2);
	}

	/** The word tapped, and the right cell and word (read before answering reshuffles them). */
	record Pick(String word, int rightCell, String right) {}

	/** Waits until the play screen shows the round's question, then taps its right (or a wrong) word. */
	static Pick answer(Device d, boolean right) {
		// The deadline is five seconds of real time, not game time; each pass advances one frame,
		// FRAME_MS in seconds, until isPlaying turns true.
		for (long end = System.nanoTime() + 5_000_000_000L; !((PlayScreen) d.screen()).isPlaying();) {
			assertTrue("the play screen shows no question", System.nanoTime() < end);
			d.wait(Device.FRAME_MS / 1000.0);
		}
		Question q = round(d).getQuestion();
		// A wrong pick takes the next choice, wrapping: right index 2 of 3 choices gives 0, so it
		// differs from the right one whenever there are two or more choices.
		int c = q.getCorrectIndex(), p = right ? c : (c + 1) % q.getChoiceCount();
		Pick pick = new Pick(q.getAnswer(p).getText(), c, q.getAnswer(c).getText());
		tapCell(d, p);
		return pick;
	}

	/** The visible labels under an actor whose text matches regex, outside the sentences (a quest may hold digits). */
	static List<Label> labels(Actor a, String regex) {
		List<Label> out = new ArrayList<>();
		if (a == null || !a.isVisible()) return out;
		if (a instanceof Label && ((Label) a).getText().toString().matches(regex)) out.add((Label) a);
		// Child matches are appended depth-first in child order, which is the order the dialog
		// checks compare against.
		if (a instanceof Group && !(a instanceof SentenceView)) for (Actor c : ((Group) a).getChildren()) out.addAll(labels(c, regex));
		return out;
	}

	static String label(Device d, String regex) {
		List<Label> l = labels(d.screen(), regex);
		assertEquals(regex, 1, l.size());
		return l.get(0).getText().toString();
	}

	@Test
	public void normalRound() {
		Device d = menu();
		try {
			d.tap("home-play.png");
			d.wait(0.5);
			assertTrue(d.screen() instanceof PlayScreen);
			GameRound round = round(d);
			assertEquals(RoundMode.DEFAULT, round.getMode());
			Question first = round.getQuestion();
			assertEquals("goes", first.getAnswer(first.getCorrectIndex()).getText());

			d.tap("goes");
			d.wait(0.3);
			assertTrue(d.events().contains("sound match.wav"));
			assertEquals(1, round.getScoreKeeper().getRoundScore());
			assertEquals("1", label(d, "\\d+"));
			assertTrue(shows(d, "game-point-one.png"));
			assertNotEquals(first, round.getQuestion());

			Pick miss = answer(d, false);
			assertTrue(d.events().contains("sound unmatch.wav"));
			// the right cell carries the match mark
			d.wait(0.2);
			Device.Item mark = null;
			List<Device.Item> cells = new ArrayList<>();
			for (Device.Item i : d.items()) {
				if (i.note.equals(" (AnswerCell.background)")) cells.add(i);
				if (i.text.equals("game-match-mark.png") && i.y > 600) mark = i;
			}
			Device.Item cell = cells.get(miss.rightCell());
			assertNotNull(mark);
			assertTrue(mark.x >= cell.x && mark.x + mark.w <= cell.x + cell.w);
			assertNull(d.popup());

			d.wait(1.5);
			assertTrue(d.events().contains("sound fail.wav"));
			assertTrue(d.popup() instanceof ResultDialog);
			List<String> texts = new ArrayList<>();
			for (Label l : labels(d.popup(), ".+")) texts.add(l.getText().toString());
			// Labels come out as the tapped word, the right word, then record and score, both 1
			// from the one right answer before the miss.
			assertEquals(List.of(miss.word(), miss.right(), "1", "1"), texts); // wrong, right, record, score
			assertTrue(shows(d, "result-new.png"));
			// A miss lists the right word with a count of 2.
			assertEquals(2, round.getWrongs().find(miss.right()).count);

			d.tap("result-continue.png");
			d.wait(0.5);
			assertNull(d.popup());
			assertTrue(round.isStarted());
			assertEquals(RoundMode.DEFAULT, round.getMode());
			assertEquals(0, round.getScoreKeeper().getRoundScore());

			// a question left unanswered (after the first, whose clock stands) times out
			answer(d, true);
			d.events();
			// 7.3 s passes the 7 s a question gets at score 1 (RoundRulesTest pins it between 6.9
			// and 7.1 s), so the second question expires.
			d.wait(7.3);
			assertEquals(MatchResult.EXPIRED, round.getState());
			assertTrue(d.events().contains("sound fail.wav"));
			assertTrue(d.popup() instanceof ChoiceDialog);
			assertTrue(shows(d, "result-timeout.png"));
			d.tap("result-home.png");
			d.wait(0.5);
			assertTrue(d.screen() instanceof MenuPanel);
			assertNull(d.popup());
		} finally {
			d.close();
		}
	}

	@Test
	public void challengeRound() {
		Device d = menu();
		try {
			d.tap("home-challenge.png");
			d.wait(0.5);
			GameRound round = round(d);
			assertEquals(RoundMode.CHALLENGE, round.getMode());
			assertEquals("01:00", label(d, "\\d\\d:\\d\\d"));
			assertEquals("0 / 0", label(d, "\\d+ / \\d+"));

			answer(d, true);
			d.wait(1.5);
			String t = label(d, "\\d\\d:\\d\\d");
			// Either reading is accepted because the frame loop in answer can add to the 1.5 s.
			assertTrue(t, t.equals("00:58") || t.equals("00:57"));
			assertEquals(Color.WHITE, labels(d.screen(), "\\d\\d:\\d\\d").get(0).getColor());

			// a miss does not end it; a tap while the slots shake submits nothing
			answer(d, false);
			assertTrue(d.events().contains("sound unmatch.wav"));
			int asked = round.getRoundCount();
			tapCell(d, 0);
			assertEquals(asked, round.getRoundCount());
			assertFalse(d.events().contains("sound match.wav"));
			assertTrue(round.isStarted());
			d.wait(0.5);
			// The counter reads right answers over questions asked: one right, one missed.
			assertEquals("1 / 2", label(d, "\\d+ / \\d+"));

			// Most of the minute passes on the round's own clock (the tick the screen gives it
			// every frame); the last seconds run in real frames.
			((MatchScreen) d.gdxScreen()).getMatch().update(round.getTimeLeft() - 5);
			d.wait(0.1);
			t = label(d, "\\d\\d:\\d\\d");
			assertTrue(t, t.equals("00:04") || t.equals("00:05"));
			assertEquals(new Color(0xffcc66ff), labels(d.screen(), "\\d\\d:\\d\\d").get(0).getColor());
			d.events();
			// 6.5 s outlasts the five left; a challenge that runs out ends as SUCCESS, not
			// EXPIRED.
			d.wait(6.5);
			assertEquals(MatchResult.SUCCESS, round.getState());
			assertTrue(d.events().contains("sound success.mp3"));
			assertTrue(d.popup() instanceof ChoiceDialog);
			assertTrue(shows(d, "result-challenge.png"));
			assertTrue(shows(d, "result-new.png"));
			List<String> texts = new ArrayList<>();
			for (Label l : labels(d.popup(), ".+")) texts.add(l.getText().toString());
			// Both are 1: the miss counts toward neither the record nor the score.
			assertEquals(List.of("1", "1"), texts); // challenge record, score
			assertEquals(1, round.getScoreKeeper().getChallengeRecord());
		} finally {
			d.close();
		}
	}

	@Test
	public void mistakeRound() {
		Device d = menu();
		try {
			assertTrue(shows(d, "home-wrongquiz-disabled.png"));
			assertTrue(shows(d, "( No mistake )"));
			d.tap("home-wrongquiz-disabled.png");
			d.wait(0.3);
			assertTrue(d.screen() instanceof MenuPanel);

			d.tap("home-play.png");
			d.wait(0.5);
			// go is not the right word (goes) for the first question, so this normal round fails
			// at once and lists goes with a count of 2.
			d.tap("go");
			d.wait(1.5);
			d.tap("result-home.png");
			d.wait(0.5);
			assertTrue(d.screen() instanceof MenuPanel);
			assertTrue(shows(d, "( 1 mistake )"));

			d.tap("home-wrongquiz.png");
			d.wait(0.5);
			GameRound round = round(d);
			WrongAnswers wrongs = round.getWrongs();
			assertEquals(RoundMode.WRONG, round.getMode());
			assertEquals("goes", round.getQuestion().getTargetWord());
			// The label shows how many more right answers the word needs; each right answer lowers
			// it by one and asks the same word again.
			assertEquals("-2", label(d, "-\\d+"));

			answer(d, true);
			d.wait(0.3);
			assertEquals("goes", round.getQuestion().getTargetWord());
			assertEquals("-1", label(d, "-\\d+"));
			assertEquals(1, wrongs.find("goes").count);

			answer(d, true);
			// The last right answer empties the list at once; the dialog appears only after the
			// wait.
			assertEquals(0, wrongs.size());
			d.events();
			d.wait(1.5);
			assertEquals(MatchResult.SUCCESS, round.getState());
			assertTrue(d.events().contains("sound success.mp3"));
			assertTrue(d.popup() instanceof ScoreDialog);
			assertTrue(shows(d, "result-cleared.png"));

			d.tap("result-home.png");
			d.wait(0.5);
			assertTrue(d.screen() instanceof MenuPanel);
			assertTrue(shows(d, "( No mistake )"));
			assertTrue(shows(d, "home-wrongquiz-disabled.png"));
		} finally {
			d.close();
		}
	}

	@Test
	public void pause() {
		Device d = menu();
		try {
			d.tap("home-play.png");
			d.wait(0.5);
			GameRound round = round(d);
			d.tap("goes"); // the clock runs from the second question on
			d.wait(0.3);

			// Back opens the pause dialog, and the clock then stands exactly still, checked with
			// zero tolerance over a second.
			d.back();
			d.wait(0.3);
			assertTrue(d.popup() instanceof PauseDialog);
			float left = round.getTimeLeft();
			d.wait(1.0);
			assertEquals(left, round.getTimeLeft(), 0f);
			// a layout meanwhile (the window resized) keeps the time bar's progress
			d.activity().getApplicationListener().resize(Device.WIDTH, Device.HEIGHT);
			d.wait(0.1);
			for (Device.Item i : d.items()) if (i.note.equals(" (BarFill.texture)")) assertTrue(i.w < Device.WIDTH - 10);
			d.back();
			d.wait(0.5);
			assertNull(d.popup());
			assertTrue(round.getTimeLeft() < left);

			d.tap("game-menu.png");
			d.wait(0.3);
			assertTrue(d.popup() instanceof PauseDialog);
			left = round.getTimeLeft();
			d.tap("result-continue.png");
			d.wait(0.5);
			assertNull(d.popup());
			assertTrue(round.getTimeLeft() < left);

			d.tap("game-menu.png");
			d.wait(0.3);
			d.tap("result-home.png");
			d.wait(0.5);
			// Home from the pause dialog stops the round instead of leaving it started.
			assertFalse(round.isStarted());
			assertTrue(d.screen() instanceof MenuPanel);
			assertNull(d.popup());
		} finally {
			d.close();
		}
	}
}
