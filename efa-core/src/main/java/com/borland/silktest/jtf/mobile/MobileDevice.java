/*
 * Drives a mobile device as a test object: each action turns into an inherited invoke call named
 * after the method, and each getter reads a named property through the inherited getProperty and
 * casts it to its return type. The class holds no fields of its own, so every call works only
 * through what TestObject keeps. Clicks, typing and gestures fulfil the three mobile interfaces,
 * while closing the app, hardware key presses, rotation, location, sleep and wake-up exist only on
 * this class.
 */
package com.borland.silktest.jtf.mobile;

import com.borland.silktest.jtf.Desktop;
import com.borland.silktest.jtf.TestObject;
import com.borland.silktest.jtf.common.JtfObjectHandle;
import com.borland.silktest.jtf.common.types.Point;
import com.borland.silktest.jtf.mobile.common.types.DisplayOrientation;
import com.borland.silktest.jtf.mobile.common.types.MobileOperatingSystem;

import java.util.List;

/**
 * Each action forwards to invoke with the method's PascalCase name and its arguments unchanged.
 * Each overload sends only the arguments it takes.
 */
public class MobileDevice extends TestObject implements IMobileKeyable, IMobileGestures, IMobileClickable {
	/**
	 * Protected, so devices are created only within this package or by subclasses.
	 */
	protected MobileDevice(JtfObjectHandle handle, Desktop desktop) {
		// Handle and desktop go to TestObject unchanged, and nothing else is stored here.
		super(handle, desktop);
	}

	@Override
	public void click() {
		// click() sends no position, while click(Point) sends one; the receiving side chooses the
		// spot for the argument-free form.
		invoke("Click");
	}

	@Override
	public void click(Point position) {
		invoke("Click", position);
	}

	public void closeApp() {
		// No implemented interface declares this, nor the press, rotate, location, sleep and
		// wake-up actions.
		invoke("CloseApp");
	}

	@Override
	public void drag(Point start, Point end) {
		invoke("Drag", start, end);
	}

	/**
	 * The invoke result is cast to String; any other type throws ClassCastException.
	 */
	public String generateConnectionString() {
		// Unlike the void actions, this keeps and returns the invoke result.
		return (String) invoke("GenerateConnectionString");
	}

	@Override
	public void longClick() {
		invoke("LongClick");
	}

	@Override
	public void longClick(Point position) {
		invoke("LongClick", position);
	}

	@Override
	public void multiTouch(List<List<Point>> pointers) {
		// The nested list goes as one argument and is not spread into one argument per pointer.
		invoke("MultiTouch", pointers);
	}

	@Override
	public void pinchIn() {
		invoke("PinchIn");
	}

	@Override
	public void pinchIn(int percent) {
		// percent is boxed into the invoke arguments, and no range check happens here.
		invoke("PinchIn", percent);
	}

	@Override
	public void pinchOut() {
		invoke("PinchOut");
	}

	@Override
	public void pinchOut(int percent) {
		invoke("PinchOut", percent);
	}

	public void pressBack() {
		invoke("PressBack");
	}

	public void pressDelete() {
		invoke("PressDelete");
	}

	public void pressEnter() {
		invoke("PressEnter");
	}

	public void pressHome() {
		invoke("PressHome");
	}

	/**
	 * keyCode is forwarded as is, with no range check here.
	 */
	public void pressKeyCode(int keyCode) {
		invoke("PressKeyCode", keyCode);
	}

	public void pressRecentApps() {
		invoke("PressRecentApps");
	}

	public void rotate(DisplayOrientation orientation) {
		// The orientation value is passed as is, without conversion.
		invoke("Rotate", orientation);
	}

	public void setLocation(double latitude, double longitude) {
		// Latitude comes before longitude; swapping them would still compile, since both are
		// double.
		invoke("SetLocation", latitude, longitude);
	}

	public void sleep() {
		invoke("Sleep");
	}

	@Override
	public void swipe(Point start, Point end) {
		invoke("Swipe", start, end);
	}

	@Override
	public void swipe(Point start, Point end, int steps) {
		invoke("Swipe", start, end, steps);
	}

	@Override
	public void swipe(Point start, Point end, int steps, int delayBetweenSteps) {
		// Of the swipe overloads, only this four-argument form sends a delay between steps.
		invoke("Swipe", start, end, steps, delayBetweenSteps);
	}

	@Override
	public void swipeDown() {
		invoke("SwipeDown");
	}

	@Override
	public void swipeDown(int steps) {
		invoke("SwipeDown", steps);
	}

	@Override
	public void swipeDown(int steps, int delayBetweenSteps) {
		invoke("SwipeDown", steps, delayBetweenSteps);
	}

	@Override
	public void swipeLeft() {
		invoke("SwipeLeft");
	}

	@Override
	public void swipeLeft(int steps) {
		invoke("SwipeLeft", steps);
	}

	@Override
	public void swipeLeft(int steps, int delayBetweenSteps) {
		invoke("SwipeLeft", steps, delayBetweenSteps);
	}

	@Override
	public void swipeRight() {
		invoke("SwipeRight");
	}

	@Override
	public void swipeRight(int steps) {
		invoke("SwipeRight", steps);
	}

	@Override
	public void swipeRight(int steps, int delayBetweenSteps) {
		invoke("SwipeRight", steps, delayBetweenSteps);
	}

	@Override
	public void swipeUp() {
		invoke("SwipeUp");
	}

	@Override
	public void swipeUp(int steps) {
		invoke("SwipeUp", steps);
	}

	@Override
	public void swipeUp(int steps, int delayBetweenSteps) {
		invoke("SwipeUp", steps, delayBetweenSteps);
	}

	@Override
	public void swipeWithSegments(List<Point> segments) {
		invoke("SwipeWithSegments", segments);
	}

	@Override
	public void swipeWithSegments(List<Point> segments, int steps) {
		invoke("SwipeWithSegments", segments, steps);
	}

	@Override
	public void swipeWithSegments(List<Point> segments, int steps, int delayBetweenSteps) {
		invoke("SwipeWithSegments", segments, steps, delayBetweenSteps);
	}

	@Override
	public void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2) {
		// Points go in parameter order: first pointer start and end, then second pointer start and
		// end.
		invoke("TwoPointerMultiTouch", startPointer1, endPointer1, startPointer2, endPointer2);
	}

	@Override
	public void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2,
			int steps) {
		invoke("TwoPointerMultiTouch", startPointer1, endPointer1, startPointer2, endPointer2, steps);
	}

	@Override
	public void twoPointerMultiTouch(Point startPointer1, Point endPointer1, Point startPointer2, Point endPointer2,
			int steps, int delayBetweenSteps) {
		// Six arguments: the four points, then steps and delayBetweenSteps.
		invoke("TwoPointerMultiTouch", startPointer1, endPointer1, startPointer2, endPointer2,
				steps, delayBetweenSteps);
	}

	@Override
	public void typeKeys(String keys) {
		invoke("TypeKeys", keys);
	}

	@Override
	public void typeKeys(String keys, int delay) {
		// delay is sent without ensureFocus; only the three-argument form sends that flag.
		invoke("TypeKeys", keys, delay);
	}

	@Override
	public void typeKeys(String keys, int delay, boolean ensureFocus) {
		invoke("TypeKeys", keys, delay, ensureFocus);
	}

	public void wakeUp() {
		// Like sleep, wakeUp sends no arguments.
		invoke("WakeUp");
	}

	/**
	 * Properties are read by name and cast to the return type. A value of another type throws
	 * ClassCastException.
	 */
	public String getDeviceId() {
		return (String) getProperty("DeviceId");
	}

	/**
	 * Unboxing to int means a null DisplayHeight throws NullPointerException.
	 */
	public int getDisplayHeight() {
		return (Integer) getProperty("DisplayHeight");
	}

	public DisplayOrientation getDisplayOrientation() {
		// Casting null to an enum type succeeds, so a missing orientation comes back as null
		// rather than throwing, unlike the primitive getters.
		return (DisplayOrientation) getProperty("DisplayOrientation");
	}

	/**
	 * Unboxing to int means a null DisplayWidth throws NullPointerException.
	 */
	public int getDisplayWidth() {
		return (Integer) getProperty("DisplayWidth");
	}

	/**
	 * Unboxing to boolean means a null IsEmulator throws NullPointerException.
	 */
	public boolean isEmulator() {
		return (Boolean) getProperty("IsEmulator");
	}

	public String getModel() {
		return (String) getProperty("Model");
	}

	public MobileOperatingSystem getOperatingSystem() {
		return (MobileOperatingSystem) getProperty("OperatingSystem");
	}

	public String getOsVersion() {
		// A null OsVersion is returned as null, since casting null to String succeeds.
		return (String) getProperty("OsVersion");
	}
}
