/*
 * Writes an application file with a MobileDevice that has a child MobileButton, and points Desktop
 * at it through Desktop.APPLICATION. Running a base state then loads the tree before any find. The
 * test checks that device actions are recorded, in order, in the "Calls" property. It also checks
 * that attributes written in the file come back from the typed getters, and that rotate changes
 * the reported orientation.
 */
package com.borland.silktest.jtf.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.borland.silktest.jtf.BaseState;
import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.mobile.common.types.DisplayOrientation;
import com.borland.silktest.jtf.mobile.common.types.MobileOperatingSystem;

public class MobileDeviceTest {

	@Test
	public void actionsAndPropertiesGoThroughInvokeAndGetProperty() throws Exception {
		String types = "com.borland.silktest.jtf.mobile.common.types.";
		// The file is written to the working directory. The indented second line makes the button
		// a child of the device, where phone.find later looks for it.
		Files.write(new File("mobile.app").toPath(), Arrays.asList(
				"com.borland.silktest.jtf.mobile.MobileDevice Phone DeviceId='emulator-5554' DisplayWidth='1080'"
						+ " IsEmulator='true' DisplayOrientation='" + types + "DisplayOrientation.PORTRAIT'"
						+ " OperatingSystem='" + types + "MobileOperatingSystem.ANDROID' GenerateConnectionString='adb:5554' OsVersion='14'",
				"  com.borland.silktest.jtf.mobile.MobileButton Button caption='OK'"));
		System.setProperty(Desktop.APPLICATION, "mobile.app");
		Desktop desktop = new Desktop();
		desktop.executeBaseState(new BaseState("app.apk", null, "//Phone"));

		MobileDevice phone = desktop.find("//Phone");
		phone.click();
		phone.swipeDown(3, 50);
		phone.typeKeys("hi");
		// Key codes pass through as plain ints, recorded as PressKeyCode(66).
		phone.pressKeyCode(66);
		phone.rotate(DisplayOrientation.LANDSCAPE);
		assertEquals("[Click(), SwipeDown(3, 50), TypeKeys(hi), PressKeyCode(66), Rotate(LANDSCAPE)]",
				phone.getProperty("Calls").toString());
		// getText returns the text typed earlier, since no text is set in the file.
		assertEquals("hi", phone.getText());
		assertEquals("adb:5554", phone.generateConnectionString());
		assertEquals("emulator-5554", phone.getDeviceId());
		assertEquals(1080, phone.getDisplayWidth());
		assertTrue(phone.isEmulator());
		assertEquals(DisplayOrientation.LANDSCAPE, phone.getDisplayOrientation());
		assertEquals("14", phone.getOsVersion());
		assertEquals(MobileOperatingSystem.ANDROID, phone.getOperatingSystem());

		// The button keeps its own Calls list, so it shows only this click and none of the
		// device's actions.
		MobileButton ok = phone.find("//Button[@caption='OK']");
		ok.click();
		assertEquals("[Click()]", ok.getProperty("Calls").toString());
	}
}
