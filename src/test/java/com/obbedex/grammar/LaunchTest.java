/*
 * Checks one launch path end to end: the load message printed at start, the intro panel, then the
 * home menu with its expected entries and the banner hidden, and, once the current round's mode is
 * saved as the start mode, a relaunch that skips the menu and opens the play screen in the default
 * mode.
 */
package com.obbedex.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbedex.device.Device;
import com.obbedex.grammar.dialogs.IntroPanel;
import com.obbedex.grammar.dialogs.MenuPanel;
import com.obbedex.grammar.dialogs.PlayScreen;
import com.obbedex.grammar.model.RoundMode;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Each on-screen item's text is followed by a newline, so callers match a whole entry with
	 * contains(name + "\n") and not a fragment of a longer one.
	 */
	static String shown(Device device) {
		StringBuilder out = new StringBuilder();
		for (Device.Item item : device.items()) {
			if (item.onScreen()) out.append(item.text).append('\n');
		}
		return out.toString();
	}

	@Test
	public void splashLeadsToTheHomeMenuOrStraightIntoTheSavedMode() {
		// Standard output is captured only around the launch and put back in finally, so a launch
		// that throws cannot leave it redirected for later tests.
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		Device device;
		try {
			device = Device.launch();
		} finally {
			System.setOut(stdout);
		}
		try {
			// quests-00 and quests-02 are read across the gap at 01
			assertTrue(printed.toString(), printed.toString().contains(" 32 Items Loaded."));
			device.wait(1.0);
			assertTrue(device.screen() instanceof IntroPanel);
			device.wait(2.0);
			assertTrue(device.screen() instanceof MenuPanel);
			String menu = shown(device);
			for (String name : new String[] { "home-play.png", "home-challenge.png", "home-wrongquiz-disabled.png",
					"( No mistake )", "home-share.png", "home-help.png", "home-review.png", "home-exit.png" }) {
				assertTrue(name + " in\n" + menu, menu.contains(name + "\n"));
			}
			assertTrue(device.show().contains("\nbanner hidden"));

			MatchScreen screen = (MatchScreen) device.gdxScreen();
			// Saving the round's mode as the start mode is what makes the relaunch below open the
			// play screen instead of the menu.
			screen.getGameContext().getMemory().setStartMode(screen.getMatch().getGameRound()).save();
			device.relaunch();
			device.wait(3.0);
			assertTrue(device.screen() instanceof PlayScreen);
			assertEquals(RoundMode.DEFAULT, ((MatchScreen) device.gdxScreen()).getMatch().getGameRound().getMode());
		} finally {
			device.close();
		}
	}
}
