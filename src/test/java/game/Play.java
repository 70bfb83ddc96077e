package game;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformStandIn;

/**
 * The start command (README): starts the program as Android does, under Robolectric, and plays the
 * script given in -Dplay, steps separated by ';':
 * wait MS | tap X Y (game coordinates, 360x640) | key NAME (KEYCODE_ without the prefix, e.g. BACK,
 * DPAD_UP, DPAD_CENTER) | tilt X Y Z (accelerometer) | dialog yes|no | click ID (a view of the activity in
 * front) | link (the first link of the web page on screen) | shot NAME (target/screens/NAME.png).
 * The stand-in's answers: -Dlogin=PLEASE_LOGIN|REFUSE (signed in if not given), -Dmessages=N, -Dnotice=true.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		Host host = new Host();
		host.device = true;
		host.standIn.setLogin(PlatformStandIn.Login.valueOf(System.getProperty("login", "ALREADY_LOGIN")));
		host.standIn.setMessages(Integer.getInteger("messages", 0));
		host.standIn.setOneNotice(Boolean.getBoolean("notice"));
		try {
			host.start();
			host.run(100);
			for (String step : System.getProperty("play", "wait 3000; shot start").split(";")) {
				String[] word = step.trim().split("\\s+");
				System.out.println("> " + step.trim());
				switch (word[0]) {
				case "wait":
					host.run(Long.parseLong(word[1]));
					break;
				case "tap":
					host.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
					break;
				case "key":
					host.key(KeyEvent.keyCodeFromString("KEYCODE_" + word[1]));
					break;
				case "tilt":
					host.tilt(Float.parseFloat(word[1]), Float.parseFloat(word[2]), Float.parseFloat(word[3]));
					break;
				case "dialog":
					host.answer(word[1].equals("yes"));
					break;
				case "click":
					host.click(word[1]);
					break;
				case "link":
					host.link();
					break;
				case "shot":
					System.out.println("screenshot " + host.shot(word[1]));
					break;
				default:
					throw new IllegalArgumentException("unknown step: " + step);
				}
				if (Host.processEnded) {
					System.out.println("the program ended its process");
					break;
				}
			}
		} finally {
			host.stop();
		}
	}
}
