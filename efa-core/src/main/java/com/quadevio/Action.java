/*
 * Defines the fixed set of action names that callers pass as the Enum argument of
 * EFA.executeAction. The constants carry no fields or methods, so each back end decides what a
 * name does.
 */
package com.quadevio;

/**
 * Keyword actions of executeAction; each back end handles the ones its tool offers.
 */
public enum Action {
	/**
	 * Enum.valueOf needs each name spelled exactly, for example "JSExecuteASyncScript", not
	 * "JSExecuteAsyncScript".
	 */
	Click, ContextClick, DoubleClick, DoubleSelectItem, DoubleSelect, GetText, GetState, IsDisplayed,
	WaitForElementPresent, ClickAndHold, DragAndDrop, Focus, Hover, Clear, SetValue, SendKeys, SendKeysVerify,
	SendKey, GetTransaction, GetActiveWindow, JSExecuteScript, JSExecuteASyncScript, GetAttribute, Count,
	IsElementPresent, SelectByIndex, SelectByValue, SelectByVisibleText, WaitForPageToLoad, Refresh,
	SwitchToContent, SwitchToFrame, SwitchToParentFrame, AlertIsPresent, AlertGetMessage, AlertConfirmationMessage,
	ClearSession, GetPageSource, Navigate, DeleteAllCookies, Back, Swipe, SwitchToWindow, CloseWindow,
	SetCellValue, GetCellValue, WaitForText, SetCursorPosition, SetCursor, SendTEKeys, Maximize, GetVisibleText,
	SelectRowTable, Select, SelectCellTable, SelectTabByIndex, SelectTabByText, Context, ExpandNode,
	GetCursorPosition
}
