/*
 * Drives the app from the home menu by taps, back presses and waits: help from two places, the
 * sound and music switches, progress kept across a relaunch, share and review, the exit
 * confirmation, and ads. Each test starts through launchToMenu and checks screens, popups,
 * recorded events, the texts shown and the saved memory file; tearDown closes whichever device the
 * field last held.
 */
package com.obbedex.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.google.android.gms.ads.AdView;
import com.obbedex.device.Device;
import com.obbedex.grammar.dialogs.HelpDialog;
import com.obbedex.grammar.dialogs.MenuDialog;
import com.obbedex.grammar.dialogs.MenuPanel;
import com.obbedex.grammar.dialogs.PauseDialog;
import com.obbedex.grammar.dialogs.PlayScreen;
import com.obbedex.grammar.dialogs.ResultDialog;
import com.obbedex.grammar.model.FontType;
import com.obbedex.grammar.model.RoundMode;
import com.obbedex.grammar.model.ScoreKeeper;
import com.obbedex.scene.help.HelpContent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu, settings, saved progress and ad jobs, each played by taps on the device. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	private static final String STORE = "https://play.google.com/store/apps/details?id=com.obbedex.grammar";
	/**
	 * Set by launchToMenu, so tearDown closes the device of the latest launch; it stays null in a
	 * test that never launched.
	 */
	private Device device;

	@After
	public void tearDown() {
		if (device != null) device.close();
	}

	private Device launchToMenu() {
		return device = RoundJobsTest.menu();
	}

	private MatchScreen game() {
		return (MatchScreen) device.gdxScreen();
	}

	/**
	 * device.events() returns only what was recorded since its previous call, which is why bare
	 * calls elsewhere clear earlier events; the trailing newline lets contains("x\n") match a
	 * whole event.
	 */
	private String events() {
		return String.join("\n", device.events()) + "\n";
	}

	private void answer(boolean right) {
		RoundJobsTest.answer(device, right);
	}

	/**
	 * Read from disk on each call, so an assertion sees what was saved at that moment rather than
	 * in-memory state.
	 */
	private static JsonValue saved() {
		return new JsonReader().parse(Gdx.files.local("dl_memory.json"));
	}

	private AdView banner() {
		return find(device.activity().getWindow().getDecorView());
	}

	/**
	 * Depth-first over the view tree, returning the first AdView found or null when none is
	 * attached.
	 */
	private static AdView find(View v) {
		if (v instanceof AdView) return (AdView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdView a = find(((ViewGroup) v).getChildAt(i));
				if (a != null) return a;
			}
		return null;
	}

	@Test
	public void helpOpensFromTheMenuAndThePlayScreenAndGoesBackToWhereItCameFrom() {
		launchToMenu();
		device.tap("home-help.png");
		device.wait(0.5);
		assertTrue(device.screen() instanceof HelpDialog);
		HelpContent help = new HelpContent(Gdx.files.internal("help/help-01.txt").readString("UTF-8"));
		String shown = LaunchTest.shown(device);
		assertTrue(shown, shown.contains(help.getTitle() + "\n") && shown.contains("help-close.png\n"));
		for (int i = 0; i < help.getItemCount(); i++) {
			HelpContent.ItemSpec item = help.getItem(i);
			// Spacing lines carry no value and show nothing, so they are skipped; a link's value
			// is replaced by null because only its label is expected among the shown texts.
			if (item.type.startsWith("s") && item.value.isEmpty()) continue;
			for (String part : new String[] { item.type.equals("a") ? null : item.value, item.label })
				assertTrue(part + " in\n" + shown, part == null || shown.contains(part + "\n"));
		}
		device.tap("help-close.png");
		device.wait(0.5);
		assertTrue(device.screen() instanceof MenuPanel);

		device.tap("home-play.png");
		device.wait(1.0);
		assertTrue(device.screen() instanceof PlayScreen);
		device.tap("game-help.png");
		device.wait(0.5);
		assertTrue(device.screen() instanceof HelpDialog);
		// Back from help returns to the screen it was opened from, here the play screen.
		device.back();
		device.wait(0.5);
		assertTrue(device.screen() instanceof PlayScreen);
	}

	@Test
	public void soundAndMusicSwitchesFlipTheirIconAndSettingAndAreSaved() {
		launchToMenu();
		assertTrue(device.musicPlaying().isEmpty());
		device.tap("home-play.png");
		device.wait(1.0);
		assertTrue(events().contains("sound button-click.mp3\n"));
		assertTrue(device.musicPlaying().contains("background.mp3"));
		FontSettings settings = game().getGameContext().getFontSettings();

		// No wait follows the tap, so both the mute flag and the saved false value are expected at
		// once; the icon shown afterwards names the state the next tap switches to, which is why
		// "on" icons appear at 1156.
		device.tap("game-sound-off.png");
		assertTrue(settings.isSoundMuted());
		assertFalse(saved().get("game").getBoolean("sound"));
		answer(true);
		device.wait(1.5);
		device.tap("game-music-off.png");
		device.wait(0.3);
		assertTrue(settings.isMusicMuted());
		assertFalse(saved().get("game").getBoolean("music"));
		assertTrue(device.musicPlaying().isEmpty());
		String shown = LaunchTest.shown(device);
		assertTrue(shown, shown.contains("game-sound-on.png\n") && shown.contains("game-music-on.png\n"));
		// Since the previous events() call, muted sound means neither the answer nor the taps
		// recorded any sound event.
		assertFalse("sound off, yet", events().contains("sound "));

		device.tap("game-music-on.png");
		device.tap("game-sound-on.png");
		device.wait(0.3);
		assertTrue(saved().get("game").getBoolean("sound") && saved().get("game").getBoolean("music"));
		assertTrue(device.musicPlaying().contains("background.mp3"));
		answer(false);
		device.wait(2.0);
		assertTrue(device.popup() instanceof ResultDialog);
		device.tap("result-home.png");
		device.wait(0.5);
		assertTrue(device.screen() instanceof MenuPanel);
		String heard = events();
		// The wrong answer plays unmatch and fail, the result home tap plays the click, and
		// leaving for the menu stops the music.
		for (String s : new String[] { "sound unmatch.wav", "sound fail.wav", "sound button-click.mp3", "music stops background.mp3" })
			assertTrue(s + " in\n" + heard, heard.contains(s + "\n"));
		assertTrue(device.musicPlaying().isEmpty());
	}

	@Test
	public void progressIsKeptBetweenLaunchesAndTheExitDialogClearsTheSavedMode() {
		launchToMenu();
		device.tap("home-play.png");
		device.wait(1.0);
		answer(true);
		device.wait(1.5);
		answer(false);
		device.wait(2.0);
		device.tap("result-home.png");
		device.wait(0.5);
		device.tap("home-challenge.png");
		device.wait(1.0);
		device.tap("game-sound-off.png");
		device.tap("game-music-off.png");
		answer(true);
		// Back during the challenge opens the pause dialog, whose home button uses the result-home
		// picture, so the tap below stops the round and returns to the menu.
		device.back();
		device.wait(0.5);
		device.tap("result-home.png");
		device.wait(0.5);
		// The one mistake comes from the wrong answer in the normal round.
		assertTrue(LaunchTest.shown(device).contains("( 1 mistake )\n"));
		ScoreKeeper before = game().getMatch().getScoreKeeper();
		String wrongs = game().getMatch().getWrongs().serialize();
		// Snapshot of the records and counters, compared field by field as text after the
		// relaunch.
		int[] kept = { before.getNormalRecord(), before.getChallengeRecord(), before.getMatched(), before.getMatches() };
		assertEquals(1, before.getNormalRecord());
		assertEquals(1, before.getChallengeRecord());

		// The last mode played is kept as the start mode, so the relaunch opens the play screen in
		// challenge mode with the muted settings read back.
		device.relaunch();
		device.wait(2.5);
		assertTrue(device.screen() instanceof PlayScreen);
		assertEquals(RoundMode.CHALLENGE, game().getMatch().getGameRound().getMode());
		ScoreKeeper after = game().getMatch().getScoreKeeper();
		assertEquals(Arrays.toString(kept), Arrays.toString(new int[] { after.getNormalRecord(),
				after.getChallengeRecord(), after.getMatched(), after.getMatches() }));
		assertEquals(wrongs, game().getMatch().getWrongs().serialize());
		FontSettings settings = game().getGameContext().getFontSettings();
		assertTrue(settings.isSoundMuted() && settings.isMusicMuted());
		assertEquals(FontType.FONT_1, settings.getFont());
		String shown = LaunchTest.shown(device);
		assertTrue(shown, shown.contains("game-sound-on.png\n") && shown.contains("game-music-on.png\n"));
		assertTrue(device.musicPlaying().isEmpty());

		device.back();
		device.wait(0.5);
		device.tap("result-home.png");
		device.wait(0.5);
		assertTrue(LaunchTest.shown(device).contains("( 1 mistake )\n"));
		// Back at the menu opens the exit confirmation; yes exits, and the next launch lands on
		// the menu because the saved mode was cleared.
		device.back();
		device.wait(0.5);
		device.tap("confirm-yes.png");
		assertTrue(events().contains("app exited"));
		device.relaunch();
		device.wait(2.5);
		assertTrue(device.screen() instanceof MenuPanel);
	}

	@Test
	public void shareOpensTheShareSheetWithTheAppNameAndTheStoreAddress() {
		launchToMenu();
		// Clears earlier events so the check sees only what the share tap started.
		device.events();
		device.tap("home-share.png");
		Context c = RuntimeEnvironment.getApplication();
		// The expected subject is built from the app's string resources, so it follows any change
		// to them.
		String subject = c.getString(R.string.share_title) + " \"" + c.getString(R.string.app_name) + "\"";
		String started = events();
		assertTrue(started, started.contains("activity started: chooser for action=android.intent.action.SEND type=text/plain subject=\""
				+ subject + "\" text=\""));
		assertTrue(started, started.contains(c.getString(R.string.share_text)) && started.contains(STORE));
	}

	@Test
	public void reviewOpensTheStorePage() {
		launchToMenu();
		device.tap("home-review.png");
		assertTrue(events().contains("activity started: action=android.intent.action.VIEW data=" + STORE + "\n"));
	}

	@Test
	public void exitAsksFirstAndYesClearsTheSavedModeAndExits() {
		launchToMenu();
		device.tap("home-play.png");
		device.wait(0.6);
		device.back();
		device.wait(0.5);
		assertTrue(device.popup() instanceof PauseDialog);
		device.tap("result-home.png");
		device.wait(0.5);
		// Leaving a normal round through the pause dialog saves DEFAULT as the start mode.
		assertEquals("DEFAULT", saved().getString("startMode"));

		device.tap("home-exit.png");
		device.wait(0.5);
		assertTrue(device.popup() instanceof MenuDialog);
		device.tap("confirm-no.png");
		device.wait(0.5);
		assertNull(device.popup());
		// Both confirm-no and back close the confirmation without exiting, and back at the menu
		// reopens it; only yes exits and empties the saved mode.
		device.back();
		device.wait(0.5);
		assertTrue(device.popup() instanceof MenuDialog);
		device.back();
		device.wait(0.5);
		assertNull(device.popup());
		assertTrue(device.isRunning());
		device.back();
		device.wait(0.5);
		device.tap("confirm-yes.png");
		assertTrue(events().contains("app exited"));
		assertFalse(device.isRunning());
		assertEquals("", saved().getString("startMode"));
	}

	/** Starts and leaves challenge rounds by taps; returns what happened just after each start. */
	private String challengeRounds(int starts) {
		StringBuilder seen = new StringBuilder();
		for (int i = 0; i < starts; i++) {
			device.events();
			device.tap("home-challenge.png");
			device.wait(0.5);
			seen.append(events());
			device.back();
			device.wait(0.4);
			device.tap("result-home.png");
			device.wait(0.5);
		}
		return seen.toString();
	}

	@Test
	public void bannerShowsDuringRoundsInterstitialAfterEnoughRoundsAndNoAdsWhenPaid() throws Exception {
		launchToMenu();
		assertFalse(banner().isShown());
		device.tap("home-challenge.png");
		device.wait(0.5);
		AdView banner = banner();
		assertTrue(banner.isShown() && banner.getHeight() > 0);
		// The banner is pinned to the top edge and centred horizontally, and every progress bar
		// must lie below its bottom.
		assertEquals(0, banner.getTop());
		assertEquals((Device.WIDTH - banner.getWidth()) / 2, banner.getLeft());
		int bars = 0;
		for (Device.Item i : device.items())
			if (i.note.contains("ProgressBar")) {
				bars++;
				assertTrue(i + " under the banner", i.y >= banner.getBottom());
			}
		assertTrue(bars > 0);
		device.back();
		device.wait(0.4);
		device.tap("result-home.png");
		device.wait(0.5);
		assertFalse(banner.isShown());

		// MatchScreen.showInterstitialIfDue: the fifth challenge start follows more than three
		assertFalse(challengeRounds(3).contains("interstitial opened"));
		device.tap("home-challenge.png");
		device.wait(0.5);
		String shown = events();
		// The interstitial opens after the round's music starts and the music stops while it is
		// open; after it closes another is loaded and the music restarts.
		assertTrue(shown, shown.matches("(?s).*music starts background.mp3\n.*ads: interstitial opened\n.*music stops background.mp3\n.*"));
		device.wait(1.0);
		String closed = events();
		assertTrue(closed, closed.matches("(?s).*ads: interstitial closed\nads: interstitial loaded\n.*music starts background.mp3\n.*"));
		// Closed here because launchToMenu replaces the field, so tearDown closes only the second
		// device.
		device.close();

		// A memory file holding only the paid flag is written before the next launch reads it.
		Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl_memory.json").toPath(),
				"{\"payed\":true}".getBytes(StandardCharsets.UTF_8));
		launchToMenu();
		device.tap("home-challenge.png");
		device.wait(0.5);
		assertTrue(device.screen() instanceof PlayScreen);
		assertFalse(banner().isShown());
		device.back();
		device.wait(0.4);
		device.tap("result-home.png");
		device.wait(0.5);
		// Four more starts after the first, more than brought the interstitial before, still open
		// none once paid.
		String paid = challengeRounds(4);
		assertFalse(paid, paid.contains("interstitial opened"));
	}
}
