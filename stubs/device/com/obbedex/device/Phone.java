// Stands in for a person holding the phone: the device's runner. Plays the steps in the file
// named by system property "steps" (mvn -q test -Dtest=Phone -Dsteps=FILE), one a line:
//   wait S | tap X Y | tap NAME | back | show | relaunch      (# comments and blank lines skipped)
// and prints, after each step, what happened meanwhile. Without steps it launches, waits for the
// home menu (MenuPanel, at most 3 s) and shows it. It fails if the app crashed.
package com.obbedex.device;

import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Phone {
	private static final String P = "PHONE| ";
	private boolean crashed;

	@Test
	public void play() throws Exception {
		String file = System.getProperty("steps", "").trim();
		List<String> steps = file.isEmpty() ? Collections.emptyList()
				: Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
		say("launch");
		Device d = Device.launch();
		try {
			report(d);
			if (file.isEmpty()) {
				for (int i = 0; i < 90 && d.isRunning() && !isMenu(d); i++) d.wait(Device.FRAME_MS / 1000.0);
				report(d);
				step(d, "show");
			}
			for (String line : steps) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				step(d, line);
			}
		} finally {
			d.close();
			report(d);
		}
		assertFalse("the app crashed (see CRASH above)", crashed);
	}

	private static boolean isMenu(Device d) {
		Object s = d.screen();
		return s != null && s.getClass().getName().equals("com.obbedex.grammar.dialogs.MenuPanel");
	}

	private void step(Device d, String line) {
		say("> " + line);
		String[] w = line.split("\\s+", 2);
		String arg = w.length > 1 ? w[1].trim() : "";
		switch (w[0]) {
			case "wait": d.wait(Double.parseDouble(arg)); break;
			case "back": d.back(); break;
			case "relaunch": d.relaunch(); break;
			case "show": report(d); say(d.show().replace("\n", "\n" + P)); return;
			case "tap":
				String[] xy = arg.split("\\s+");
				if (xy.length == 2 && xy[0].matches("-?[0-9.]+") && xy[1].matches("-?[0-9.]+"))
					d.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
				else d.tap(arg);
				break;
			default: throw new IllegalArgumentException("unknown step: " + line);
		}
		report(d);
	}

	private void report(Device d) {
		for (String e : d.events()) {
			if (e.startsWith("CRASH")) crashed = true;
			say("  " + e.replace("\n", "\n" + P + "  "));
		}
	}

	private static void say(String s) {
		System.out.println(P + s);
		System.out.flush();
	}
}
