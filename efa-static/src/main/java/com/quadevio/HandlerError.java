package com.quadevio;

import java.util.ArrayList;

/**
 * The Class HandlerError.
 * 
 */
public class HandlerError {

	/**
	 * Evaluate error.
	 *
	 * @param actualStep
	 *            the String[] actualStep - Actual step on efa
	 * @param stepList
	 *            the ArrayList<String[]> stepList - List to actual steps on efa
	 */
	public static boolean evaluateError(String[] actualStep, ArrayList<String[]> stepList) {
		boolean handled = false;
		if (EFA.cv_onError != "" && checkWebPage()) {
			return handled;
		}
		return handled;
	}

	/**
	 * Check if its on right webpage.
	 *
	 * @return true, if successful
	 */
	private static boolean checkWebPage() {
		return true;
	}

	/**
	 * Try Go back.
	 *
	 * @param stepBefore
	 *            the String[] stepBefore - Step before the actual on efa
	 * @param actualStep
	 *            the String[] actualStep - Actual step on efa
	 */
	private static boolean tryGoBack(String[] stepBefore, String[] actualStep) {
		// "[|]" is a regex character class, so the attribute field splits on a literal pipe.
		String[] attributes = stepBefore[4].split("[|]");
		String[] attributesActual = actualStep[3].split("[|]");
		System.out.println(stepBefore[4]);
		System.out.println(attributes[0]);

		// Step arrays from the list carry one more leading element than actualStep, so the same
		// fields sit one index higher in stepBefore.
		EFA.cs_executeAction(stepBefore[1], stepBefore[2], stepBefore[3], attributes, false);
		EFA.cs_executeAction(actualStep[0], actualStep[1], actualStep[2], attributesActual, false);
		// Success means no error is recorded after replaying the previous step and then the
		// current one.
		return EFA.cv_onError == "";
	}

	/**
	 * Evaluate if actual step is present on web page.
	 *
	 * @param actualStep
	 *            the String[] actualStep - Actual step on efa
	 */
	private static boolean evaluateActualStep(String[] actualStep) {
		return EFA.isElementPresent(actualStep[1], actualStep[2]) ? true : false;
	}

	/**
	 * Evaluate step before.
	 *
	 * @param stepList
	 *            the ArrayList<String[]> stepList - List to actual steps on efa
	 */
	private static int evaluateStepBefore(ArrayList<String[]> stepList) {
		int step = getStepWithLocator(stepList);

		if (step == -1) {
			return step;
		} else {
			// List entries keep their locator at indexes 2 and 3, one higher than in actualStep.
			return EFA.isElementPresent(stepList.get(step)[2], stepList.get(step)[3]) ? step : -1;
		}
	}

	/**
	 * Gets the last step that has a locator.
	 *
	 * @param stepList
	 *            the ArrayList<String[]> stepList - List to actual steps on efa
	 */
	private static int getStepWithLocator(ArrayList<String[]> stepList) {
		// Searches from the end, so the newest step with a non-empty field 1 wins; an empty list
		// gives -1.
		for (int i = stepList.size() - 1; i >= 0; i--) {
			if (stepList.get(i)[1] != "") {
				return i;
			}
		}
		return -1;
	}
}
