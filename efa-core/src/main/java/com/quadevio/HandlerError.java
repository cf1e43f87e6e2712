/*
 * Helpers for reacting to a failed step: evaluateError inspects EFA's cv_onError message, and
 * private helpers replay steps, check element presence and find the latest step with a locator.
 * Steps are String arrays read by fixed slot.
 */
package com.quadevio;

import java.util.ArrayList;

public class HandlerError {
	
	public static boolean evaluateError(EFA efa, String[] actualStep, ArrayList<String[]> stepList) {
		boolean handled = false;
		
		if ((efa.cv_onError != "") && (checkWebPage())) {			
			return handled;
			
		}
			
		return handled;
	}
	
	private static boolean checkWebPage() {
		return true;
	}

	private static boolean tryGoBack(EFA efa, String[] stepBefore, String[] actualStep) throws Exception {
		// The previous step's pipe-separated attributes sit in slot 4 and the current step's in
		// slot 3, so its slots 1–3 line up with the current step's 0–2.
		String[] attributes = stepBefore[4].split("[|]");
		String[] attributesActual = actualStep[3].split("[|]");
		System.out.println(stepBefore[4]);
		System.out.println(attributes[0]);
		efa.cs_executeAction(stepBefore[1], stepBefore[2], stepBefore[3], attributes, false);
		efa.cs_executeAction(actualStep[0], actualStep[1], actualStep[2], attributesActual, false);
		// Success means cv_onError is empty after both replays.
		return efa.cv_onError == "";
	}

	private static boolean evaluateActualStep(EFA efa, String[] actualStep) {
		return efa.isElementPresent(actualStep[1], actualStep[2]);
	}
	
	private static int evaluateStepBefore(EFA efa, ArrayList<String[]> stepList) {
		int step = getStepWithLocator(stepList);
		if(step==-1){
			return step;
		}
		String[] stepBefore = stepList.get(step);
		if(efa.isElementPresent(stepBefore[2], stepBefore[3])){
			return step;
		} 
		return -1;
	}
	
	private static int getStepWithLocator(ArrayList<String[]> stepList) {
		// Scans from the end, so the most recent step with a non-empty slot 1 wins; -1 means none
		// has one.
		for(int i = stepList.size()-1; i >= 0; i--) {
			if(stepList.get(i)[1] != "") {
				return i;
			}
		}
		return -1;
	}



}
